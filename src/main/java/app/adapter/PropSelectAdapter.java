/*
 * Shows a list of selectable props in a RecyclerView, each cell with a thumbnail, a name and an
 * icon shown when the prop's status is 1. Cells are sized from the width given to the constructor,
 * and the selected cell's name is drawn fully opaque while the others are dimmed. Clicks are
 * passed to the listener as positions. The caller decides the selection and reports it back
 * through setSelectedPosition.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.pk.ImageLoader2;
import com.drameren.ui.R;
import com.alsania.show.bean.PropShallBean;

import java.util.List;

public class PropSelectAdapter extends RecyclerView.Adapter<PropSelectAdapter.PropViewHolder> {
    /**
     * Starts at 0, so the first prop shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition = 0;
    private int itemWidth;
    private List<PropShallBean> props;
    private OnItemClickListener listener;

    public PropSelectAdapter(List<PropShallBean> props, int itemWidth, OnItemClickListener listener) {
        this.props = props;
        this.itemWidth = itemWidth;
        this.listener = listener;
    }

    @Override
    public PropViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car1, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = itemWidth;
        // Height keeps a 176:230 width-to-height ratio, so a width of 176 px gives 230 and a width
        // of 88 gives 115.
        lp.height = lp.width * 230 / 176;
        view.setLayoutParams(lp);
        return new PropViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PropViewHolder holder, int position) {
        PropShallBean item = props.get(position);
        ImageLoader2.loadImageFromView(item.getPic_url(), holder.thumb);

        holder.name.setText(item.getName());
        holder.name.setAlpha(selectedPosition == position ? 1.0f : 0.7f);

        // The position is captured at bind time and passed on as is, and a null listener drops the
        // click.
        holder.itemView.setOnClickListener(v -> notifyItemClick(position, v));
        holder.userIcon.setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.GONE);
    }

    private void notifyItemClick(int position, View view) {
        if (listener != null)
            listener.onItemClick(position);
    }

    @Override
    public int getItemCount() {
        return props.size();
    }


    /**
     * Redraws every cell because both the old and the new selection change their alpha.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    static class PropViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        ImageView userIcon;
        TextView name;

        PropViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivThumb);
            userIcon = itemView.findViewById(R.id.ivUser);
            name = itemView.findViewById(R.id.tvName);
        }

    }
}
