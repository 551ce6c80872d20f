/*
 * Lays out medals two per row in a BaseAdapter: row i shows medals 2i and 2i+1, and the right card
 * is hidden when the list has an odd number of medals. medalType chooses between two layouts. Type
 * 1 shows a wear or cancel button and the remaining time, and wires the button to the caller's
 * click listener with the medal as tag. Type 2 shows only a status badge, on cards one fifth of
 * the screen high. In both layouts, status, indate and isShow pick the texts, colors and
 * backgrounds. Until setMedals is called, the count is zero and no rows are drawn.
 */
package app.adapter;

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
import com.alsania.show.bean.AnchorMedal;

import java.util.List;

/**
 *  勋章列表 Adapter，每行显示两个勋章
 */

public class MedalAdapter extends BaseAdapter {

    /**
     * Null until setMedals is called. getCount treats null as zero rows, so getView, which indexes
     * this list directly, is not reached before then.
     */
    private List<AnchorMedal> medals;
    private Activity activity;

    private ImageLoader imageLoader;
    private LinearLayout.LayoutParams left_params;
    private LinearLayout.LayoutParams right_params;
    /**
     * Holds the full display width in pixels. The constructor halves it for the two cards.
     */
    private int itemWidth;

    private View.OnClickListener clickListener;
    //1：显示佩戴按钮和剩余时间，2：只显示获得状态
    private int medalType;

    /**
     * The card widths are computed once here from the display width and then stay fixed for the
     * life of the adapter.
     */
    public MedalAdapter(Activity mActivity,int type,View.OnClickListener clickListener) {
        activity = mActivity;
        medalType = type;
        this.clickListener = clickListener;
        itemWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
        left_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        right_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Example: a display 1080 px wide gives a left width of 534 and a right width of 540. The
        // same two LayoutParams objects are later set on every row's cards, so they are shared
        // across rows.
        left_params.width = itemWidth / 2 - 6;
        right_params.width = itemWidth / 2;
    }

