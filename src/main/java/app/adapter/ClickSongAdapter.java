/*
 * Builds each row of requestable songs in code: a title that fills the width and a request button
 * on the right. setData swaps in the caller's list without refreshing. getView reuses a recycled
 * LinearLayout by the order of its children, sets the title to name " - " singer, and gives the
 * button the song id as its tag plus the shared listener, which reads the tag to learn which song
 * was chosen.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.domain.ClickSongInfo;
import com.alsania.domain.LoginResultInfo;
import com.drameren.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs that can be requested in the room (the song dialog's first tab): each row shows the
 * song and its singer with a request button; the button carries the song id as its tag and goes
 * to the listener, which confirms and sends the request.
 */
public class ClickSongAdapter extends BaseAdapter {

    private final int roomId;
    private final LoginResultInfo loginInfo;
    private final View.OnClickListener listener;
    private final Context context;
    /**
     * setData turns null into an empty list, so getCount needs no null check.
     */
    private List<ClickSongInfo> songs = new ArrayList<ClickSongInfo>();

    public ClickSongAdapter(int roomId, LoginResultInfo loginInfo, View.OnClickListener listener, Context context) {
        this.roomId = roomId;
        this.loginInfo = loginInfo;
        this.listener = listener;
        this.context = context;
    }

    public void setData(List<ClickSongInfo> songs) {
        this.songs = songs == null ? new ArrayList<ClickSongInfo>() : songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The song id serves as the row id, so row ids match the ids carried by the button tags.
        return songs.get(position).songId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView title;
        TextView button;
        // A recycled row is recognised only by being a LinearLayout; child 0 must be the title and
        // child 1 the button, the order the else branch sets up.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            title = (TextView) row.getChildAt(0);
            button = (TextView) row.getChildAt(1);
        } else {
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            title = new TextView(context);
            // Width 0 with weight 1 lets the title take all the space left after the button.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            button = new TextView(context);
            // The label, white text and ARGB background are set once, when the row is made;
            // binding changes only the button's tag and listener.
            button.setText(R.string.click_song_request);
            button.setTextColor(0xFFFFFFFF);
            button.setBackgroundColor(0xFFFF6A00);
            button.setPadding(pad, pad / 2, pad, pad / 2);
            row.addView(button);
        }
        ClickSongInfo song = songs.get(position);
        title.setText(song.name + " - " + song.singer);
        // Set on every bind, so a recycled button carries the id of the song it now shows.
        button.setTag(song.songId);
        button.setOnClickListener(listener);
        return row;
    }
}
