/*
 * Binds four views that mapBindings finds by binding tag across an array of root views, with no id
 * map, and hands them to BasePkLocatorBinding. The dirty flag works as in the other bindings here:
 * -1 at start, 1 after invalidateAll, 0 after executeBindings.
 */
package app.pk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class PkLocatorBinding extends BasePkLocatorBinding {

    /**
     * Stays null, so no view is located by id and the four slots are filled only from binding
     * tags.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;

    public PkLocatorBinding(DataBindingComponent bindingComponent, View[] roots) {
        // The whole roots array is scanned into four slots, indexes 0 to 3.
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 4, null, sViewsWithIds));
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
    private PkLocatorBinding(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slot order differs from field order: ivIcon is slot 1, viewFirst slot 3, viewSecond slot
        // 2 and viewThird slot 0, so any change to the slot numbering has to be mirrored in these
        // casts.
        super(bindingComponent, roots[0], 0, (android.widget.ImageView) bindings[1]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[0]
            );
        // All four views have their binding tags cleared once mapping is done.
        this.ivIcon.setTag(null);
        this.viewFirst.setTag(null);
        this.viewSecond.setTag(null);
        this.viewThird.setTag(null);
        // setRootTag(roots) gets the whole root array, while the base class only receives roots[0].
        setRootTag(roots);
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
