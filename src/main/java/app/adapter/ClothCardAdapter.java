/*
 * Shows clothing items as rows of two cards each. setClothes stores the list and refreshes,
 * getCount halves its size rounding up, and getView maps row i to items 2i and 2i+1. Each card
 * shows an icon, a name, a status tag, an optional remaining-days line and a use/cancel button.
 * The button and the whole card are wired to the one click listener passed in, with the bean as
 * the view tag. The mode given at construction decides whether buttons and day counts appear.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.show.bean.ClothInfoBean;

import app.common.LoginPrefs;
import app.common.RichTextBuilder;

import java.util.List;

public class ClothCardAdapter extends BaseAdapter {
    private Activity activity;
    private List<ClothInfoBean> clothes;

    private ImageLoader imageLoader;

    /**
     * Shared by every use button and card layout; the clicked view's tag holds its ClothInfoBean,
     * so the handler gets the data from the view itself.
     */
    private View.OnClickListener clickListener;

    /**
     * Only the value 1 shows the use buttons and the remaining-day lines; any other value hides
     * both.
     */
    private int mode;

    public ClothCardAdapter(Activity activity, int mode, View.OnClickListener listener) {
        clickListener = listener;
        this.activity = activity;
        this.mode = mode;
        LoginPrefs.getInstance();
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes to that list appear only after
     * another refresh; passing null makes getCount return 0.
     */
    public void setClothes(List<ClothInfoBean> clothes) {
        this.clothes = clothes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rows hold two items each, so the count is size/2 rounded up: 4 items give 2 rows, 5 give
        // 3, and the last row's right card is hidden.
        if (null != clothes) {
            int size = clothes.size();
            if ( size % 2 == 0 ) {
                return size / 2;
            } else {
                return size / 2 + 1;
            }
        }

        return 0;
    }

    /**
     * Returns the row position itself, not a bean; the data for a click is read from the clicked
     * view's tag instead.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ClothCardViewHolder viewHolder = null;
        View retView = null;
        // A new row inflates the two-card layout and caches its twelve child views in a holder
        // kept as the view tag. Recycled rows reuse that holder, so every view below is reset on
        // each bind or it would keep an earlier row's state.
        if (view == null) {
            viewHolder = new ClothCardViewHolder();
            retView = View.inflate(activity.getApplicationContext(), R.layout.card_show_cloth_list_item, null);

            viewHolder.leftLayout = (RelativeLayout)retView.findViewById(R.id.rl_motoring1);
            viewHolder.leftIcon = (ImageView)retView.findViewById(R.id.iv_card_motoring_icon1);
            viewHolder.leftStatusTag = (TextView)retView.findViewById(R.id.tv_isuser_motoring1);
            viewHolder.leftName = (TextView)retView.findViewById(R.id.rv_card_motoring_name1);
            viewHolder.leftDeadline = (TextView)retView.findViewById(R.id.rv_card_motoring_effective1);
            viewHolder.leftUseButton = (TextView)retView.findViewById(R.id.user_card_motoring_use1);

            viewHolder.rightLayout = (RelativeLayout)retView.findViewById(R.id.rl_motoring2);
            viewHolder.rightIcon = (ImageView)retView.findViewById(R.id.iv_card_motoring_icon2);
            viewHolder.rightStatusTag = (TextView)retView.findViewById(R.id.tv_isuser_motoring2);
            viewHolder.rightName = (TextView)retView.findViewById(R.id.rv_card_motoring_name2);
            viewHolder.rightDeadline = (TextView)retView.findViewById(R.id.rv_card_motoring_effective2);
            viewHolder.rightUseButton = (TextView)retView.findViewById(R.id.user_card_motoring_use2);

            retView.setTag(viewHolder);
        } else {
            retView = view;
            viewHolder = (ClothCardViewHolder)view.getTag();
        }

        // 左
        int index = i * 2;
        // Row i starts at item 2i, so row 2 shows items 4 and 5.
        if (index < clothes.size()) {
            viewHolder.leftLayout.setVisibility(View.VISIBLE);

            ClothInfoBean cloth = clothes.get(index);

            // Hidden first and shown again only for status 1, so a recycled card never keeps the
            // tag from an earlier item.
            viewHolder.leftStatusTag.setVisibility(View.GONE);
            // Status 1 turns the button into a red 取消 (cancel) on the red drawable and shows the
            // status tag; any other status gives a green 使用 (use) button.
            if (cloth.getStatus() == 1) {
                viewHolder.leftUseButton.setText("取消");
                viewHolder.leftUseButton.setTextColor(Color.parseColor("#fc3d50"));
                viewHolder.leftUseButton.setBackgroundResource(R.drawable.user_card_motoring_use_red);

                viewHolder.leftStatusTag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.leftStatusTag.setVisibility(View.GONE);
                viewHolder.leftUseButton.setText("使用");
                viewHolder.leftUseButton.setTextColor(Color.parseColor("#7bb956"));
                viewHolder.leftUseButton.setBackgroundResource(R.drawable.user_card_motoring_use_green);
            }

            imageLoader.displayImage(cloth.getIcon(), viewHolder.leftIcon);
            if (!TextUtils.isEmpty(cloth.getName())) {
                viewHolder.leftName.setVisibility(View.VISIBLE);
                viewHolder.leftName.setText(cloth.getName());
            } else {
                viewHolder.leftName.setVisibility(View.GONE);
            }

            // The days line needs both a positive deadline and mode 1. It reads 有效期: N天 with the
            // number in its own color, so a deadline of 7 shows 有效期: 7天.
            if (cloth.getDeadline() > 0 && mode == 1) {
                viewHolder.leftDeadline.setVisibility(View.VISIBLE);
                SpannableString spannableString = RichTextBuilder.buildThreeColorText(
                        "有效期: ",  Color.parseColor("#737373"),
                        cloth.getDeadline() + "", Color.parseColor("#af41cf"),
                        "天", Color.parseColor("#737373")
                );
                viewHolder.leftDeadline.setText(spannableString);
            } else {
                viewHolder.leftDeadline.setVisibility(View.GONE);
            }

            // The button and the whole card carry the same listener and the same bean, so the
            // handler decides what to do from which view was clicked.
            viewHolder.leftUseButton.setOnClickListener(clickListener);
            viewHolder.leftUseButton.setTag(cloth);

            viewHolder.leftLayout.setOnClickListener(clickListener);
            viewHolder.leftLayout.setTag(cloth);

            if (mode == 1) {
                viewHolder.leftUseButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.leftUseButton.setVisibility(View.GONE);
            }
        } else {
            viewHolder.leftLayout.setVisibility(View.INVISIBLE);
        }

        // 右
        index++;
        // index is now 2i+1; on the last row of an odd-sized list this test fails.
        if (index < clothes.size()) {
            viewHolder.rightLayout.setVisibility(View.VISIBLE);

            ClothInfoBean cloth = clothes.get(index);

            viewHolder.rightStatusTag.setVisibility(View.GONE);
            if (cloth.getStatus() == 1) {
                viewHolder.rightUseButton.setText("取消");
                viewHolder.rightUseButton.setTextColor(Color.parseColor("#fc3d50"));
                viewHolder.rightUseButton.setBackgroundResource(R.drawable.user_card_motoring_use_red);

                viewHolder.rightStatusTag.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rightStatusTag.setVisibility(View.GONE);
                viewHolder.rightUseButton.setText("使用");
                viewHolder.rightUseButton.setTextColor(Color.parseColor("#7bb956"));
                viewHolder.rightUseButton.setBackgroundResource(R.drawable.user_card_motoring_use_green);
            }

            imageLoader.displayImage(cloth.getIcon(), viewHolder.rightIcon);
            if (!TextUtils.isEmpty(cloth.getName())) {
                viewHolder.rightName.setVisibility(View.VISIBLE);
                viewHolder.rightName.setText(cloth.getName());
            } else {
                viewHolder.rightName.setVisibility(View.GONE);
            }

            if (cloth.getDeadline() > 0 && mode == 1) {
                viewHolder.rightDeadline.setVisibility(View.VISIBLE);
                SpannableString spannableString = RichTextBuilder.buildThreeColorText(
                        "有效期: ",  Color.parseColor("#737373"),
                        cloth.getDeadline() + "", Color.parseColor("#af41cf"),
                        "天", Color.parseColor("#737373")
                );
                viewHolder.rightDeadline.setText(spannableString);
            } else {
                viewHolder.rightDeadline.setVisibility(View.GONE);
            }

            viewHolder.rightUseButton.setOnClickListener(clickListener);
            viewHolder.rightUseButton.setTag(cloth);

            viewHolder.rightLayout.setOnClickListener(clickListener);
            viewHolder.rightLayout.setTag(cloth);

            if (mode == 1) {
                viewHolder.rightUseButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rightUseButton.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so a lone left card stays
            // at its half width.
            viewHolder.rightLayout.setVisibility(View.INVISIBLE);
        }


        return retView;
    }

    /**
     * Holds both halves' views so each findViewById runs once per inflated row.
     */
    private class ClothCardViewHolder {
        RelativeLayout leftLayout;
        ImageView leftIcon;
        TextView leftStatusTag;
        TextView leftName;
        TextView leftDeadline;
        TextView leftUseButton;

        RelativeLayout rightLayout;
        ImageView rightIcon;
        TextView rightStatusTag;
        TextView rightName;
        TextView rightDeadline;
        TextView rightUseButton;
    }
}
