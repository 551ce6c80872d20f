/*
 * Shows a theme's title with a "more" button that opens RoomListActivity for that theme.
 * setInfoValue either fills or hides the whole item, and each call installs a new click listener
 * bound to the given info. setMoreVisible can then show or hide the button on its own.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.ui.RoomListActivity;

/**
 * 主题标题item
 */
public class RoomThemeTitleItem extends RelativeLayout {
    private Context context;
    private View rootView;
    private TextView titleView;
    private RelativeLayout moreButton;

    public RoomThemeTitleItem(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With attachToRoot set to true, inflate returns this view itself, so hiding rootView
        // hides the whole item.
        rootView =  LayoutInflater.from(context).inflate(R.layout.room_list_chassify_title_hall,
                this, true);
        titleView = (TextView) findViewById(R.id.tv_room_list_title);
        moreButton = (RelativeLayout) findViewById(R.id.tv_room_list_more);
    }

    public RoomThemeTitleItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A null info hides the item. A non-null info shows the root, title and button again, undoing
     * any earlier hide.
     */
    public void setInfoValue(ShowRoomThemeInfo info)
    {
        if(info != null)
        {
            rootView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            titleView.setText(info.theme_title);
            moreButton.setOnClickListener(new MoreClickListener(info));
        }else{
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE, not a position.
     */
    public void setMoreVisible(int visiblePosition)
    {
        moreButton.setVisibility(visiblePosition);
    }

    private class MoreClickListener implements OnClickListener {
        private ShowRoomThemeInfo themeInfo;
        public MoreClickListener(ShowRoomThemeInfo info) {
            themeInfo = info;
        }
        @Override
        public void onClick(View v) {
            // Starts RoomListActivity through the stored context, passing the theme id, the title
            // and 0.
            Intent intent = RoomListActivity.createIntent(context,
                    themeInfo.theme_id, themeInfo.theme_title,0);
            context.startActivity(intent);
        }
    }

}
