package app.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The PK record lists' adapter base: BaseRecyclerAdapter under the name those adapters use.
 */
public abstract class ListAdapterBase<T, H extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<T, H> {

    public ListAdapterBase(Context context, List<T> list) {
        super(context, list);
    }
}
