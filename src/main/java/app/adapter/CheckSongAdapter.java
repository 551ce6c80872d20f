/*
 * Lists the room's requested songs as plain TextView rows numbered from 1. setData swaps in the
 * caller's list, turning null into an empty list, and does not call notifyDataSetChanged itself.
 * Row ids come from each song's songId.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsania.domain.SelectSongInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's requested songs (the song dialog's second tab): each row shows the song and who
 * asked for it.
 */
public class CheckSongAdapter extends BaseAdapter {

    private final Context context;
    private List<SelectSongInfo> songs = new ArrayList<SelectSongInfo>();

    public CheckSongAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SelectSongInfo> songs) {
        // Keeps the caller's list itself rather than a copy.
        this.songs = songs == null ? new ArrayList<SelectSongInfo>() : songs;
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
        return songs.get(position).songId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused; any other view gives way to a new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        SelectSongInfo song = songs.get(position);
        // Position 0, with song name A and nickname B, reads "1. A  (B)".
        row.setText((position + 1) + ". " + song.name + "  (" + song.nickname + ")");
        return row;
    }
}
