/*
 * Binds the six score views of BasePkScoreBinding. Ids map to slots 1 to 6, mapBindings fills a
 * seven-slot array from the root, slot 0 is kept privately as the root ConstraintLayout, and the
 * other six go to the base constructor. Dirty-flag handling matches the other bindings here.
 */
package app.pk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.drameren.ui.R;

public class PkScoreBarBinding extends BasePkScoreBinding {

    /**
     * Each index must match the cast in the constructor; for example tv_other_score maps to 5, and
     * bindings[5] is the first argument, tvOtherScore.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_progress_bg, 1);
        sViewsWithIds.put(R.id.v_own_progress, 2);
        sViewsWithIds.put(R.id.tv_own_score, 3);
        sViewsWithIds.put(R.id.v_other_progress, 4);
        sViewsWithIds.put(R.id.tv_other_score, 5);
        sViewsWithIds.put(R.id.v_vs_locator, 6);
    }

    /**
     * Private to this class, since the base class declares no root field.
     */
    private final ConstraintLayout rootLayout;

    private long mDirtyFlags = -1L;

    public PkScoreBarBinding(DataBindingComponent bindingComponent, View root) {
        // 7 slots are the six mapped views plus the root at index 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }
    private PkScoreBarBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go other score, own score, other progress, own progress, background, locator,
        // which is indexes 5, 3, 4, 2, 1 and 6.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[6]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's binding tag after mapping.
        this.rootLayout.setTag(null);
        // setRootTag(root) runs before invalidateAll(), so the root is registered before any rebind is
        // requested.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is bound.
        return false;
    }
}
