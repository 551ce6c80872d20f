/*
 * Holds the game dialog's root and its two views, all found once in the constructor from the slot
 * array that mapBindings fills: slot 0 by the root's tag, slots 1 and 2 by the ids in viewIds. The
 * layout binds no variables, so the only state is dirtyFlags, which the constructor marks dirty
 * and executeBindings clears. The inflate methods pass the dialog_cocos_creator layout id to
 * DataBindingUtil.
 */
package app.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.util.SparseIntArray;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drameren.ui.R;

/**
 * Binding of dialog_cocos_creator.xml, the dialog that hosts an in-room game: the container the
 * game view goes in and the close button.
 */
public class DialogCocosCreatorBinding extends ViewDataBinding {

    @Nullable
    private static final SparseIntArray viewIds;
    static {
        // Slot 0 is the root, so the ids start at 1.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.game_container, 1);
        viewIds.put(R.id.close_view, 2);
    }

    public final FrameLayout gameContainer;

    public final TextView closeView;

    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Starts at -1, with every bit set, so hasPendingBindings is true from construction until the
     * first executeBindings; invalidateAll narrows it to bit 0, the only flag in use.
     */
    private long dirtyFlags = -1L;

    public DialogCocosCreatorBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus the two ids, so the array length is one more than the highest
        // slot in viewIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIds));
    }

    private DialogCocosCreatorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.gameContainer = (FrameLayout) bindings[1];
        this.closeView = (TextView) bindings[2];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root was found by its tag; the tag is cleared once bound.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static DialogCocosCreatorBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the root view comes back unattached to any parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCocosCreatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_cocos_creator, root, attachToRoot);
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
        // The flag is set before requestRebind, so hasPendingBindings reports true until the
        // scheduled executeBindings clears it.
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
