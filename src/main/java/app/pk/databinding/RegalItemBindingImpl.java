package app.pk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.f_2;

import com.drameren.ui.R;

public class RegalItemBindingImpl extends RegalItemBinding{

    @Nullable
    private static final SparseIntArray itemIds;
    static {
        // Slot 0 is the root ConstraintLayout; the ids fill slots 1 to 11.
        itemIds = new SparseIntArray();
        itemIds.put(R.id.view_bg, 1);
        itemIds.put(R.id.iv_icon, 2);
        itemIds.put(R.id.tv_upper_text, 3);
        itemIds.put(R.id.ll_lower_text, 4);
        itemIds.put(R.id.iv_item_icon_first, 5);
        itemIds.put(R.id.tv_item_name_first, 6);
        itemIds.put(R.id.tv_item_count_first, 7);
        itemIds.put(R.id.iv_item_icon_second, 8);
        itemIds.put(R.id.tv_item_name_second, 9);
        itemIds.put(R.id.tv_item_count_second, 10);
        itemIds.put(R.id.tv_button, 11);
    }

    private long dirtyFlags = -1L;

    @NonNull
    private final ConstraintLayout root;

    public RegalItemBindingImpl(@Nullable f_2 bindingComponent, @NonNull View root) {
        // Twelve slots: the root plus eleven ids.
        this(bindingComponent, root, ViewDataBinding.o(bindingComponent, root, 12, null, itemIds));
    }
    private RegalItemBindingImpl(f_2 bindingComponent, View root, Object[] bindings) {
        // The order follows the parent parameters, for example buttonText is slot 11 and
        // background is slot 1.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (ImageView) bindings[5]
            , (ImageView) bindings[8]
            , (LinearLayout) bindings[4]
            , (TextView) bindings[11]
            , (TextView) bindings[7]
            , (TextView) bindings[10]
            , (TextView) bindings[6]
            , (TextView) bindings[9]
            , (TextView) bindings[3]
            , (View) bindings[1]
            );
        this.root = (ConstraintLayout) bindings[0];
        // Only the root is tag-bound; its tag is cleared.
        this.root.setTag(null);

        t(root);
        markDirty();
    }

    @Override
    public boolean k() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    public void markDirty() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        s();
    }
    @Override
    protected void g() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }
}
