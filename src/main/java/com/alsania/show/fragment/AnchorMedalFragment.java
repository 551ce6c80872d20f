/*
 * Lists a user's medals and turns taps on the two per-row buttons into show-state changes sent to
 * the host MedalMoreActivitys. onCreate reads the user id and login info, which initViews then
 * needs to pick the adapter's mode. updateMedals pushes data into the adapter built there.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.AnchorMedal;
import com.alsania.ui.MedalMoreActivitys;

import java.util.ArrayList;

import app.adapter.MedalAdapter;

import app.common.AppPrefs;

public class AnchorMedalFragment extends BaseFragment {

    private int userId;
    private LoginResultInfo loginInfo;
    /**
     * Cast from the host, so this fragment only works inside a MedalMoreActivitys.
     */
    private MedalMoreActivitys activity;

    private int viewMode;

    private MedalAdapter adapter;

    private MedalClickListener clickListener;

    private ListView listView;

    public static AnchorMedalFragment newInstance(int userId) {
        AnchorMedalFragment fragment = new AnchorMedalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fuid", userId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initViews() {
        listView = (ListView) findView(R.id.lv_medal_sensation);
        clickListener = new MedalClickListener();
        // Mode 1 when the listed user is the logged-in user, 2 for anyone else; both values come
        // from onCreate, which must have run first.
        if (loginInfo.getUserId() == userId) {
            viewMode = 1;
        } else {
            viewMode = 2;
        }
        adapter = new MedalAdapter(getActivity(), viewMode, clickListener);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        userId = data.getInt("fuid");
        activity = (MedalMoreActivitys) getBaseActivity();
        loginInfo = AppPrefs.getLoginInfo(activity);
    }

    @Override
    protected View createView() {
        return View.inflate(getBaseActivity(), R.layout.medal_sensation_layout, null);
    }

    @Override
    public void onVisible() {

    }


    public static AnchorMedalFragment createInstance(int userId) {
        return newInstance(userId);
    }

    private class MedalClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.user_card_motoring_use1:
                    // The button's tag must hold the row's AnchorMedal. The show state cycles 0 to
                    // 1, 1 to 2 and any other value to 0, so a medal at 1 is sent as 2.
                    AnchorMedal medal1 = (AnchorMedal) v.getTag();
                    int medalId = medal1.getMedalId();
                    int isShow = medal1.getIsShow();
                    if (isShow == 1) {
                        isShow = 2;
                    } else if (isShow == 0) {
                        isShow = 1;
                    } else {
                        isShow = 0;
                    }

                    activity.manageMedal(medalId, isShow);

                    break;
                case R.id.user_card_motoring_use2:
                    // Same tag rule and cycle as the first button; both cases send the new state
                    // to manageMedal.
                    AnchorMedal medal2 = (AnchorMedal) v.getTag();
                    medalId = medal2.getMedalId();
                    isShow = medal2.getIsShow();
                    if (isShow == 1) {
                        isShow = 2;
                    } else if (isShow == 0) {
                        isShow = 1;
                    } else {
                        isShow = 0;
                    }

                    activity.manageMedal(medalId, isShow);

                    break;
            }
        }
    }

    /**
     * Needs initViews to have created the adapter before it is called.
     */
    public void updateMedals(ArrayList<AnchorMedal> data, int totalMedal) {
        adapter.setMedals(data, totalMedal);
    }
}
