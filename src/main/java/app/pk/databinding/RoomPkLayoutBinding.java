/*
 * Turns the inflated room_pk_layout into its binding. mapBindings walks the tree and fills a
 * seventeen-entry array: slot 0 with the tagged root, and slots 1 to 16 with the views whose ids
 * sViewsWithIds lists. The private constructor casts each slot to its view type and passes them to
 * BaseRoomPkBinding in slot order. No variables or observable fields are bound, so dirtyFlags is
 * the only state and executeBindings only clears it.
 */
package app.pk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.pk.view.PkRegalsView;
import com.alsania.show.pk.view.PkResultView;
import com.alsania.show.view.PKScoreAnimationView;
import com.alsania.show.view.PkFatalMomentView;
import com.alsania.show.view.PkProgressBarView;
import com.drameren.ui.R;

/**
 * Binding of room_pk_layout: the root is found by its tag, every other view by its id, in the
 * slots that BaseRoomPkBinding's constructor order asks for.
 */
public class RoomPkLayoutBinding extends BaseRoomPkBinding {

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers here are the indices the constructor reads. For example, win_text maps to
        // 13, so it is the thirteenth view argument passed up, cast to TextView. A new view needs
        // the next slot, 17, and the count passed to mapBindings raised to 18, because the array
        // is sized by that count.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fatal_moment_view, 1);
        sViewsWithIds.put(R.id.lottie_view, 2);
        sViewsWithIds.put(R.id.overlay_layout, 3);
        sViewsWithIds.put(R.id.progress_bar_view, 4);
        sViewsWithIds.put(R.id.regals_view, 5);
        sViewsWithIds.put(R.id.result_view, 6);
        sViewsWithIds.put(R.id.left_layout, 7);
        sViewsWithIds.put(R.id.right_layout, 8);
        sViewsWithIds.put(R.id.left_score_animation, 9);
        sViewsWithIds.put(R.id.right_score_animation, 10);
        sViewsWithIds.put(R.id.left_score_text, 11);
        sViewsWithIds.put(R.id.right_score_text, 12);
        sViewsWithIds.put(R.id.win_text, 13);
        sViewsWithIds.put(R.id.v_bg_left, 14);
        sViewsWithIds.put(R.id.v_bg_right, 15);
        sViewsWithIds.put(R.id.v_vs_locator, 16);
    }

    private long dirtyFlags = -1L;

    public RoomPkLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
    }

    private RoomPkLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view class in the layout, or construction fails with a
        // ClassCastException. The three View slots, 14 to 16, accept any view type.
        super(bindingComponent, root, 0
                , (PkFatalMomentView) bindings[1]
                , (LottieAnimationView) bindings[2]
                , (RelativeLayout) bindings[3]
                , (PkProgressBarView) bindings[4]
                , (PkRegalsView) bindings[5]
                , (PkResultView) bindings[6]
                , (RelativeLayout) bindings[7]
                , (RelativeLayout) bindings[8]
                , (PKScoreAnimationView) bindings[9]
                , (PKScoreAnimationView) bindings[10]
                , (TextView) bindings[11]
                , (TextView) bindings[12]
                , (TextView) bindings[13]
                , (View) bindings[14]
                , (View) bindings[15]
                , (View) bindings[16]
        );
        // The root is found by its tag (slot 0); its tag is cleared once bound.
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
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