    /**
     * Replaces both the list and the layout type, so one adapter can switch between type 1 and
     * type 2. The list is stored as given and not copied.
     */
    public void setMedals(List<AnchorMedal> list,int type) {
        medalType = type;
        medals = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // The row count is the medal count divided by two, rounded up: 5 medals give 3 rows, 4
        // give 2 and 0 give 0.
        if (medals != null) {
            int items = medals.size();
            if (items % 2 == 0) {
                return items / 2;
            } else {
                return items / 2 + 1;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the row index itself, not a medal. Code that needs a medal has to index the list
        // as 2i or 2i+1.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        MedalViewHolder holder;
        // Views are inflated and looked up only when the list has no view to recycle. The holder
        // is stored as the view's tag and reused on later calls.
        if (convertView == null) {
            holder = new MedalViewHolder();
            // Inflated with no parent, so the layout params of the XML root are not applied. The
            // card widths come only from the shared params set below.
            convertView = View.inflate(activity.getApplicationContext(), R.layout.card_show_medal_list_item, null);
            holder.leftCard = (RelativeLayout) convertView.findViewById(R.id.rl_motoring1);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon1);
            holder.leftEffective = (TextView) convertView.findViewById(R.id.rv_card_motoring_effective1);
            holder.leftUse = (TextView) convertView.findViewById(R.id.user_card_motoring_use1);
            holder.leftDesc = (TextView) convertView.findViewById(R.id.tv_medal_gift_desc1);
            holder.leftAdorn = (TextView) convertView.findViewById(R.id.iv_medal_adorn1);
            holder.leftTime = (TextView) convertView.findViewById(R.id.tv_medal_gift_time1);
            holder.leftTimeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_medal_time1);

            holder.rightCard = (RelativeLayout) convertView.findViewById(R.id.rl_motoring2);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon2);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon2);
            holder.rightUse = (TextView) convertView.findViewById(R.id.user_card_motoring_use2);
            holder.rightDesc = (TextView) convertView.findViewById(R.id.tv_medal_gift_desc2);
            holder.rightAdorn = (TextView) convertView.findViewById(R.id.iv_medal_adorn2);
            holder.rightTime = (TextView) convertView.findViewById(R.id.tv_medal_gift_time2);
            holder.rightTimeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_medal_time2);

            //宽度是屏幕一半，左边减去6
            holder.leftCard.setLayoutParams(left_params);
            holder.rightCard.setLayoutParams(right_params);
            convertView.setTag(holder);
        } else {
            holder = (MedalViewHolder) convertView.getTag();
        }
        // The left index 2i is inside the list for every row that getCount reports. For example,
        // with 5 medals, row 2 reads index 4.
        if (i * 2 < medals.size()) {
            holder.leftCard.setVisibility(View.VISIBLE);
            AnchorMedal medal = medals.get(i * 2);
            holder.leftDesc.setText(medal.getDesc());
            // Type 1 first sets the time layout and the button back to VISIBLE, because an earlier
            // bind of this recycled row may have hidden them in type 2 or in the expired or
            // not-obtained cases.
            if (medalType == 1) {
                holder.leftTimeLayout.setVisibility(View.VISIBLE);
                holder.leftUse.setVisibility(View.VISIBLE);
                if (medal.getStatus() == 1) {//已拥有
                    // An indate above zero means time is left, and it is shown as a plain number.
                    // Zero or a negative value takes the expired branch.
                    if (medal.getIndate() > 0) {//还有有效期
                        //设置 按钮字体颜色 时间颜色
                        if (medal.getIsShow() == 1) {//设置按钮字体颜色和背景，并显示 佩戴中和显示剩余时间
                            holder.leftUse.setText(activity.getString(R.string.medal_cancel_adorn));
                            holder.leftUse.setTextColor(activity.getResources().getColor(R.color.medal_adorn));
                            holder.leftUse.setBackgroundResource(R.drawable.dotted_line_red);
                            holder.leftTime.setText(medal.getIndate() + "");
                            holder.leftTime.setTextColor(activity.getResources().getColor(R.color.medal_have_time));
                            holder.leftAdorn.setVisibility(View.VISIBLE);
                            holder.leftAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_icon);
                            holder.leftAdorn.setText("佩戴中");
                        } else if (medal.getIsShow() == 0) {//设置按钮字体颜色和背景，显示剩余时间
                            holder.leftUse.setText(activity.getString(R.string.medal_adorn));
                            holder.leftUse.setTextColor(activity.getResources().getColor(R.color.color_purple_af));
                            holder.leftUse.setBackgroundResource(R.drawable.dotted_line_orange);
                            holder.leftTime.setText(medal.getIndate() + "");
                            holder.leftTime.setTextColor(activity.getResources().getColor(R.color.medal_have_time));
                            holder.leftAdorn.setVisibility(View.INVISIBLE);
                        }
                    } else {//有效期已过
                        holder.leftAdorn.setVisibility(View.INVISIBLE);
                        holder.leftUse.setText(activity.getString(R.string.medal_have_expired));
                        holder.leftUse.setTextColor(activity.getResources().getColor(R.color.no_medal));
                        holder.leftUse.setBackgroundResource(R.drawable.dotted_line_gray);
                        holder.leftTimeLayout.setVisibility(View.INVISIBLE);
                    }
                } else if (medal.getStatus() == 0) {//未获得
                    holder.leftUse.setText(activity.getString(R.string.medal_not_get));
                    holder.leftTimeLayout.setVisibility(View.INVISIBLE);
                    holder.leftUse.setTextColor(activity.getResources().getColor(R.color.no_medal));
                    holder.leftUse.setBackgroundResource(R.drawable.dotted_line_gray);
                    holder.leftAdorn.setVisibility(View.INVISIBLE);
                }
            } else if (medalType == 2) {
                //高度为屏幕高度的五分之一
                ViewGroup.LayoutParams layoutParams = holder.leftCard.getLayoutParams();
                layoutParams.height = activity.getResources().getDisplayMetrics().heightPixels / 5;
                holder.leftCard.setLayoutParams(layoutParams);
                //隐藏 按钮和 时间
                holder.leftUse.setVisibility(View.GONE);
                holder.leftTimeLayout.setVisibility(View.GONE);
                // In type 2 the badge is always visible. Only its background and text vary with
                // status, indate and isShow.
                holder.leftAdorn.setVisibility(View.VISIBLE);
                if (medal.getStatus() == 1) {//已拥有
                    if (medal.getIndate() > 0) {//还有有效期
                        if (medal.getIsShow() == 1) {//显示 佩戴中
                            holder.leftAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_icon);
                            holder.leftAdorn.setText("佩戴中");
                        } else if (medal.getIsShow() == 0) {//显示 已获得
                            holder.leftAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_haved_icon);
                            holder.leftAdorn.setText("已获得");
                        }
                    } else {//有效期已过
                        holder.leftAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_over_icon);
                        holder.leftAdorn.setText("已过期");
                    }
                } else if (medal.getStatus() == 0) {//未获得
                    holder.leftAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_no_have_icon);
                    holder.leftAdorn.setText("未获得");
                    holder.leftTimeLayout.setVisibility(View.GONE);
                }
            }
            // The icon is loaded for both types, after the status views are set.
            imageLoader.displayImage(medal.getMedalUrl(), holder.leftIcon);
            // 点击事件
            if (medalType == 1&&medal.getStatus()==1) {
                holder.leftUse.setOnClickListener(clickListener);
                holder.leftUse.setTag(medal);
            } else {
                holder.leftUse.setOnClickListener(null);
                holder.leftUse.setTag(null);
            }
            // 处理右边的数据
        }
        // The right index 2i+1 is past the end only on the last row of an odd-length list. For
        // example, with 5 medals, row 2 would need index 5.
        if (i * 2 + 1 < medals.size()) {
            // A recycled row whose right card was hidden earlier has it shown again here.
            holder.rightCard.setVisibility(View.VISIBLE);
            AnchorMedal medal = medals.get(i * 2 + 1);
            holder.rightDesc.setText(medal.getDesc());
            if (medalType == 1) {
                holder.rightUse.setVisibility(View.VISIBLE);
                holder.rightTimeLayout.setVisibility(View.VISIBLE);

                if (medal.getStatus() == 1) {//已拥有
                    if (medal.getIndate() > 0) {//还有有效期
                        if (medal.getIsShow() == 1) {//设置按钮字体颜色和背景，并显示 佩戴中和显示剩余时间
                            holder.rightUse.setText(activity.getString(R.string.medal_cancel_adorn));
                            holder.rightUse.setTextColor(activity.getResources().getColor(R.color.medal_adorn));
                            holder.rightUse.setBackgroundResource(R.drawable.dotted_line_red);
                            holder.rightTime.setText(medal.getIndate() + "");
                            holder.rightTime.setTextColor(activity.getResources().getColor(R.color.medal_have_time));
                            holder.rightAdorn.setVisibility(View.VISIBLE);
                            holder.rightAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_icon);
                            holder.rightAdorn.setText("佩戴中");
                        } else if (medal.getIsShow() == 0) {//设置按钮字体颜色和背景，显示剩余时间
                            holder.rightUse.setText(activity.getString(R.string.medal_adorn));
                            holder.rightUse.setTextColor(activity.getResources().getColor(R.color.color_purple_af));
                            holder.rightUse.setBackgroundResource(R.drawable.dotted_line_orange);
                            holder.rightTime.setText(medal.getIndate() + "");
                            holder.rightTime.setTextColor(activity.getResources().getColor(R.color.medal_have_time));

                            holder.rightAdorn.setVisibility(View.INVISIBLE);
                        }
                    } else {//有效期已过
                        holder.rightAdorn.setVisibility(View.INVISIBLE);
                        holder.rightUse.setText(activity.getString(R.string.medal_have_expired));
                        holder.rightUse.setTextColor(activity.getResources().getColor(R.color.no_medal));
                        holder.rightUse.setBackgroundResource(R.drawable.dotted_line_gray);
                        holder.rightTimeLayout.setVisibility(View.INVISIBLE);
                    }
                } else if (medal.getStatus() == 0) {//未获得
                    holder.rightUse.setText(activity.getString(R.string.medal_not_get));
                    holder.rightTimeLayout.setVisibility(View.INVISIBLE);
                    holder.rightUse.setTextColor(activity.getResources().getColor(R.color.no_medal));
                    holder.rightUse.setBackgroundResource(R.drawable.dotted_line_gray);
                    holder.rightAdorn.setVisibility(View.INVISIBLE);
                }
            } else if (medalType == 2) {
                //高度为屏幕高度的五分之一
                ViewGroup.LayoutParams layoutParams = holder.rightCard.getLayoutParams();
                // These are the shared right_params, so this height applies to every right card in
                // the same way as on the left.
                layoutParams.height = activity.getResources().getDisplayMetrics().heightPixels / 5;
                holder.rightCard.setLayoutParams(layoutParams);
                //隐藏 按钮和 时间
                holder.rightUse.setVisibility(View.GONE);
                holder.rightTimeLayout.setVisibility(View.GONE);
                holder.rightAdorn.setVisibility(View.VISIBLE);
                if (medal.getStatus() == 1) {//已拥有
                    if (medal.getIndate() > 0) {//还有有效期
                        if (medal.getIsShow() == 1) {//显示 佩戴中
                            holder.rightAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_icon);
                            holder.rightAdorn.setText("佩戴中");
                        } else if (medal.getIsShow() == 0) {//显示 已获得
                            holder.rightAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_haved_icon);
                            holder.rightAdorn.setText("已获得");
                        }
                    } else {//有效期已过
                        holder.rightAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_over_icon);
                        holder.rightAdorn.setText("已过期");
                    }
                } else if (medal.getStatus() == 0) {//未获得
                    holder.rightAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_no_have_icon);
                    holder.rightAdorn.setText("未获得");
                    holder.rightTimeLayout.setVisibility(View.GONE);
                }
            }
            imageLoader.displayImage(medal.getMedalUrl(), holder.rightIcon);
            // Follows the same rule as the left card: only owned medals in type 1 are clickable,
            // and the handler reads the medal from the tag.
            if (medalType == 1&&medal.getStatus()==1) {
                //点击事件
                holder.rightUse.setOnClickListener(clickListener);
                holder.rightUse.setTag(medal);
            } else {
                holder.rightUse.setOnClickListener(null);
                holder.rightUse.setTag(null);
            }
        }else {
            //没有右边的数据则隐藏右边的card
            holder.rightCard.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds both cards' views for one row, so getView can skip findViewById when the row is
     * recycled.
     */
    private class MedalViewHolder {
        RelativeLayout leftCard;
        ImageView leftIcon;
        TextView leftEffective;
        TextView leftUse;
        TextView leftDesc;
        TextView leftTime;
        TextView leftAdorn;
        RelativeLayout leftTimeLayout;
        RelativeLayout rightCard;
        ImageView rightIcon;
        TextView rightUse;
        TextView rightDesc;
        TextView rightAdorn;
        TextView rightTime;
        RelativeLayout rightTimeLayout;
    }

}
