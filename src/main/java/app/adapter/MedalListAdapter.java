/*
 * Shows UserMedal entries two to a list row, in a left cell and a right cell, in one of two
 * display modes. setMedals replaces the list and the mode together and triggers a redraw. Mode 1
 * shows a time row and an action button; for an obtained medal the button's click goes to the
 * shared listener, with the medal as the button's tag. Mode 2 hides the button and the time row
 * and shows only a status badge in a taller cell. Cell widths come from the screen width, which is
 * read once in the constructor.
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
import com.alsania.show.bean.UserMedal;
import app.common.LoginPrefs;

import java.util.List;

public class MedalListAdapter extends BaseAdapter {

    private final ImageLoader imageLoader;
    /**
     * Full display width in pixels, read once at construction; later size changes do not update
     * it.
     */
    private final int itemWidth;
    /**
     * The two parameter objects are created once and attached to the cells of every inflated row,
     * so any change made to one of them reaches all cells on that side.
     */
    private final LinearLayout.LayoutParams leftParams;
    private final LinearLayout.LayoutParams rightParams;
    private Activity activity;
    /**
     * 1 selects the interactive layout with action button and time row, and 2 selects the
     * badge-only layout. Any other value runs neither branch, so the cells keep their inflated or
     * recycled state apart from text, icon and visibility.
     */
    private int mode;

    /**
     * Null until setMedals is called; getView reads it without a null check and relies on getCount
     * being zero while it is null.
     */
    private List<UserMedal> medals;
    /**
     * Shared by the left and right action buttons; the handler can read the UserMedal from the
     * clicked view's tag.
     */
    private View.OnClickListener clickListener;

    private LoginPrefs medalHelper;

    /**
     * The mode given here applies only until setMedals replaces it.
     */
    public MedalListAdapter(Activity activity, int mode, View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        this.activity = activity;
        this.mode = mode;
        medalHelper = LoginPrefs.getInstance();

        itemWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();

        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
        leftParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The left cell gets half the width minus 6 pixels and the right cell exactly half; on a
        // 1080-pixel screen that is 534 and 540.
        leftParams.width = itemWidth / 2 - 6;
        rightParams.width = itemWidth / 2;

    }

    /**
     * The mode and the list are replaced before notifyDataSetChanged, so the redraw binds the new
     * list with the new mode.
     */
    public void setMedals(List<UserMedal> medals, int mode) {
        this.mode = mode;
        this.medals = medals;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // two medals per row
        if (medals != null) {
            // Rows are the medal count halved and rounded up: 5 medals give 2 + 1 = 3 rows, the
            // last holding only a left cell, while 4 medals give 2 rows.
            int count = medals.size();
            if (count % 2 == 0) {
                return count / 2;
            } else {
                return count / 2 + 1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns the row index, not a medal.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MedalViewHolder holder = null;
        if (view == null) {
            holder = new MedalViewHolder();
            // Inflated against the application context rather than the activity.
            view = View.inflate(activity.getApplicationContext(), R.layout.card_show_medal_list_item, null);
            //左
            holder.leftRow = (RelativeLayout) view.findViewById(R.id.rl_motoring1);
            holder.leftIcon = (ImageView) view.findViewById(R.id.iv_card_motoring_icon1);
            holder.leftUseButton = (TextView) view.findViewById(R.id.user_card_motoring_use1);
            holder.leftDesc = (TextView) view.findViewById(R.id.tv_medal_gift_desc1);
            holder.leftAdorn = (TextView) view.findViewById(R.id.iv_medal_adorn1);
            holder.leftTime = (TextView) view.findViewById(R.id.tv_medal_gift_time1);
            holder.leftTimeRow = (RelativeLayout) view.findViewById(R.id.rl_medal_time1);
            //右
            holder.rightRow = (RelativeLayout) view.findViewById(R.id.rl_motoring2);
            holder.rightIcon = (ImageView) view.findViewById(R.id.iv_card_motoring_icon2);
            holder.rightIcon = (ImageView) view.findViewById(R.id.iv_card_motoring_icon2);
            holder.rightUseButton = (TextView) view.findViewById(R.id.user_card_motoring_use2);
            holder.rightDesc = (TextView) view.findViewById(R.id.tv_medal_gift_desc2);
            holder.rightAdorn = (TextView) view.findViewById(R.id.iv_medal_adorn2);
            holder.rightTime = (TextView) view.findViewById(R.id.tv_medal_gift_time2);
            holder.rightTimeRow = (RelativeLayout) view.findViewById(R.id.rl_medal_time2);

            // Width parameters are attached only at inflation, so recycled rows keep them.
            holder.leftRow.setLayoutParams(leftParams);
            holder.rightRow.setLayoutParams(rightParams);

            view.setTag(holder);

        } else {
            holder = (MedalViewHolder) view.getTag();
        }

        // Row i covers medals 2i and 2i + 1; for example, row 2 shows positions 4 and 5.
        int limit = i * 2;
        int leftPosition = limit;
        int rightPosition = leftPosition + 1;

        // For any row counted by getCount, 2i is below the list size, so this branch runs for
        // every row.
        if (leftPosition < medals.size()) {
            holder.leftRow.setVisibility(View.VISIBLE);
            UserMedal medal = medals.get(leftPosition);
            holder.leftDesc.setText(medal.getDesc());

            // The time row and action button are made visible first because mode 2 may have left
            // them GONE on a recycled row.
            if (mode == 1) {
                holder.leftTimeRow.setVisibility(View.VISIBLE);
                holder.leftUseButton.setVisibility(View.VISIBLE);
                // Status 1 with a positive indate picks the button and badge by isShow. Status 1
                // with an indate of zero or less shows the expired state and hides the time row,
                // and status 0 shows the not-obtained state. Any other status leaves these views
                // as a recycled row last set them.
                if (medal.getStatus() == 1) {
                    if (medal.getIndate() > 0) {//过期时间
                        // An isShow value other than 0 or 1 leaves the button, time and badge
                        // unchanged.
                        if (medal.getIsShow() == 1) {//是否佩戴 0 未佩戴，1佩戴
                            holder.leftUseButton.setText(activity.getString(R.string.medal_cancel_adorn));
                            holder.leftUseButton.setTextColor(activity.getResources().getColor(R.color.medal_adorn));
                            holder.leftUseButton.setBackgroundResource(R.drawable.dotted_line_red);
                            // Appending "" turns the int into text; passing the int straight to
                            // setText would make the platform treat it as a string resource id.
                            holder.leftTime.setText(medal.getIndate() + "");
                            holder.leftTime.setTextColor(activity.getResources().getColor(R.color.medal_have_time));

                            holder.leftAdorn.setVisibility(View.VISIBLE);
                            holder.leftAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_icon);
                            holder.leftAdorn.setText("佩戴中");
                        } else if (medal.getIsShow() == 0) {
                            holder.leftUseButton.setText(activity.getString(R.string.medal_adorn));
                            holder.leftUseButton.setTextColor(activity.getResources().getColor(R.color.color_purple_af));
                            holder.leftUseButton.setBackgroundResource(R.drawable.dotted_line_orange);
                            holder.leftTime.setText(medal.getIndate() + "");
                            holder.leftTime.setTextColor(activity.getResources().getColor(R.color.medal_have_time));

                            // LinearLayout.INVISIBLE is the same constant as View.INVISIBLE.
                            holder.leftAdorn.setVisibility(LinearLayout.INVISIBLE);
                        }
                    } else {
                        holder.leftAdorn.setVisibility(LinearLayout.INVISIBLE);
                        holder.leftUseButton.setText(activity.getString(R.string.medal_have_expired));
                        holder.leftUseButton.setTextColor(activity.getResources().getColor(R.color.no_medal));
                        holder.leftUseButton.setBackgroundResource(R.drawable.dotted_line_gray);

                        // INVISIBLE keeps the time row's space, so an expired cell keeps the same
                        // height as an owned one.
                        holder.leftTimeRow.setVisibility(View.INVISIBLE);
                    }
                } else if (medal.getStatus() == 0) {
                    holder.leftUseButton.setText(activity.getString(R.string.medal_not_get));

                    holder.leftTimeRow.setVisibility(View.INVISIBLE);
                    holder.leftUseButton.setTextColor(activity.getResources().getColor(R.color.no_medal));
                    holder.leftUseButton.setBackgroundResource(R.drawable.dotted_line_gray);

                    holder.leftAdorn.setVisibility(View.INVISIBLE);
                }
            } else if (mode == 2) {
                // These are the shared parameters attached at inflation. The height becomes a
                // fifth of the screen height, for example 384 pixels on a 1920-pixel-tall screen,
                // and that height then applies to every left cell.
                ViewGroup.LayoutParams params = holder.leftRow.getLayoutParams();
                params.height = activity.getResources().getDisplayMetrics().heightPixels / 5;

                holder.leftRow.setLayoutParams(params);
                // GONE removes the button and the time row from layout, unlike the INVISIBLE
                // states of mode 1.
                holder.leftUseButton.setVisibility(View.GONE);
                holder.leftAdorn.setVisibility(View.VISIBLE);
                holder.leftTimeRow.setVisibility(View.GONE);
                if (medal.getStatus() == 1) {
                    if (medal.getIndate() > 0) {//过期时间

                        if (medal.getIsShow() == 1) {//是否佩戴 0 未佩戴，1佩戴
                            holder.leftAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_icon);
                            holder.leftAdorn.setText("佩戴中");
                        } else if (medal.getIsShow() == 0) {
                            holder.leftAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_haved_icon);
                            holder.leftAdorn.setText("已获得");

                        }
                    } else {

                        holder.leftAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_over_icon);
                        holder.leftAdorn.setText("已过期");

                    }
                } else if (medal.getStatus() == 0) {
                    holder.leftAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_no_have_icon);
                    holder.leftAdorn.setText("未获得");

                    holder.leftTimeRow.setVisibility(View.GONE);
                }

            }
            // The icon is loaded after the status branches in both modes.
            imageLoader.displayImage(medal.getMedalUrl(), holder.leftIcon);

            // In mode 1, only obtained medals get the listener and the medal tag. Clearing both
            // for other statuses stops a recycled button from reporting a medal that its cell no
            // longer shows. Mode 2 leaves the listener as it is, but the button is GONE.
            if (mode == 1) {
                if (medal.getStatus() == 1) {
                    holder.leftUseButton.setOnClickListener(clickListener);
                    holder.leftUseButton.setTag(medal);
                } else {
                    holder.leftUseButton.setOnClickListener(null);
                    holder.leftUseButton.setTag(null);
                }
            }
        }

        // On the last row of an odd-sized list this position is past the end, and the else branch
        // hides the right cell.
        if (rightPosition < medals.size()) {
            holder.rightRow.setVisibility(View.VISIBLE);
            UserMedal medal = medals.get(rightPosition);
            holder.rightDesc.setText(medal.getDesc());

            // Same status and mode handling as the left cell, applied to the right cell's views.
            if (mode == 1) {
                holder.rightUseButton.setVisibility(View.VISIBLE);
                holder.rightTimeRow.setVisibility(View.VISIBLE);
                if (medal.getStatus() == 1) {
                    if (medal.getIndate() > 0) {//过期时间
                        if (medal.getIsShow() == 1) {//是否佩戴 0 未佩戴，1佩戴
                            holder.rightUseButton.setText(activity.getString(R.string.medal_cancel_adorn));
                            holder.rightUseButton.setTextColor(activity.getResources().getColor(R.color.medal_adorn));
                            holder.rightUseButton.setBackgroundResource(R.drawable.dotted_line_red);
                            holder.rightTime.setText(medal.getIndate() + "");
                            holder.rightTime.setTextColor(activity.getResources().getColor(R.color.medal_have_time));

                            holder.rightAdorn.setVisibility(View.VISIBLE);
                            holder.rightAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_icon);
                            holder.rightAdorn.setText("佩戴中");
                        } else if (medal.getIsShow() == 0) {
                            holder.rightUseButton.setText(activity.getString(R.string.medal_adorn));
                            holder.rightUseButton.setTextColor(activity.getResources().getColor(R.color.color_purple_af));
                            holder.rightUseButton.setBackgroundResource(R.drawable.dotted_line_orange);
                            holder.rightTime.setText(medal.getIndate() + "");
                            holder.rightTime.setTextColor(activity.getResources().getColor(R.color.medal_have_time));

                            holder.rightAdorn.setVisibility(LinearLayout.INVISIBLE);
                        }
                    } else {
                        holder.rightAdorn.setVisibility(LinearLayout.INVISIBLE);
                        holder.rightUseButton.setText(activity.getString(R.string.medal_have_expired));
                        holder.rightUseButton.setTextColor(activity.getResources().getColor(R.color.no_medal));
                        holder.rightUseButton.setBackgroundResource(R.drawable.dotted_line_gray);

                        holder.rightTimeRow.setVisibility(View.INVISIBLE);
                    }
                } else if (medal.getStatus() == 0) {
                    holder.rightUseButton.setText(activity.getString(R.string.medal_not_get));

                    holder.rightTimeRow.setVisibility(View.INVISIBLE);
                    holder.rightUseButton.setTextColor(activity.getResources().getColor(R.color.no_medal));
                    holder.rightUseButton.setBackgroundResource(R.drawable.dotted_line_gray);

                    holder.rightAdorn.setVisibility(View.INVISIBLE);
                }
            } else if (mode == 2) {
                // These are the shared right-cell parameters, so the fifth-of-screen height
                // applies to every right cell.
                ViewGroup.LayoutParams params = holder.rightRow.getLayoutParams();
                params.height = activity.getResources().getDisplayMetrics().heightPixels / 5;

                holder.rightRow.setLayoutParams(params);

                holder.rightUseButton.setVisibility(View.GONE);
                holder.rightAdorn.setVisibility(View.VISIBLE);
                holder.rightTimeRow.setVisibility(View.GONE);
                if (medal.getStatus() == 1) {
                    if (medal.getIndate() > 0) {//过期时间
                        if (medal.getIsShow() == 1) {//是否佩戴 0 未佩戴，1佩戴
                            holder.rightAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_icon);
                            holder.rightAdorn.setText("佩戴中");
                        } else if (medal.getIsShow() == 0) {
                            holder.rightAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_haved_icon);
                            holder.rightAdorn.setText("已获得");

                        }
                    } else {
                        holder.rightAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_over_icon);
                        holder.rightAdorn.setText("已过期");

                    }
                } else if (medal.getStatus() == 0) {
                    holder.rightAdorn.setBackgroundResource(R.drawable.privilege_medal_adorn_no_have_icon);
                    holder.rightAdorn.setText("未获得");

                    holder.rightTimeRow.setVisibility(View.GONE);
                }
            }
            imageLoader.displayImage(medal.getMedalUrl(), holder.rightIcon);
            // Listener and tag are set or cleared on the same rule as the left button.
            if (mode == 1) {
                if (medal.getStatus() == 1) {
                    holder.rightUseButton.setOnClickListener(clickListener);
                    holder.rightUseButton.setTag(medal);
                } else {
                    holder.rightUseButton.setOnClickListener(null);
                    holder.rightUseButton.setTag(null);
                }
            }
        } else {
            // GONE drops the empty right cell from layout; when a recycled row is bound again with
            // a right medal, the branch above makes it visible once more.
            holder.rightRow.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds both cells' views for one row so a recycled row rebinds without lookups.
     */
    private class MedalViewHolder {
        ImageView leftIcon;
        ImageView rightIcon;
        TextView leftDesc;
        TextView leftTime;
        TextView leftUseButton;
        TextView leftAdorn;
        TextView rightDesc;
        TextView rightTime;
        TextView rightUseButton;
        TextView rightAdorn;
        RelativeLayout leftRow;
        RelativeLayout leftTimeRow;
        RelativeLayout rightTimeRow;
        RelativeLayout rightRow;
    }

}
