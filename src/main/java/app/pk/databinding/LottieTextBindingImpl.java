/*
 * Concrete binding for the Lottie-and-text layout, built from an array of root views. mapBindings
 * fills two slots with no id table, so nothing is matched by id, and the private constructor casts
 * slot 0 to the animation and slot 1 to the text before clearing their tags and registering the
 * binding on the roots. A lock-guarded dirty flag is its only mutable field: invalidateAll sets it
 * and executeBindings clears it.
 */
package app.pk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.airbnb.lottie.LottieAnimationView;

public class LottieTextBindingImpl extends LottieTextBinding{

    /**
     * Null because no view in this layout is located through an id table.
     */
    @Nullable
    private static final SparseIntArray nullIds = null;

    private long dirtyFlags = -1L;

    public LottieTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 2, null, nullIds));
    }
    private LottieTextBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        super(bindingComponent, root[0], 0
                , (LottieAnimationView) bindings[0]
                , (TextView) bindings[1]
        );
        this.lottieView.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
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
