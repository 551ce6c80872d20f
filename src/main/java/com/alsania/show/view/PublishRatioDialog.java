package com.alsania.show.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drameren.ui.R;

import org.greenrobot.eventbus.EventBus;

import app.pk.databinding.DialogPublishRatioBinding;
import app.pk2.VideoResolution;
import event.RtcCommand;

/**
 * The live's publish level choice, at the bottom of the screen: "Ultra HD 30 fps" asks for the 540
 * level (the push fragment publishes it at 1080 and 30 fps), "Ultra HD" for 1080, "HD" for 720.
 * The level showing is marked; a choice goes to the push layer as CHANGE_PUBLISH_RATIO, which
 * stores it in the room screen.
 */
public class PublishRatioDialog extends Dialog implements View.OnClickListener {

    private final DialogPublishRatioBinding binding;

    public PublishRatioDialog(Context context, VideoResolution quality) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogPublishRatioBinding.inflate(LayoutInflater.from(context), null, false);
        setContentView(binding.getRoot());
        bind(binding.publishLevelChaoqing30, R.string.publish_level_chaoqing_30, quality == VideoResolution.Video_540);
        bind(binding.publishLevelChaoqing, R.string.publish_level_chaoqing, quality == VideoResolution.Video_1080);
        bind(binding.publishLevelGaoqing, R.string.publish_level_gaoqing, quality == VideoResolution.Video_720);
        bind(binding.publishLevelCancel, android.R.string.cancel, false);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private void bind(TextView view, int text, boolean current) {
        view.setText(text);
        view.setTextColor(current ? 0xFFFF6A00 : 0xFF333333);
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        VideoResolution chosen = null;
        if (v == binding.publishLevelChaoqing30) {
            chosen = VideoResolution.Video_540;
        } else if (v == binding.publishLevelChaoqing) {
            chosen = VideoResolution.Video_1080;
        } else if (v == binding.publishLevelGaoqing) {
            chosen = VideoResolution.Video_720;
        }
        if (chosen != null) {
            EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.CHANGE_PUBLISH_RATIO, chosen));
        }
        dismiss();
    }
}
