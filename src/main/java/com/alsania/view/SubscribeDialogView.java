/*
 * Builds the content of a subscribe prompt shown through a DialogHelper. createView inflates the
 * layout and then binds it, so bindViews relies on rootView already being set. The anchor's avatar
 * is loaded as a circle and opens the anchor's user card when tapped, while the know button
 * dismisses the helper. The activity's anchorBean must be set before createView is called.
 */
package com.alsania.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.ui.show.AudioShowActivity;

import app.pk.ImageLoader2;

public class SubscribeDialogView{
	private View rootView;
	private ImageView avatarView;
	private TextView knowButton;

	private AudioShowActivity activity;
	private DialogHelper dialog;

	public SubscribeDialogView(AudioShowActivity activity, DialogHelper dialog){
		this.activity=activity;
		this.dialog=dialog;
	}

	private void bindViews(){
		avatarView = rootView.findViewById(R.id.iv_avatar);
		knowButton = rootView.findViewById(R.id.tv_know);

		knowButton.setOnClickListener(this::onKnowClick);
		ImageLoader2.loadImageCircleFromView(activity.anchorBean.getAnchor_avatar(), avatarView);
		avatarView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.showUserCard(activity.anchorBean.getAnchor_uid());
			}
		});
	}

	public View createView(){
		rootView= View.inflate(activity, R.layout.dialog_subscribe_view,null);

		bindViews();
		return rootView;
	}

	private void onKnowClick(View view){
		dialog.dismiss();
	}

}
