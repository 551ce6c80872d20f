/*
 * Starts the SDK and then shows a full-screen-height UserLivingView. The view is given a
 * LivingPlayerProvider and a living-start listener whose three callbacks are empty, so state
 * changes, start and stop trigger nothing here.
 */
package com.dravanex;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.media.laifeng.user.UserLivingView;

import player.LivingPlayerProvider;
import sdk.SdkManager;
import app.util2.ScreenUtils;

/**
 * 主页面
 */
public class DravaNexMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView, so the SDK is set up before the layout's views,
        // including the living view, are created.
        SdkManager.getInstance().init(getApplication(), "weilian_20210528_20220630_com.hongren.ui_4.0.2.4.licbag", true);
        setContentView(R.layout.activity_main);
        UserLivingView userLivingView = findViewById(R.id.user_living_view);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) userLivingView.getLayoutParams();
        // The height is set on the view's own params object before the first layout pass,
        // stretching the view to the full screen height in pixels.
        lp.height = ScreenUtils.getScreenHeight();
        userLivingView.setPlayerProvider(new LivingPlayerProvider());
        userLivingView.setLivingStartListener(new UserLivingView.LivingStartListener() {
            @Override
            public void onLivingStateChanged(int state) {

            }

            @Override
            public void onLivingStart() {

            }

            @Override
            public void onLivingStop() {

            }
        });
    }
}
