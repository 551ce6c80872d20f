/*
 * Lays out a list of PrettyBean items two per row, so list row i holds bean 2i in a left card and
 * bean 2i+1 in a right card. The constructor sizes both cards once from the screen width, and
 * every inflated row reuses those same two layout parameter objects. setPrettyBeans swaps in the
 * list and triggers a refresh. getCount then reports half the size rounded up, and getView fills
 * each half of a row or hides it when its index runs past the list. The use and cancel buttons
 * carry their bean as a tag and share one click listener supplied by the caller.
 */
package ui.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.PrettyBean;

import java.util.List;

import app.common.DensityUtils;

public class PrettyCardAdapter extends BaseAdapter{
    private Activity activity;
    private List<PrettyBean> prettyBeans;
    private View.OnClickListener clickListener;
    /**
     * Compared only against 1 in getView: 1 shows both buttons on every card, and any other value
     * hides them.
     */
    private int actionMode;
    /**
     * One instance is set on the left container of every row, so altering it after rows exist
     * changes all of them at once; the same holds for rightParams.
     */
    private LinearLayout.LayoutParams leftParams;
    private LinearLayout.LayoutParams rightParams;
    private int screenWidth;
    private ImageLoader imageLoader;

    public PrettyCardAdapter(Activity activity, int actionMode,
                             View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.activity = activity;
        this.actionMode = actionMode;
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The screen width minus 18dp of gaps is split into two equal cards, and the height keeps
        // a 153:172 ratio to the width; with screenWidth 1080 and dp2px(18) returning 54, width is
        // (1080 - 54) / 2 = 513 and height is 153 * 513 / 172 = 456 after integer division.
        leftParams.width = (screenWidth - DensityUtils.dp2px(activity, 18.0F)) / 2;
        leftParams.height = 153 * leftParams.width / 172;
        // A 4dp right margin here and a 4dp left margin on the right card leave 8dp between the
        // two cards; both cards get 3dp on top.
        leftParams.setMargins(0, DensityUtils.dp2px(activity, 3.0F), DensityUtils.dp2px(activity, 4.0F), 0);
        rightParams.width = leftParams.width;
        rightParams.height = leftParams.height;
        rightParams.setMargins(DensityUtils.dp2px(activity, 4.0F), DensityUtils.dp2px(activity, 3.0F), 0, 0);
        imageLoader = ImageLoader.getInstance(activity);
    }

