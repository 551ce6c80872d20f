package app.pk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.f_2;

import com.drameren.ui.R;
import com.noober.background.view.BLLinearLayout;

public class DialogPublishSettingBindingImpl extends DialogPublishSettingBinding{

    @Nullable
    private static final SparseIntArray levelIds;
    static {
        levelIds = new SparseIntArray();
        // Slot 0 is the root BLLinearLayout, so the ids start at 1.
        levelIds.put(R.id.publish_text_ll, 1);
        levelIds.put(R.id.publish_params_text, 2);
        levelIds.put(R.id.publish_enter_icon, 3);
    }

    private long dirtyFlags = -1L;

    @NonNull
    private final BLLinearLayout container3;

    public DialogPublishSettingBindingImpl(@Nullable f_2 bindingComponent, @NonNull View root) {
        // Four slots: the root plus three ids; keep this count in step with levelIds.
        this(bindingComponent, root, ViewDataBinding.o(bindingComponent, root, 4, null, levelIds));
    }
    private DialogPublishSettingBindingImpl(f_2 bindingComponent, View root, Object[] bindings) {
        // Passes slots 3, 2, 1 so that they match the icon, title, container parameter order.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (TextView) bindings[2]
            , (RelativeLayout) bindings[1]
            );
        this.container3 = (BLLinearLayout) bindings[0];
        // Only the root's tag is cleared; the child views are reached by id.
        this.container3.setTag(null);

        t(root);
        // The first markDirty leaves one bit set, so k() returns true until g() runs.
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
            // Sets the flags to exactly 1 rather than adding a bit; any earlier state is replaced.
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
