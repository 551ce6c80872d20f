package app.pk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.f_2;

import com.drameren.ui.R;
import com.noober.background.view.BLLinearLayout;

/**
 * Binds a four-view publish-level layout but extends DialogPublishRatioBinding, so its fields
 * follow that parent's constructor order.
 */
public class PublishLevelBindingImpl extends DialogPublishRatioBinding{

    @Nullable
    private static final SparseIntArray levelIds;
    static {
        // Maps view ids to slots in the bindings array; slot 0 is left for the root layout, so the
        // ids start at 1.
        levelIds = new SparseIntArray();
        levelIds.put(R.id.publish_level_chaoqing_30, 1);
        levelIds.put(R.id.publish_level_chaoqing, 2);
        levelIds.put(R.id.publish_level_gaoqing, 3);
        levelIds.put(R.id.publish_level_cancel, 4);
    }

    /**
     * Starts at -1 (all bits set) so the binding counts as dirty before the constructor runs
     * markDirty.
     */
    private long dirtyFlags = -1L;

    @NonNull
    private final BLLinearLayout rootLayout;

    public PublishLevelBindingImpl(@Nullable f_2 bindingComponent, @NonNull View root) {
        // Five slots: the root plus the four ids in levelIds, so raising the count is required
        // when a view is added.
        this(bindingComponent, root, ViewDataBinding.o(bindingComponent, root, 5, null, levelIds));
    }
    private PublishLevelBindingImpl(f_2 bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order, not in slot order: 4, 2, 1, 3.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            );
        this.rootLayout = (BLLinearLayout) bindings[0];
        // Clears the root's tag, presumably because the binding step uses tags to find views.
        this.rootLayout.setTag(null);

        t(root);
        // Marks one dirty bit so the first pending-binding check reports work to do.
        markDirty();
    }

    @Override
    public boolean k() {
        // Read under the same lock that markDirty and g write under, since they may run on
        // different threads.
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    public void markDirty() {
        synchronized(this) {
            // Overwrites all flags with the single bit rather than OR-ing it in; this layout
            // tracks only one flag.
            dirtyFlags = 0x1L;
        }
        // Called after leaving the lock so the follow-up work does not run while holding this
        // binding's monitor.
        s();
    }
    @Override
    protected void g() {
        synchronized(this) {
            // Clearing to zero makes k report false until markDirty runs again.
            dirtyFlags = 0;
        }
    }
}
