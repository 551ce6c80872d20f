package com.alsania.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drameren.ui.R;

import app.common.StatusBarUtils;

/**
 * Bottom sheet with three tabs (viewers, ward, controlor), each holding its own
 * ViewerListDialogFragment; tabs are hidden and shown, not replaced, so each list keeps its state.
 */
public class ViewerDialogFragment extends DialogFragment {
	private RelativeLayout viewerTab, wardTab, controlorTab;
	private TextView viewerText, wardText, controlorText;
	private ImageView viewerIndicator, wardIndicator, controlorIndicator;
	/**
	 * 1, 2 and 3 select the viewer, ward and controlor tabs; updateTabs handles only these values.
	 */
	private int currentTab = 1;

	private FragmentManager childFragmentManager;
	private ViewerListDialogFragment viewerFragment, wardFragment,
			controlorFragment;
	private BaseFragment currentFragment;
	private FrameLayout fragmentContainer;
	private String[] tags = { "ViewerFragment", "WardFragment",
			"ControlorFragment" };

	private void initView(View view) {
		ImageView dialogBack = (ImageView) view
				.findViewById(R.id.iv_dialog_back);
		fragmentContainer = (FrameLayout) view
				.findViewById(R.id.fl_dialog_list);
		viewerTab = (RelativeLayout) view
				.findViewById(R.id.rl_dialog_viewer);
		viewerText = (TextView) view
				.findViewById(R.id.tv_dialog_viewer);
		viewerIndicator = (ImageView) view
				.findViewById(R.id.iv_dialog_viewer);
		wardTab = (RelativeLayout) view
				.findViewById(R.id.rl_dialog_ward);
		wardText = (TextView) view.findViewById(R.id.tv_dialog_ward);
		wardIndicator = (ImageView) view
				.findViewById(R.id.iv_dialog_ward);
		controlorTab = (RelativeLayout) view
				.findViewById(R.id.rl_dialog_controlor);
		controlorText = (TextView) view
				.findViewById(R.id.tv_dialog_controlor);
		controlorIndicator = (ImageView) view
				.findViewById(R.id.iv_dialog_controlor);

		dialogBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		viewerTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the tab that is already selected does nothing, so its list is not
				// reloaded.
				if (currentTab != 1) {
					currentTab = 1;
					updateTabs();
					switchFragment(viewerFragment, tags[0]);
				}
			}
		});
		wardTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentTab != 2) {
					currentTab = 2;
					updateTabs();
					switchFragment(wardFragment, tags[1]);
				}
			}
		});
		controlorTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentTab != 3) {
					currentTab = 3;
					updateTabs();
					switchFragment(controlorFragment, tags[2]);
				}
			}
		});
		updateTabs();
		// Counts start at zero until the first list reply calls setCounts.
		setCounts(0, 0, 0);

		childFragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = childFragmentManager.m();
		// The viewer tab asks for type 3, ward for 2, controlor for 0; these are sent to the
		// server as the list type.
		viewerFragment = ViewerListDialogFragment.newInstance(3);
		wardFragment = ViewerListDialogFragment.newInstance(2);
		controlorFragment = ViewerListDialogFragment.newInstance(0);
		currentFragment = viewerFragment;
		// The first fragment is added at once; the others are added on first selection in
		// switchFragment.
		transaction.c(R.id.fl_dialog_list, currentFragment, tags[1]);
		transaction.j();
	}

	private void updateTabs() {
		if (currentTab == 1) {
			viewerText.setTextColor(getActivity().getResources().getColor(
					R.color.WhiteColor));
			wardText.setTextColor(getActivity().getResources().getColor(
					R.color.dialog_viewer_text_normal));
			controlorText.setTextColor(getActivity().getResources().getColor(
					R.color.dialog_viewer_text_normal));
			viewerText.getPaint().setFakeBoldText(true);
			wardText.getPaint().setFakeBoldText(false);
			controlorText.getPaint().setFakeBoldText(false);
			viewerIndicator.setVisibility(View.VISIBLE);
			wardIndicator.setVisibility(View.GONE);
			controlorIndicator.setVisibility(View.GONE);
		} else if (currentTab == 2) {
			wardText.setTextColor(getActivity().getResources().getColor(
					R.color.WhiteColor));
			viewerText.setTextColor(getActivity().getResources().getColor(
					R.color.dialog_viewer_text_normal));
			controlorText.setTextColor(getActivity().getResources().getColor(
					R.color.dialog_viewer_text_normal));
			wardText.getPaint().setFakeBoldText(true);
			viewerText.getPaint().setFakeBoldText(false);
			controlorText.getPaint().setFakeBoldText(false);
			wardIndicator.setVisibility(View.VISIBLE);
			viewerIndicator.setVisibility(View.GONE);
			controlorIndicator.setVisibility(View.GONE);
		} else if (currentTab == 3) {
			controlorText.setTextColor(getActivity().getResources().getColor(
					R.color.WhiteColor));
			viewerText.setTextColor(getActivity().getResources().getColor(
					R.color.dialog_viewer_text_normal));
			wardText.setTextColor(getActivity().getResources().getColor(
					R.color.dialog_viewer_text_normal));
			controlorText.getPaint().setFakeBoldText(true);
			viewerText.getPaint().setFakeBoldText(false);
			wardText.getPaint().setFakeBoldText(false);
			controlorIndicator.setVisibility(View.VISIBLE);
			viewerIndicator.setVisibility(View.GONE);
			wardIndicator.setVisibility(View.GONE);
		}
	}

	private void switchFragment(BaseFragment fragment, String tag) {
		if (currentFragment != fragment) {
			FragmentTransaction transaction = childFragmentManager.m();
			// A fragment is added only the first time it is selected; after that it is just shown
			// again, and the one it replaces is hidden.
			if (!fragment.isAdded()) {
				transaction.p(currentFragment)
						.c(R.id.fl_dialog_list, fragment, tag)
						.v(fragment);
			} else {
				transaction.p(currentFragment).v(fragment);
			}
			currentFragment = fragment;
			transaction.j();
		}
	}

	/**
	 * Runs during initView, so the tab text views must already be found before it is called.
	 */
	public void setCounts(int viewerCount, int wardCount, int controlorCount) {
		viewerText.setText(String.format(getActivity().getString(
				R.string.viewerlist_viewer), viewerCount));
		wardText.setText(String.format(getActivity().getString(
				R.string.viewerlist_ward), wardCount));
		controlorText.setText(String.format(getActivity().getString(
				R.string.viewerlist_controlor), controlorCount));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Makes the dialog window fill the screen before onStart sets the final size.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.viewer_dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_yjliveshow_viewer,
				container);
		initView(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		setStyle(STYLE_NORMAL, R.style.viewer_dialog);

		Window window = getDialog().getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(com.dravanex.R.color.transparent)));
			window.setWindowAnimations(com.dravanex.R.style.animationStyle);

			DisplayMetrics dm = new DisplayMetrics();
			if (getActivity() == null)
				return;
			WindowManager wm = getActivity().getWindowManager();
			if (wm == null)
				return;
			wm.getDefaultDisplay().getMetrics(dm);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.gravity = Gravity.BOTTOM;
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// Height leaves room at the top for a 4:3 area and the status bar, e.g. 1920 -
			// 1080*3/4 - 60 = 1050 px.
			wl.height = StatusBarUtils.getScreenHeight() - StatusBarUtils.getScreenWidth() * 3 / 4 - StatusBarUtils.getStatusBarHeight();
			// No dimming, so the content above the sheet stays fully visible.
			wl.dimAmount = 0f;
			window.setAttributes(wl);
		}
	}
}
