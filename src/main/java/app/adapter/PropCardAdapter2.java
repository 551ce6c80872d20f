/*
 * Shows prop entries as rows of two cards. setProps stores the list, getCount halves its size
 * rounding up, and getView fills items 2i and 2i+1 for row i. Each card shows the anchor's rounded
 * avatar, a tag image loaded from the prop's picture URL, the anchor nickname and a remaining-days
 * line when that value is positive. It also has two buttons, one labelled 进入房间 (enter room). Both
 * buttons share the listener passed in and carry the prop bean as their tag; only mode 1 shows
 * them.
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

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;

import app.common.RichTextBuilder;

import java.util.List;

public class PropCardAdapter2 extends BaseAdapter {
    private Activity activity;
    private List<PropShallBean> props;

    private ImageLoader imageLoader;

    /**
     * Receives clicks from both buttons of every card; the handler tells them apart by the clicked
     * view and reads the PropShallBean from its tag.
     */
    private View.OnClickListener clickListener;

    /**
     * Only the value 1 shows the use and cancel buttons; the remaining-days line ignores mode.
     */
    private int mode;

    public PropCardAdapter2(Activity activity, int mode, View.OnClickListener listener) {
        clickListener = listener;
        this.activity = activity;
        this.mode = mode;
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
    }

    /**
     * Stores the given list by reference and refreshes; null leaves getCount at 0.
     */
    public void setProps(List<PropShallBean> props) {
        this.props = props;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up to whole rows: 3 props give 3/2+1 = 2 rows, and the second row has only its
        // left card.
        if (null != props) {
            int size = props.size();
            if ( size % 2 == 0 ) {
                return size / 2;
            } else {
                return size / 2 + 1;
            }
        }

        return 0;
    }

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
        PropCardViewHolder viewHolder = null;
        View retView = null;
        // Inflates the two-card layout once per row view and caches fourteen children in the
        // holder. Recycled views get the holder back from the tag, so each view is set again on
        // every bind.
        if (view == null) {
            viewHolder = new PropCardViewHolder();
            retView = View.inflate(activity.getApplicationContext(), R.layout.card_show_ward_list_item, null);

            viewHolder.leftLayout = retView.findViewById(R.id.rl_motoring1);
            viewHolder.leftIcon = retView.findViewById(R.id.iv_card_motoring_icon1);
            viewHolder.leftUserTag = retView.findViewById(R.id.tv_isuser_motoring1);
            viewHolder.leftName = retView.findViewById(R.id.rv_card_motoring_name1);
            viewHolder.leftEffective = retView.findViewById(R.id.rv_card_motoring_effective1);
            viewHolder.leftUseButton = retView.findViewById(R.id.user_card_motoring_use1);
            viewHolder.leftCancelButton = retView.findViewById(R.id.user_card_motoring_cancleuser1);

            viewHolder.rightLayout = retView.findViewById(R.id.rl_motoring2);
            viewHolder.rightIcon = retView.findViewById(R.id.iv_card_motoring_icon2);
            viewHolder.rightUserTag = retView.findViewById(R.id.tv_isuser_motoring2);
            viewHolder.rightName = retView.findViewById(R.id.rv_card_motoring_name2);
            viewHolder.rightEffective = retView.findViewById(R.id.rv_card_motoring_effective2);
            viewHolder.rightUseButton = retView.findViewById(R.id.user_card_motoring_use2);
            viewHolder.rightCancelButton = retView.findViewById(R.id.user_card_motoring_cancleuser2);

            retView.setTag(viewHolder);
        } else {
            retView = view;
            viewHolder = (PropCardViewHolder)view.getTag();
        }

        // 左
        int index = i * 2;
        // Row i shows items 2i and 2i+1, so row 1 shows props 2 and 3.
        if (index < props.size()) {
            viewHolder.leftLayout.setVisibility(View.VISIBLE);

            PropShallBean prop = props.get(index);

            viewHolder.leftUserTag.setVisibility(View.GONE);
            // The use button's text is fixed and does not depend on any status.
            viewHolder.leftUseButton.setText("进入房间");

            // The tag is an ImageView filled from getPic_url; it ends up visible for every item
            // that is present.
            imageLoader.displayImage(prop.getPic_url(), viewHolder.leftUserTag);
            viewHolder.leftUserTag.setVisibility(View.VISIBLE);

            // The avatar arrives through PropAvatarListener, which rounds it before display.
            imageLoader.displayImage(prop.getAvatar(), viewHolder.leftIcon, new PropAvatarListener(viewHolder.leftIcon));
            if (!TextUtils.isEmpty(prop.getAnchor_nickname())) {
                viewHolder.leftName.setVisibility(View.VISIBLE);
                viewHolder.leftName.setText(prop.getAnchor_nickname());
            } else {
                viewHolder.leftName.setVisibility(View.GONE);
            }

            // A positive remain value such as 12 renders as 有效期: 12天, with the number in its own
            // color; zero or less hides the line.
            if (prop.getRemain() > 0) {
                viewHolder.leftEffective.setVisibility(View.VISIBLE);
                SpannableString spannableString = RichTextBuilder.buildThreeColorText(
                        "有效期: ",  Color.parseColor("#737373"),
                        prop.getRemain() + "", Color.parseColor("#af41cf"),
                        "天", Color.parseColor("#737373")
                );
                viewHolder.leftEffective.setText(spannableString);
            } else {
                viewHolder.leftEffective.setVisibility(View.GONE);
            }

            viewHolder.leftUseButton.setOnClickListener(clickListener);
            viewHolder.leftUseButton.setTag(prop);

            // Cancel and use share the listener and the same bean tag; the card layout itself gets
            // no listener here.
            viewHolder.leftCancelButton.setOnClickListener(clickListener);
            viewHolder.leftCancelButton.setTag(prop);

            if (mode == 1) {
                viewHolder.leftUseButton.setVisibility(View.VISIBLE);
                viewHolder.leftCancelButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.leftUseButton.setVisibility(View.GONE);
                viewHolder.leftCancelButton.setVisibility(View.GONE);
            }
        } else {
            viewHolder.leftLayout.setVisibility(View.INVISIBLE);
        }

        // 右
        index++;
        // index is now 2i+1; on the last row of an odd-sized list this test fails.
        if (index < props.size()) {
            viewHolder.rightLayout.setVisibility(View.VISIBLE);

            PropShallBean prop = props.get(index);

            viewHolder.rightUserTag.setVisibility(View.GONE);
            viewHolder.rightUseButton.setText("进入房间");

            imageLoader.displayImage(prop.getPic_url(), viewHolder.rightUserTag);
            viewHolder.rightUserTag.setVisibility(View.VISIBLE);

            imageLoader.displayImage(prop.getAvatar(), viewHolder.rightIcon, new PropAvatarListener(viewHolder.rightIcon));
            if (!TextUtils.isEmpty(prop.getAnchor_nickname())) {
                viewHolder.rightName.setVisibility(View.VISIBLE);
                viewHolder.rightName.setText(prop.getAnchor_nickname());
            } else {
                viewHolder.rightName.setVisibility(View.GONE);
            }

            if (prop.getRemain() > 0) {
                viewHolder.rightEffective.setVisibility(View.VISIBLE);
                SpannableString spannableString = RichTextBuilder.buildThreeColorText(
                        "有效期: ",  Color.parseColor("#737373"),
                        prop.getRemain() + "", Color.parseColor("#af41cf"),
                        "天", Color.parseColor("#737373")
                );
                viewHolder.rightEffective.setText(spannableString);
            } else {
                viewHolder.rightEffective.setVisibility(View.GONE);
            }

            viewHolder.rightUseButton.setOnClickListener(clickListener);
            viewHolder.rightUseButton.setTag(prop);

            viewHolder.rightCancelButton.setOnClickListener(clickListener);
            viewHolder.rightCancelButton.setTag(prop);

            if (mode == 1) {
                viewHolder.rightUseButton.setVisibility(View.VISIBLE);
                viewHolder.rightCancelButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rightUseButton.setVisibility(View.GONE);
                viewHolder.rightCancelButton.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE keeps the slot's space, so the remaining left card keeps its width.
            viewHolder.rightLayout.setVisibility(View.INVISIBLE);
        }


        return retView;
    }

    public class PropAvatarListener implements ImageLoader.ImageListener {
        private ImageView avatarView;
        public PropAvatarListener(ImageView imageView) {
            avatarView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            // Each delivered bitmap is rounded by Utils.roundBitmap before it is set on the
            // avatar.
            avatarView.setImageBitmap(Utils.roundBitmap(response.getBitmap(), 0));
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }

    /**
     * Caches both cards' views, including two buttons each, so lookups happen once per inflated
     * row.
     */
    private class PropCardViewHolder {
        RelativeLayout leftLayout;
        ImageView leftIcon;
        ImageView leftUserTag;
        TextView leftName;
        TextView leftEffective;
        TextView leftUseButton;
        TextView leftCancelButton;

        RelativeLayout rightLayout;
        ImageView rightIcon;
        ImageView rightUserTag;
        TextView rightName;
        TextView rightEffective;
        TextView rightUseButton;
        TextView rightCancelButton;
    }
}
