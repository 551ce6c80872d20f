/*
 * Shows a user's stories in a two-column grid built from item_story, each cover sized from the
 * story's own width and height. replaceStories refills the adapter's own list without notifying.
 * onBindViewHolder sizes the cover from the RecyclerView's width, loads the image, and sets a
 * click that opens VideoActivity with the story under the "videoInfo" extra.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.show.bean.AnchorStoryInfo;
import com.alsania.ui.activity.VideoActivity;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The stories of a user in a two-column staggered grid: the cover at the story's own aspect
 * ratio, its title and the author. A tap plays the story in VideoActivity.
 */
public class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryHolder> {

    /**
     * The number of parts the RecyclerView width is split into to get each cover's width.
     */
    private static final int COLUMNS = 2;

    private final RecyclerView recyclerView;
    private final Context context;
    /**
     * Owned by the adapter; replaceStories copies into it, so later changes to the caller's list
     * do not show.
     */
    private final List<AnchorStoryInfo> stories = new ArrayList<AnchorStoryInfo>();

    public StoryAdapter(RecyclerView recyclerView, Context context) {
        this.recyclerView = recyclerView;
        this.context = context;
    }

    /** Shows these stories in place of the old ones; call notifyDataSetChanged after. */
    public void replaceStories(ArrayList<AnchorStoryInfo> list) {
        stories.clear();
        if (list != null) {
            stories.addAll(list);
        }
    }

    @NonNull
    @Override
    public StoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoryHolder(LayoutInflater.from(context).inflate(R.layout.item_story, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StoryHolder holder, int position) {
        final AnchorStoryInfo story = stories.get(position);
        // The cover keeps the story's width:height within its column; a story without sizes is square.
        int columnWidth = recyclerView.getWidth() / COLUMNS;
        ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
        // For example, a 720 px wide RecyclerView gives a 360 px column, and a 1080x1920 story
        // then gets a height of 360*1920/1080 = 640 px in integer division.
        params.height = story.getWidth() > 0 && story.getHeight() > 0
                ? columnWidth * story.getHeight() / story.getWidth() : columnWidth;
        // The params are set back so the view requests a new layout with the changed height.
        holder.cover.setLayoutParams(params);
        ImageLoader.getInstance(context).displayImage(story.getImage(), holder.cover);
        holder.title.setText(story.getStoryTitle());
        holder.author.setText(story.getNickName());
        // A new listener on each bind captures this position's story, so a recycled holder opens
        // the story it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("videoInfo", story);
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                if (!(context instanceof android.app.Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    static class StoryHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView author;

        StoryHolder(View itemView) {
            super(itemView);
            // The three views are looked up once per holder and reused on every bind.
            cover = (ImageView) itemView.findViewById(R.id.iv_story_cover);
            title = (TextView) itemView.findViewById(R.id.tv_story_title);
            author = (TextView) itemView.findViewById(R.id.tv_story_author);
        }
    }
}