    /**
     * Keeps the caller's list reference and asks the list to redraw; passing null makes getCount
     * return 0, so no rows are requested.
     */
    public void setPrettyBeans(List<PrettyBean> prettyBeans) {
        this.prettyBeans = prettyBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (prettyBeans != null) {
            int size = prettyBeans.size();
            // Rounds up so an odd last bean still gets its own row: 5 beans give 5 / 2 + 1 = 3
            // rows, and 4 beans give 2.
            return size % 2 == 0 ? size / 2 : (size / 2 + 1);
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns the row index itself, boxed, rather than a bean, because one row stands for two
        // beans.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PrettyViewHolder holder;
        // Only new rows are inflated and searched for their views; recycled rows take the cached
        // views back from the holder stored in their tag.
        if (view == null) {
            holder = new PrettyViewHolder();
            view = View.inflate(activity.getApplicationContext(), R.layout.card_show_luck_num_list_item, null);
            holder.leftContainer = (RelativeLayout) view.findViewById(R.id.rl_motoring1);
            holder.leftDeadline = (TextView) view.findViewById(R.id.rv_card_motoring_effective1);
            holder.leftUseButton = (TextView) view.findViewById(R.id.user_card_motoring_use1);
            holder.leftCancelButton = (TextView) view.findViewById(R.id.user_card_motoring_cancleuser1);
            holder.leftPrice = (TextView) view.findViewById(R.id.tv_pretty_price1);
            holder.leftIcon = (ImageView) view.findViewById(R.id.iv_card_motoring_icon1);
            holder.leftUseState = (ImageView) view.findViewById(R.id.iv_left_pretty_use_state);

            holder.rightContainer = (RelativeLayout) view.findViewById(R.id.rl_motoring2);
            holder.rightDeadline = (TextView) view.findViewById(R.id.rv_card_motoring_effective2);
            holder.rightUseButton = (TextView) view.findViewById(R.id.user_card_motoring_use2);
            holder.rightCancelButton = (TextView) view.findViewById(R.id.user_card_motoring_cancleuser2);
            holder.rightPrice = (TextView) view.findViewById(R.id.tv_pretty_price2);
            holder.rightIcon = (ImageView) view.findViewById(R.id.iv_card_motoring_icon2);
            holder.rightUseState = (ImageView) view.findViewById(R.id.iv_right_pretty_use_state);

            // The card sizes come from the computed shared params, replacing whatever size the
            // layout file gives these containers.
            holder.leftContainer.setLayoutParams(leftParams);
            holder.rightContainer.setLayoutParams(rightParams);
            view.setTag(holder);
        } else {
            holder = (PrettyViewHolder) view.getTag();
        }

        // Row i reads beans 2i and 2i+1; with 5 beans, row 2 shows index 4 on the left and hides
        // the right card because 5 is not below the size.
        int beanIndex = i * 2;
        // Every branch below sets visibility both ways, because a recycled row may still show a
        // card, label, image or button left over from its previous bean.
        if (beanIndex < prettyBeans.size()) {
            holder.leftContainer.setVisibility(View.VISIBLE);
            PrettyBean bean = prettyBeans.get(beanIndex);
            imageLoader.displayImage(bean.getIcon(), holder.leftIcon);
            holder.leftPrice.setText(bean.getName());

            // Status 1 labels the button 取消 and shows the state image; any other status labels it
            // 使用 and hides that image.
            if (bean.getStatus() == 1) {
                holder.leftUseButton.setText("取消");
                holder.leftUseState.setVisibility(View.VISIBLE);
            } else {
                holder.leftUseButton.setText("使用");
                holder.leftUseState.setVisibility(View.GONE);
            }

            // A deadline of 0 is still shown, as 0 days; only negative values hide the line.
            if (bean.getDeadline() >= 0) {
                holder.leftDeadline.setVisibility(View.VISIBLE);
                holder.leftDeadline.setText("有效期： " + bean.getDeadline() + "天");
            } else {
                holder.leftDeadline.setVisibility(View.GONE);
            }
            holder.leftUseButton.setOnClickListener(clickListener);
            // The bean travels on the button's tag so the one shared listener can find which bean
            // was clicked, while the clicked view itself tells use from cancel.
            holder.leftUseButton.setTag(bean);
            holder.leftCancelButton.setOnClickListener(clickListener);
            holder.leftCancelButton.setTag(bean);
            if (actionMode == 1) {
                holder.leftUseButton.setVisibility(View.VISIBLE);
                holder.leftCancelButton.setVisibility(View.VISIBLE);
            } else {
                holder.leftUseButton.setVisibility(View.GONE);
                holder.leftCancelButton.setVisibility(View.GONE);
            }
        } else {
            holder.leftContainer.setVisibility(View.GONE);
        }

        // Moves to index 2i+1 and fills the right card exactly as the left one, using the
        // right-hand views.
        beanIndex++;
        if (beanIndex < prettyBeans.size()) {
            holder.rightContainer.setVisibility(View.VISIBLE);
            PrettyBean bean = prettyBeans.get(beanIndex);
            imageLoader.displayImage(bean.getIcon(), holder.rightIcon);
            holder.rightPrice.setText(bean.getName());
            if (bean.getStatus() == 1) {
                holder.rightUseButton.setText("取消");
                holder.rightUseState.setVisibility(View.VISIBLE);
            } else {
                holder.rightUseButton.setText("使用");
                holder.rightUseState.setVisibility(View.GONE);
            }
            if (bean.getDeadline() >= 0) {
                holder.rightDeadline.setVisibility(View.VISIBLE);
                holder.rightDeadline.setText("有效期： " + bean.getDeadline() + "天");
            } else {
                holder.rightDeadline.setVisibility(View.GONE);
            }
            holder.rightUseButton.setOnClickListener(clickListener);
            holder.rightUseButton.setTag(bean);
            holder.rightCancelButton.setOnClickListener(clickListener);
            holder.rightCancelButton.setTag(bean);
            if (actionMode == 1) {
                holder.rightUseButton.setVisibility(View.VISIBLE);
                holder.rightCancelButton.setVisibility(View.VISIBLE);
            } else {
                holder.rightUseButton.setVisibility(View.GONE);
                holder.rightCancelButton.setVisibility(View.GONE);
            }
        } else {
            holder.rightContainer.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the views of both cards of a row so findViewById runs only once per inflated row.
     */
    private class PrettyViewHolder {
        RelativeLayout leftContainer;
        TextView leftDeadline;
        TextView leftUseButton;
        TextView leftCancelButton;
        TextView leftPrice;
        ImageView leftIcon;
        ImageView leftUseState;

        RelativeLayout rightContainer;
        TextView rightDeadline;
        TextView rightUseButton;
        TextView rightCancelButton;
        TextView rightPrice;
        ImageView rightIcon;
        ImageView rightUseState;

    }
}
