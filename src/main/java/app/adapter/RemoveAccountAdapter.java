/*
 * Binds RemoveAccountContentInfo items into a BaseQuickAdapter list, showing title, content and a
 * read-state indicator whose drawable follows the item's checked flag. Tapping the indicator flips
 * that flag on the item itself, redraws the indicator and then calls the activity's
 * updateSubmitButton.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.domain.RemoveAccountContentInfo;
import com.alsania.ui.RemoveAccountAnchorActivity;

import java.util.List;

public class RemoveAccountAdapter
        extends BaseQuickAdapter<RemoveAccountContentInfo, BaseViewHolder> {

    private final RemoveAccountAnchorActivity activity;

    public RemoveAccountAdapter(RemoveAccountAnchorActivity activity, int layoutResId,
                                List<RemoveAccountContentInfo> data) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, RemoveAccountContentInfo item) {
        View view = helper.getView(R.id.view_read_state);
        TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
        TextView tvContent = (TextView) helper.getView(R.id.tv_content);
        // The drawable is set on every bind, not only on click, so a recycled row never shows
        // another item's state.
        if (item.isChecked()) {
            view.setBackgroundResource(R.drawable.remove_account_has_read);
        } else {
            view.setBackgroundResource(R.drawable.remove_account_not_read);
        }
        tvTitle.setText(item.getTitle());
        tvContent.setText(item.getContent());
        // A new listener on each bind ties the click to this item; because the flag is stored in
        // the item, the choice survives scrolling and rebinding.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChecked(!item.isChecked());
                if (item.isChecked()) {
                    view.setBackgroundResource(R.drawable.remove_account_has_read);
                } else {
                    view.setBackgroundResource(R.drawable.remove_account_not_read);
                }
                activity.updateSubmitButton();
            }
        });
    }
}
