package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list the screen owns (changes show after notifyDataSetChanged):
 * each row is the subclass's item layout, held by the subclass's view holder and bound by
 * bindView (or bindItem, the name some subclasses use).
 */
public abstract class BaseRecyclerAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {

    protected final Context context;
    protected final List<T> list;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    protected abstract int getItemLayoutId();

    protected abstract H createViewHolder(View itemView);

    protected void bindView(H holder, T item, int position) {
        bindItem(holder, item, position);
    }

    protected void bindItem(H holder, T item, int position) {
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
        return createViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        bindView(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
