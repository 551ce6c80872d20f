/*
 * Generic RecyclerView adapter that keeps its own copy of the item list, inflates one layout for
 * every row and hands each bound row to a subclass's convert. Lists come in through the
 * constructor or through setNewInstance and setList, which copy into the internal list and trigger
 * a full rebind. The view holder caches the child views it looks up and offers chained setters. A
 * click on a row goes first to the onItemViewClick hook and then to the optional listener, both
 * with the holder's current adapter position.
 */
package com.garreza.st.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garreza.st.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseListAdapter.VH> {
    /**
     * Owned list: callers' lists are copied in, while getData returns this live list, so edits
     * made through it show after the next notify.
     */
    private final List<T> data;
    private final int layoutResId;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position);
    }

    public static class VH extends RecyclerView.ViewHolder {
        /**
         * Maps a view id to the child found on first lookup, so later binds skip findViewById.
         */
        private final SparseArray<View> views;

        public VH(View view) {
            super(view);
            this.views = new SparseArray<>();
        }

        public <V extends View> V getView(int viewId) {
            V view = (V) this.views.get(viewId);
            if (view == null) {
                view = (V) this.itemView.findViewById(viewId);
                if (view == null) {
                    throw new IllegalArgumentException("viewId 0x" + Integer.toHexString(viewId) + " not found");
                }
                this.views.put(viewId, view);
            }
            return view;
        }

        public VH setImageResource(int viewId, int resId) {
            ImageView imageView = (ImageView) getView(viewId);
            // Zero means no image and clears the drawable, so a recycled row does not keep the
            // last icon.
            if (resId != 0) {
                imageView.setImageResource(resId);
            } else {
                imageView.setImageDrawable(null);
            }
            return this;
        }

        public VH setText(int viewId, CharSequence text) {
            ((TextView) getView(viewId)).setText(text);
            return this;
        }

        public VH setTextColor(int viewId, int color) {
            ((TextView) getView(viewId)).setTextColor(color);
            return this;
        }

        public VH setText(int viewId, int textResId) {
            TextView textView = (TextView) getView(viewId);
            // A zero id leaves the old text in place, unlike setImageResource.
            if (textResId != 0) {
                textView.setText(textResId);
            }
            return this;
        }

        public VH setVisible(int viewId, boolean visible) {
            // Hidden means View.INVISIBLE, so a hidden view still takes its space.
            getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            return this;
        }
    }

    public BaseListAdapter(int itemLayoutId) {
        this(itemLayoutId, null);
    }

    public BaseListAdapter(int itemLayoutId, List<T> initialData) {
        this.data = new ArrayList<>();
        this.layoutResId = itemLayoutId;
        replaceData(initialData);
    }

    public List<T> getData() {
        return this.data;
    }

    protected static void bindStringRes(TextView textView, String nameResId, String fallbackName) {
        int stringId;
        Context context = textView.getContext();
        // Tries the name as a string resource first. If it is null, empty or resolves to id 0, the
        // fallback name is used, then the raw name itself. For example, nameResId "x" with no such
        // resource and fallback "Glow" shows "Glow"; with an empty fallback it shows "x".
        if (nameResId != null && !nameResId.isEmpty() && (stringId = ResUtil.Companion.getStringId(context, nameResId)) != 0) {
            textView.setText(stringId);
            return;
        }
        if (fallbackName != null && !fallbackName.isEmpty()) {
            textView.setText(fallbackName);
        } else {
            textView.setText(nameResId != null ? nameResId : "");
        }
    }

    private void replaceData(List<T> newData) {
        // The same-list check matters: clearing this.data would also empty newData before addAll,
        // so passing getData() back is a no-op.
        if (newData == this.data) {
            return;
        }
        this.data.clear();
        // Null or empty input leaves the adapter empty.
        if (newData == null || newData.isEmpty()) {
            return;
        }
        this.data.addAll(newData);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Out-of-range positions yield null instead of throwing.
     */
    public T getItem(int position) {
        if (position < 0 || position >= this.data.size()) {
            return null;
        }
        return this.data.get(position);
    }

    /**
     * Replaces all rows and rebinds everything; no per-item change notifications are sent.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setNewInstance(List<T> newData) {
        replaceData(newData);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setList(List<T> newData) {
        setNewInstance(newData);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layoutResId, parent, false);
        if (view.getLayoutParams() == null) {
            // Used only when the inflated root has no layout params.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        final VH vh = new VH(view);
        // One listener per holder; it reads the position at click time because the holder may be
        // bound to other rows later.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                BaseListAdapter.this.handleItemClick(vh, v);
            }
        });
        return vh;
    }

    private void handleItemClick(VH vh, View view) {
        // NO_POSITION is seen when the holder is being removed or rebound, so the click is
        // dropped.
        int adapterPosition = vh.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // The subclass hook runs before the external listener, so any state it changes is already
        // set when the listener runs.
        onItemViewClick(vh, adapterPosition);
        OnItemClickListener onItemClickListener = this.onItemClickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(this, view, adapterPosition);
        }
    }

    @Override
    public void onBindViewHolder(VH vh, int position) {
        // Guards against positions past the list and skips convert for them.
        if (position < 0 || position >= this.data.size()) {
            return;
        }
        convert(vh, this.data.get(position), position);
    }

    /**
     * Called on every bind of new or recycled holders; views it leaves untouched keep whatever the
     * previous row set.
     */
    protected abstract void convert(VH vh, T item, int position);

    protected void onItemViewClick(VH vh, int position) {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
