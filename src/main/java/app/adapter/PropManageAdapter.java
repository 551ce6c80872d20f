/*
 * Shows one row per PropShallBean with a circular avatar, a nickname and two action buttons, which
 * appear only when the manage mode is 1. setProps replaces the list and redraws the view, and
 * until it is called the count is zero. Both buttons share one click listener and carry the row's
 * bean as their tag. The handler must therefore tell the two buttons apart from the clicked view.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.show.bean.PropShallBean;
import app.pk.ImageLoader2;

import java.util.List;

public class PropManageAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Fixed at construction; 1 shows the action buttons and any other value hides them.
     */
    private int manageMode;

    private List<PropShallBean> props;
    private View.OnClickListener clickListener;

    public PropManageAdapter(Activity activity, int manageMode, View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        this.activity = activity;
        this.manageMode = manageMode;
    }


    /**
     * Keeps the given reference, so the caller's later edits to the list show at the next redraw.
     */
    public void setProps(List<PropShallBean> props) {
        this.props = props;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (props != null) {
            return props.size();
        } else {

            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the bean.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PropViewHolder holder;
        if (view == null) {
            holder = new PropViewHolder();
            view = View.inflate(activity.getApplicationContext(), R.layout.card_show_manage_list_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.iv_card_motoring_icon1);
            holder.name = (TextView) view.findViewById(R.id.rv_card_motoring_name1);

            holder.enterButton = (TextView) view.findViewById(R.id.user_card_motoring_use1);
            holder.cancelButton = (TextView) view.findViewById(R.id.user_card_motoring_cancleuser1);

            view.setTag(holder);

        } else {
            holder = (PropViewHolder) view.getTag();
        }

        // Read without a null check; this relies on getCount being zero while the list is null.
        PropShallBean prop = props.get(i);
        // The label is fixed text written again on each bind.
        holder.enterButton.setText("进入房间");
        ImageLoader2.loadImageCircle(activity, prop.getAvatar(), holder.icon);
        // A null or empty nickname makes the name view GONE rather than leaving a blank line.
        if (!TextUtils.isEmpty(prop.getNickname())) {
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(prop.getNickname());
        } else {
            holder.name.setVisibility(View.GONE);
        }

        // Listeners and tags are reset on every bind, so a recycled row's buttons carry the
        // current bean even while hidden.
        holder.enterButton.setOnClickListener(clickListener);
        holder.enterButton.setTag(prop);
        holder.cancelButton.setOnClickListener(clickListener);
        holder.cancelButton.setTag(prop);

        if(manageMode == 1){
            holder.enterButton.setVisibility(View.VISIBLE);
            holder.cancelButton.setVisibility(View.VISIBLE);
        }else {

            holder.enterButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
        }

        return view;
    }

    private class PropViewHolder {
        ImageView icon;
        TextView name;
        TextView enterButton;
        TextView cancelButton;
    }
}
