/*
 * Shows activity posters in a RecyclerView, one image per ActiveInfo. setItems copies the given
 * list into the adapter's own list and refreshes every row. Each bind hands the poster URL and the
 * holder's image view to ImageLoaderHelper.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alsania.show.bean.ActiveInfo;
import com.drameren.ui.R;

import java.util.ArrayList;
import java.util.List;

import app.common.ImageLoaderHelper;

/**
 * The posters of one activity tab (ActiveSecondTagFragment) in its two-column staggered grid.
 */
public class ActiveListAdapter extends RecyclerView.Adapter<ActiveListAdapter.ActiveHolder> {

    private final Context context;
    /**
     * Owned by the adapter and refilled only by setItems, so later changes to the caller's list do
     * not reach the grid.
     */
    private final List<ActiveInfo> items = new ArrayList<ActiveInfo>();
    /** The tab's type, as sent with the list request. */
    private int type;

    public ActiveListAdapter(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Shows these posters in place of the old ones. */
    public void setItems(ArrayList<ActiveInfo> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ActiveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent so its layout params apply, but not attached, because
        // RecyclerView attaches item views itself.
        return new ActiveHolder(LayoutInflater.from(context).inflate(R.layout.item_active_poster, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ActiveHolder holder, int position) {
        ImageLoaderHelper.load(context, items.get(position).getImage(), holder.poster);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ActiveHolder extends RecyclerView.ViewHolder {
        final ImageView poster;

        ActiveHolder(View itemView) {
            super(itemView);
            // The image view is looked up once per holder and reused on every bind.
            poster = (ImageView) itemView.findViewById(R.id.iv_active_poster);
        }
    }
}
