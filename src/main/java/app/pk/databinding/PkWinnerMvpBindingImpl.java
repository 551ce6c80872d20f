/*
 * Concrete binding for the winner layout, built from an array of root views, with mapBindings
 * filling four slots and no id table. The private constructor assigns the slots, clears each
 * view's tag and registers the binding on the roots before invalidateAll marks it dirty.
 * Afterwards the class's only mutable field is a dirty flag under the instance lock.
 */
package app.pk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.pk.view.PkWinnerMvpLottieView;

public class PkWinnerMvpBindingImpl extends PkWinnerMvpBinding{

    @Nullable
    private static final SparseIntArray nullIds = null;

    /**
     * Starts with all bits set; the constructor's invalidateAll narrows it to one bit.
     */
    private long dirtyFlags = -1L;

    public PkWinnerMvpBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, ViewDataBinding.mapBindings(bindingComponent, roots, 4, null, nullIds));
    }
    private PkWinnerMvpBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        // Slots do not follow field order: slot 0 is the PkWinnerMvpLottieView, slot 1
        // lottieFirst, slot 3 lottieSecond and slot 2 lottieThird.
        super(bindingComponent, root[0], 0
                , (LottieAnimationView) bindings[1]
                , (LottieAnimationView) bindings[3]
                , (LottieAnimationView) bindings[2]
                , (PkWinnerMvpLottieView) bindings[0]
        );
        this.lottieFirst.setTag(null);
        this.lottieSecond.setTag(null);
        this.lottieThird.setTag(null);
        this.mvpLottie.setTag(null);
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
