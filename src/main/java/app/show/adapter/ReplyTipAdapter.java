/*
 * Shows each reply tip string in one text view and registers that view for child clicks, so the
 * host gets taps through BaseQuickAdapter's item-child click listener.
 */
package app.show.adapter;

import androidx.annotation.Nullable;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ReplyTipAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ReplyTipAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_reply_tip, item);
        helper.addOnClickListener(R.id.tv_reply_tip);
    }
}
