/*
 * Holds the room_red_packet_layout content and shows a time string from the caller in it. Each
 * constructor inflates the layout with no parent and adds it as the only child, and setTimeData
 * then writes into tv_home_red_packet.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;

public class RedPacketCountdownView extends RelativeLayout {

    private Context context;

    public RedPacketCountdownView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with a null root ignores the layout root's own layout params, so addView gives
        // the child default ones.
        View view = RelativeLayout.inflate(context,
                R.layout.room_red_packet_layout, null);
        addView(view);
    }

    public RedPacketCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = RelativeLayout.inflate(context,
                R.layout.room_red_packet_layout, null);
        addView(view);
    }

    public RedPacketCountdownView(Context context) {
        super(context);
        this.context = context;
        View view = RelativeLayout.inflate(context,
                R.layout.room_red_packet_layout, null);
        addView(view);
    }

    /**
     * The text is set exactly as given, with no formatting, and the target view is looked up on
     * each call.
     */
    public void setTimeData(String time) {
        TextView tv_time = (TextView) findViewById(R.id.tv_home_red_packet);
        tv_time.setText(time);
    }
}
