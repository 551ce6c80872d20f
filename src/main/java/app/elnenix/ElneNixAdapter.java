/*
 * Feeds a ListView with a ranked list in which position 0 is drawn by a PkRegalsDialogHeader and
 * every later position by a data-bound row showing rank, nickname, contribution count, avatar,
 * wealth badge and an optional animated avatar frame. getView picks the layout from
 * getItemViewType, and the two view types keep the list from handing a header view back for a row
 * or the reverse, so each recycled view can be refilled through its own kind of binding.
 */
package app.elnenix;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.drameren.ui.R;
import com.alsania.domain.ElneNixDialogBean;
import com.alsania.resource.ResourceManager;
import com.alsania.show.pk.view.PkRegalsDialogHeader;
import com.alsania.utils.Utils;

import java.util.List;

import app.common.DensityUtils;
import app.common.LottieUtils;
import app.pk.ImageLoader2;
import app.pk.databinding.ElneNixItemBinding;

public class ElneNixAdapter extends BaseAdapter {

    protected List<ElneNixDialogBean> items;
    protected Context context;

    public ElneNixAdapter(Context context, List<ElneNixDialogBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Fills one row from the bean at the same position; the rank shown is position plus one, so
     * the first row after the header, at position 1, reads 2.
     */
    public void bindItem(ElneNixItemBinding binding, ElneNixDialogBean item, View convertView, int position) {
        binding.rankText.setText("" + (position + 1));
        binding.nicknameText.setText(item.getNickname());
        binding.contributeText.setText(item.getContribute() + "贡献值");

        ImageLoader2.loadAvatar(item.getAvatar(), binding.avatarImage);

        // The badge URL comes from the credit level and the image is loaded at a fixed 13dp
        // height.
        ImageLoader2.loadWithHeight(this.context, Utils.toFullUrl(ResourceManager.getWealthUrl(item.getCreditLevel())), DensityUtils.dp2px(13), binding.wealthImage);

        this.bindAvatarFrame(binding.avatarFrameView, item.getAvatarFrame());
    }

    private void bindAvatarFrame(LottieAnimationView animationView, String content) {
        // A recycled row may still be playing the previous item's frame, so that animation is
        // stopped before the new frame is shown or the view is hidden.
        if (animationView.isAnimating())
            animationView.cancelAnimation();
        if (TextUtils.isEmpty(content))
            animationView.setVisibility(View.GONE);
        else {
            animationView.setVisibility(View.VISIBLE);
            LottieUtils.loadAnimationLooping(animationView, content);
        }
    }

    @Override
    public int getViewTypeCount() {
        return  2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header and every other position a row; these values must stay within
        // the two types counted by getViewTypeCount.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (getItemViewType(position) == 0) {
            if (view == null) {
                view = new PkRegalsDialogHeader(this.context);
            }

            ((PkRegalsDialogHeader)view).setData(items.get(position));
        }
        else {
            ElneNixItemBinding v = null;
            if (view == null) {
                v = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_regal_dialog_item, null, false);
                view = v.getRoot();
            }
            else {
                // Only type-1 views come back here as convertView, and those were inflated through
                // DataBindingUtil above, so the binding can be fetched back from the view.
                v = (ElneNixItemBinding) DataBindingUtil.getBinding(view);
            }

            this.bindItem(v, items.get(position), view, position);
        }

        return view;
    }
}
