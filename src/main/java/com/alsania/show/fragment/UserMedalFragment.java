package com.alsania.show.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.UserMedal;
import com.alsania.ui.MedalMoreActivitys;

import java.util.ArrayList;

import app.adapter.MedalListAdapter;

import app.common.AppPrefs;

/**
 * The user medals of one user, beside AnchorMedalFragment's anchor medals; mode 1 when that user
 * is the one logged in, otherwise 2. In mode 1 a held medal's button wears it or takes it off
 * through MedalMoreActivitys.manageMedal, as AnchorMedalFragment's buttons do.
 */
public class UserMedalFragment extends BaseFragment {

    private int userId;
    private LoginResultInfo loginInfo;
    private MedalListAdapter adapter;

    public static UserMedalFragment createForUser(int userId) {
        UserMedalFragment fragment = new UserMedalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fuid", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getInt("fuid");
        loginInfo = AppPrefs.getLoginInfo(getBaseActivity());
    }

    @Override
    protected void initViews() {
        ListView listView = (ListView) findView(R.id.lv_medal_sensation);
        adapter = new MedalListAdapter(getActivity(), loginInfo.getUserId() == userId ? 1 : 2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the button's tag is its medal; show state 1 goes to 2, 0 to 1, any other to 0 (AnchorMedalFragment's rule)
                UserMedal medal = (UserMedal) v.getTag();
                int isShow = medal.getIsShow() == 1 ? 2 : medal.getIsShow() == 0 ? 1 : 0;
                ((MedalMoreActivitys) getBaseActivity()).manageMedal(medal.getMedalId(), isShow);
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected View createView() {
        return View.inflate(getBaseActivity(), R.layout.medal_sensation_layout, null);
    }

    @Override
    public void onVisible() {

    }

    /** Must be called after initViews has created the adapter. */
    public void updateMedals(ArrayList<UserMedal> data, int mode) {
        adapter.setMedals(data, mode);
    }
}
