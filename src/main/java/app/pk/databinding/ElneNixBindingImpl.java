package app.pk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.f_2;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.pk.view.ElneNixItemView;

public class ElneNixBindingImpl extends ElneNixBinding{

    @Nullable
    private static final SparseIntArray regalIds;
    static {
        // Slots 0 and 1 have no id entry: they are the Lottie view and the regal layout, found by
        // tag.
        regalIds = new SparseIntArray();
        // Ally entries run from third place to champion, slots 2 to 7; enemy entries run back out,
        // slots 9 to 14, with the middle placeholder at 8.
        regalIds.put(com.drameren.ui.R.id.placeholder_ally_03, 2);
        regalIds.put(com.drameren.ui.R.id.regal_ally_third_winner, 3);
        regalIds.put(com.drameren.ui.R.id.placeholder_ally_02, 4);
        regalIds.put(com.drameren.ui.R.id.regal_ally_runner_up, 5);
        regalIds.put(com.drameren.ui.R.id.placeholder_ally_01, 6);
        regalIds.put(com.drameren.ui.R.id.regal_ally_champion, 7);
        regalIds.put(com.drameren.ui.R.id.placeholder_middle, 8);
        regalIds.put(com.drameren.ui.R.id.regal_enemy_champion, 9);
        regalIds.put(com.drameren.ui.R.id.placeholder_enemy_01, 10);
        regalIds.put(com.drameren.ui.R.id.regal_enemy_runner_up, 11);
        regalIds.put(com.drameren.ui.R.id.placeholder_enemy_02, 12);
        regalIds.put(com.drameren.ui.R.id.regal_enemy_third_winner, 13);
        regalIds.put(com.drameren.ui.R.id.placeholder_enemy_03, 14);
    }

    private long dirtyFlags = -1L;

    @NonNull
    private final LinearLayout regalLayout;

    public ElneNixBindingImpl(@Nullable f_2 bindingComponent, @NonNull View[] roots) {
        // Fifteen slots: indexes 0 to 14, as listed above.
        this(bindingComponent, roots, ViewDataBinding.p(bindingComponent, roots, 15, null, regalIds));
    }
    private ElneNixBindingImpl(f_2 bindingComponent, View[] root, Object[] bindings) {
        // Ally placeholders 01, 02, 03 come from slots 6, 4, 2, matching the reversed order of the
        // ids.
        super(bindingComponent, root[0], 0
            , (LottieAnimationView) bindings[0]
            , (View) bindings[6]
            , (View) bindings[4]
            , (View) bindings[2]
            , (View) bindings[10]
            , (View) bindings[12]
            , (View) bindings[14]
            , (View) bindings[8]
            , (ElneNixItemView) bindings[7]
            , (ElneNixItemView) bindings[5]
            , (ElneNixItemView) bindings[3]
            , (ElneNixItemView) bindings[9]
            , (ElneNixItemView) bindings[11]
            , (ElneNixItemView) bindings[13]
            );
        this.lottieView.setTag(null);
        // Slot 1 is kept only in this subclass, as the layout that holds the items.
        this.regalLayout = (LinearLayout) bindings[1];
        this.regalLayout.setTag(null);
        u(root);
        markDirty();
    }

    @Override
    public boolean k() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void g() {
        synchronized(this) {
            dirtyFlags = 0;
        }
    }

    public void markDirty() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        s();
    }

}
