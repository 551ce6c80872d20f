/*
 * Builds the contribution row binding. mapBindings collects the root and six views into a
 * seven-entry array using the ids in itemIds. The private constructor then reorders those entries
 * into the parent's parameter order. The layout binds no data, so after construction the only work
 * left is clearing dirtyFlags when executeBindings runs.
 */
package app.pk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.drameren.ui.R;

public class RoomElneNixDialogItemBinding extends ElneNixItemBinding {

    @Nullable
    private static final SparseIntArray itemIds;
    static {
        // Slot 0 is the root, so the ids start at 1, in layout order.
        itemIds = new SparseIntArray();
        itemIds.put(R.id.rank_text, 1);
        itemIds.put(R.id.avatar_image, 2);
        itemIds.put(R.id.avatar_frame_view, 3);
        itemIds.put(R.id.nickname_text, 4);
        itemIds.put(R.id.wealth_image, 5);
        itemIds.put(R.id.contribute_text, 6);
    }

    /**
     * All bits are set until the constructor's invalidateAll narrows the value to bit 0;
     * executeBindings zeroes it.
     */
    private long dirtyFlags = -1L;

    @NonNull
    private final LinearLayout rootLayout;

    public RoomElneNixDialogItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus the six ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, itemIds));
    }

    /**
     * For example, rank_text lands in slot 1 and is passed fifth, so it becomes rankText.
     * contribute_text lands in slot 6 and is passed third, so it becomes contributeText.
     */
    private RoomElneNixDialogItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots in the parent's parameter order: avatar, frame, contribution, nickname, rank, wealth.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (LottieAnimationView) bindings[3]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            , (TextView) bindings[1]
            , (ImageView) bindings[5]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // Slot 0 holds the root LinearLayout. Its tag is cleared after mapping, and setRootTag
        // then records this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is bound.
        return false;
    }
}
