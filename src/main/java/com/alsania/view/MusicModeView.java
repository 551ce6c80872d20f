/*
 * Builds the music panel shown in an audio room. The panel has accompaniment and voice volume bars
 * and three play-mode icons. The constructor inflates the layout and reads the current volumes and
 * play mode from MusicPlayerManager. A click listener then writes mode changes back to the manager
 * and keeps exactly one icon highlighted. Volume changes reach the player only through the
 * listeners a caller installs with the two setters. Closing hides the panel and asks the activity
 * to bring back its bottom panel and overlay.
 */
package com.alsania.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.drameren.ui.R;
import com.alsania.ui.show.AudioShowActivity;

import music.MusicPlayerManager;

public class MusicModeView extends LinearLayout {

    private Button resetButton;
    private Button closeButton;
    public SeekBar accompanySeekBar;
    public SeekBar voiceSeekBar;
    /**
     * This activity serves both as the inflation context and as the target of the close callbacks.
     */
    private AudioShowActivity activity;

    ImageView randomListView;
    ImageView repeatListView;
    ImageView repeatOneView;

    public MusicModeView(AudioShowActivity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    /**
     * Called from the constructor. The layout is inflated as children of this view, so the
     * findViewById calls below search that layout.
     */
    public void initViews() {
        setVisibility(VISIBLE);
        inflate(activity, R.layout.view_show_music_mode, this);
        resetButton = (Button) findViewById(R.id.btn_reset);
        closeButton = (Button) findViewById(R.id.btn_close);
        randomListView = (ImageView) findViewById(R.id.iv_music_random_list);
        repeatListView = (ImageView) findViewById(R.id.iv_music_repeat_list);
        repeatOneView = (ImageView) findViewById(R.id.iv_music_repeat_one);


        accompanySeekBar = (SeekBar) findViewById(R.id.accompany_seekbar);
        // Both bars run from 0 to 10, so the manager's volumes are read on that scale. SeekBar
        // clamps any value outside it.
        accompanySeekBar.setMax(10);
        accompanySeekBar.setProgress(MusicPlayerManager.getAccompanyVolume());
        voiceSeekBar = (SeekBar) findViewById(R.id.voice_seekbar);
        voiceSeekBar.setMax(10);
        voiceSeekBar.setProgress(MusicPlayerManager.getVoiceVolume());

        MusicModeClickListener clickListener = new MusicModeClickListener();
        resetButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        randomListView.setOnClickListener(clickListener);
        repeatListView.setOnClickListener(clickListener);
        repeatOneView.setOnClickListener(clickListener);

        // 播放模式：1 列表循环，2 随机播放，3 单曲循环
        int mode = MusicPlayerManager.getPlayMode();
        // Only the current mode's icon gets its active drawable here; the other two keep the
        // layout's background. A mode other than 1, 2 or 3 highlights none of them.
        if(mode == 1){
            repeatListView.setBackgroundResource(R.drawable.icon_music_repeat_list);
        }else if (mode == 2){
            randomListView.setBackgroundResource(R.drawable.icon_music_random_list);
        }else if (mode == 3){
            repeatOneView.setBackgroundResource(R.drawable.icon_music_repeat_one);
        }


    }

    /**
     * A later call replaces any earlier listener. Programmatic changes such as reset also reach
     * it, with fromUser false.
     */
    public void setAccompanyChangeListener(SeekBar.OnSeekBarChangeListener listener){
        accompanySeekBar.setOnSeekBarChangeListener(listener);
    }

    public void setVoiceChangeListener(SeekBar.OnSeekBarChangeListener listener){
        voiceSeekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * An inner class rather than a static one, so it can reach this view's icons and bars and the
     * activity.
     */
    class MusicModeClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    // The panel is hidden before the activity is told it closed, so the room's
                    // bottom panel and overlay come back with this view already gone.
                    MusicModeView.this.setVisibility(GONE);
                    activity.showLiveBottomPanel();
                    activity.showOverlay();
                    break;
                case R.id.btn_reset:
                    // Reset puts both bars at 5, the middle of 0 to 10. The volume itself changes
                    // only through the listeners set with the two setters, which fire on this
                    // progress change.
                    MusicModeView.this.accompanySeekBar.setProgress(5);
                    MusicModeView.this.voiceSeekBar.setProgress(5);
                    break;
                // Each mode case sets the chosen icon to its active drawable and the other two to
                // their _normal drawables, then stores the mode in the manager with the numbering
                // given above.
                case R.id.iv_music_random_list:
                    repeatListView.setBackgroundResource(R.drawable.icon_music_repeat_list_normal);
                    randomListView.setBackgroundResource(R.drawable.icon_music_random_list);
                    repeatOneView.setBackgroundResource(R.drawable.icon_music_repeat_one_normal);
                    MusicPlayerManager.setPlayMode(2);
                    break;
                case R.id.iv_music_repeat_list:
                    repeatListView.setBackgroundResource(R.drawable.icon_music_repeat_list);
                    randomListView.setBackgroundResource(R.drawable.icon_music_random_list_normal);
                    repeatOneView.setBackgroundResource(R.drawable.icon_music_repeat_one_normal);
                    MusicPlayerManager.setPlayMode(1);
                    String repeat = activity.hashCode() + "";
                    break;
                case R.id.iv_music_repeat_one:
                    repeatListView.setBackgroundResource(R.drawable.icon_music_repeat_list_normal);
                    randomListView.setBackgroundResource(R.drawable.icon_music_random_list_normal);
                    repeatOneView.setBackgroundResource(R.drawable.icon_music_repeat_one);
                    MusicPlayerManager.setPlayMode(3);
                    break;
                default:
                    break;
            }
        }
    }

}
