/*
 * Binds each BoxItemBean into a BaseQuickAdapter row by picking one of the item's stored
 * appearances from its displayState and showing that appearance's text and icon.
 */
package app.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.pk.ImageLoader2;
import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.show.bean.box.BoxBean;
import com.alsania.show.bean.box.BoxItemBean;

import java.util.List;

public class BoxItemAdapter extends BaseQuickAdapter<BoxItemBean, BaseViewHolder> {

    /**
     * mContext is the base adapter's field, assigned here because the super constructor takes only
     * the layout and data.
     */
    public BoxItemAdapter(Context context, int layoutResId, List data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, BoxItemBean item) {
        ImageView ivIcon = helper.getView(R.id.iv_function_icon);
        TextView tvName = helper.getView(R.id.tv_function_name);

        int showState = item.displayState;
        // The state maps to an index of state minus one: state 1 reads appearances[0], state 2
        // reads appearances[1]. Any other state, a list too short for the index, or an appearance
        // whose own state differs leaves the row's views as they were.
        int index = showState - 1;
        // 仅处理状态1和2，按状态取对应的外观
        if ((showState == 1 || showState == 2) && item.appearances.size() > index) {
            BoxBean appearance = item.appearances.get(index);
            if (appearance.state == showState) {
                tvName.setText(appearance.text);
                // A local file path wins and is decoded on the calling thread; otherwise the icon
                // is loaded through ImageLoader2 without caching.
                if (!TextUtils.isEmpty(appearance.iconPath)) {
                    ivIcon.setImageBitmap(BitmapFactory.decodeFile(appearance.iconPath));
                } else {
                    ImageLoader2.loadImageNoCache(mContext, appearance.icon, ivIcon);
                }
            }
        }
    }
}
