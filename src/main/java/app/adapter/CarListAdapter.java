/*
 * Shows CarItem rows in a RecyclerView, each with a thumbnail, a name, a driving badge and a
 * marker on the one selected row. The adapter keeps one selectedPosition. A tap on a row goes
 * through selectPosition, which re-binds the old and new rows so only the new one shows the
 * marker, and then reports the item and its position to the OnCarClickListener. Callers can also
 * call selectPosition directly to preselect a row.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.alsania.show.bean.CarItem;

import java.util.List;

public class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.CarViewHolder> {

    /**
     * The constructor stores the caller's list as it is. Its size drives getItemCount, so any
     * change to it has to be followed by a notify call.
     */
    private final List<CarItem> items;
    private final OnCarClickListener listener;
    /**
     * NO_POSITION is -1 and means nothing is selected. The old >= 0 test in selectPosition relies
     * on this value being negative.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public CarListAdapter(List<CarItem> items, OnCarClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CarListAdapter.CarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = android.view.LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_car, parent, false);
        return new CarListAdapter.CarViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CarViewHolder holder, int position) {
        CarItem item = items.get(position);
        holder.thumbView.setImageResource(item.getThumbRes());
        holder.nameView.setText(item.getName());
        // The selection is kept by position, not by item, so inserting or removing items without
        // updating selectedPosition puts the marker on whatever item now sits at that index.
        boolean selected = position == selectedPosition;
        holder.selectedView.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.drivingView.setVisibility(item.isDriving() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read again at click time instead of using the bound position,
            // because the row may have moved since binding. NO_POSITION means the holder is
            // removed or awaiting layout, so the tap is ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            selectPosition(pos);
            if (listener != null) listener.onCarSelected(item, pos);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Example: moving from 2 to 5 re-binds rows 2 and 5. The first call, made while old is
     * NO_POSITION, re-binds only pos. pos is not range-checked.
     */
    public void selectPosition(int pos) {
        int old = selectedPosition;
        selectedPosition = pos;
        if (old >= 0) notifyItemChanged(old);
        notifyItemChanged(pos);
    }

    public interface OnCarClickListener {
        void onCarSelected(CarItem item, int position);
    }

    static class CarViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        View selectedView;
        TextView drivingView;
        TextView nameView;

        CarViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.ivCarThumb);
            selectedView = itemView.findViewById(R.id.viewSelected);
            drivingView = itemView.findViewById(R.id.tvDriving);
            nameView = itemView.findViewById(R.id.tvItemName);
        }
    }
}
