/*
 * Lists songs for the song-request search, building each row in code through ViewHolder.build
 * rather than from a layout file. setSongs copies the given list into the adapter's own list and
 * refreshes. getView binds each row and points its action text at the shared click listener, with
 * the row's position as the tag, so the listener can look the song up through getItem. Downloaded
 * songs get the tag image and the 播放 label; other songs get the 下载 label.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drameren.ui.R;

import java.util.ArrayList;
import java.util.List;

import model.SongItem;

/**
 * The song rows of the song-request search: name and singer, a mark on a downloaded song, and an
 * action ("播放" for a downloaded song, "下载" otherwise) whose tag is the row position, handed to
 * the click listener. The progress bar shows while the song downloads.
 */
public class SongAdapter extends BaseAdapter {
    private final Context context;
    /**
     * One listener is shared by every row's action text; it tells rows apart by their Integer
     * position tag.
     */
    private final OnClickListener actionListener;
    /**
     * The adapter's own copy: setSongs replaces its contents, so later changes to the caller's
     * list do not reach the rows.
     */
    private final List<SongItem> songs = new ArrayList<>();

    public SongAdapter(Context context, OnClickListener actionListener) {
        this.context = context;
        this.actionListener = actionListener;
    }

    public void setSongs(List<SongItem> list) {
        // Cleared before adding, so the list holds exactly the new songs; a null argument leaves
        // it empty.
        songs.clear();
        if (list != null) {
            songs.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public SongItem getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is built once and its holder stored as the view's tag, so recycled rows skip
        // building views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.build(context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SongItem song = songs.get(position);
        // Uses name, falling back to title when name is null; the singer falls back to artist in
        // the same way.
        holder.nameText.setText(song.name != null ? song.name : song.title);
        holder.singerText.setText(song.singer != null ? song.singer : song.artist);
        // Every bind resets visibility, tag and listener, because a recycled row may still carry
        // another song's state.
        holder.progressBar.setVisibility(View.GONE);
        holder.actionText.setVisibility(View.VISIBLE);
        // The listener reads this position tag to find the song; it is reset on each bind so a
        // recycled row points at its current song.
        holder.actionText.setTag(position);
        holder.actionText.setOnClickListener(actionListener);
        // Downloaded songs show the tag image and 播放 in #af41cf. Other songs hide the image with
        // INVISIBLE, which keeps its space so the texts stay aligned, and show 下载 in dark gray.
        if (song.isDownloaded()) {
            holder.tagImage.setVisibility(View.VISIBLE);
            holder.tagImage.setImageResource(R.drawable.song_downlaod_tag);
            holder.actionText.setText("播放");
            holder.actionText.setTextColor(Color.parseColor("#af41cf"));
            holder.actionText.setBackgroundResource(R.drawable.song_select_bg);
        } else {
            holder.tagImage.setVisibility(View.INVISIBLE);
            holder.actionText.setText("下载");
            holder.actionText.setTextColor(Color.DKGRAY);
            holder.actionText.setBackgroundResource(R.drawable.song_select_bg);
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView nameText;
        public TextView singerText;
        public ImageView tagImage;
        public TextView actionText;
        public ProgressBar progressBar;

        View build(Context context) {
            // pad is 10dp in pixels. For example, density 1.5 gives Math.round(15.0) = 15 px,
            // which makes the tag image 30 px square and the progress bar 90 px wide.
            int pad = Math.round(10 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            tagImage = new ImageView(context);
            row.addView(tagImage, new LinearLayout.LayoutParams(pad * 2, pad * 2));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            nameText = new TextView(context);
            nameText.setTextColor(Color.BLACK);
            singerText = new TextView(context);
            singerText.setTextColor(Color.GRAY);
            texts.addView(nameText);
            texts.addView(singerText);
            // Width 0 with weight 1 lets the text column take all the width left after the image,
            // the action text and the progress bar.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            actionText = new TextView(context);
            actionText.setPadding(pad, pad / 2, pad, pad / 2);
            row.addView(actionText);
            // The horizontal style draws it as a bar; it starts hidden, and getView also sets it
            // to GONE on every bind.
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setVisibility(View.GONE);
            row.addView(progressBar, new LinearLayout.LayoutParams(pad * 6, ViewGroup.LayoutParams.WRAP_CONTENT));
            return row;
        }
    }
}
