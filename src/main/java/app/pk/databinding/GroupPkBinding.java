/*
 * Concrete data binding for the 51 views of BaseGroupPkBinding. It maps each view id to a slot
 * index, lets ViewDataBinding fill a 51-slot array from the root, then casts each slot into the
 * base constructor. The layout has no variables or observed fields, so binding work reduces to one
 * dirty flag. invalidateAll sets the flag and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is nonzero. Construction ends with invalidateAll, so a new
 * binding starts with a rebind requested.
 */
package app.pk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.drameren.ui.R;

public class GroupPkBinding extends BaseGroupPkBinding {

    /**
     * Maps view ids to indexes 1 to 50; index 0 is not listed and holds the root, which the
     * constructor casts to ConstraintLayout. Every index here must match the cast of the same
     * index in the private constructor; for example ivFiveAnchorRank maps to 34, and bindings[34]
     * is the second ImageView argument.
     */
    private static final SparseIntArray sAnchorViewsWithIds;
    static {
        sAnchorViewsWithIds = new SparseIntArray();
        sAnchorViewsWithIds.put(R.id.progress_view, 1);
        sAnchorViewsWithIds.put(R.id.ll_anchor_layout, 2);
        sAnchorViewsWithIds.put(R.id.llFirstAnchorLayout, 3);
        sAnchorViewsWithIds.put(R.id.rlFirstAnchorLayout, 4);
        sAnchorViewsWithIds.put(R.id.rlFirstAnchorRank, 5);
        sAnchorViewsWithIds.put(R.id.ivFirstAnchorRank, 6);
        sAnchorViewsWithIds.put(R.id.tvFirstAnchorMoney, 7);
        sAnchorViewsWithIds.put(R.id.tvGroupFirstAnchorMoney, 8);
        sAnchorViewsWithIds.put(R.id.rlFourthAnchorLayout, 9);
        sAnchorViewsWithIds.put(R.id.rlFourthAnchorRank, 10);
        sAnchorViewsWithIds.put(R.id.ivFourthAnchorRank, 11);
        sAnchorViewsWithIds.put(R.id.tvFourthAnchorMoney, 12);
        sAnchorViewsWithIds.put(R.id.tvGroupFourthAnchorMoney, 13);
        sAnchorViewsWithIds.put(R.id.rlFourthAnchorInfo, 14);
        sAnchorViewsWithIds.put(R.id.tvFourthAnchorName, 15);
        sAnchorViewsWithIds.put(R.id.llOtherAnchorLayout, 16);
        sAnchorViewsWithIds.put(R.id.rlSecondAnchorLayout, 17);
        sAnchorViewsWithIds.put(R.id.rlSecondAnchorRank, 18);
        sAnchorViewsWithIds.put(R.id.ivSecondAnchorRank, 19);
        sAnchorViewsWithIds.put(R.id.tvSecondAnchorMoney, 20);
        sAnchorViewsWithIds.put(R.id.tvGroupSecondAnchorMoney, 21);
        sAnchorViewsWithIds.put(R.id.rlSecondAnchorInfo, 22);
        sAnchorViewsWithIds.put(R.id.tvSecondAnchorName, 23);
        sAnchorViewsWithIds.put(R.id.rlThirdAnchorLayout, 24);
        sAnchorViewsWithIds.put(R.id.rlThirdAnchorRank, 25);
        sAnchorViewsWithIds.put(R.id.ivThirdAnchorRank, 26);
        sAnchorViewsWithIds.put(R.id.tvThirdAnchorMoney, 27);
        sAnchorViewsWithIds.put(R.id.tvGroupThirdAnchorMoney, 28);
        sAnchorViewsWithIds.put(R.id.rlThirdAnchorInfo, 29);
        sAnchorViewsWithIds.put(R.id.tvThirdAnchorName, 30);
        sAnchorViewsWithIds.put(R.id.llThirdAnchorLayout, 31);
        sAnchorViewsWithIds.put(R.id.rlFiveAnchorLayout, 32);
        sAnchorViewsWithIds.put(R.id.rlFiveAnchorRank, 33);
        sAnchorViewsWithIds.put(R.id.ivFiveAnchorRank, 34);
        sAnchorViewsWithIds.put(R.id.tvFiveAnchorMoney, 35);
        sAnchorViewsWithIds.put(R.id.tvGroupFiveAnchorMoney, 36);
        sAnchorViewsWithIds.put(R.id.rlFiveAnchorInfo, 37);
        sAnchorViewsWithIds.put(R.id.tvFiveAnchorName, 38);
        sAnchorViewsWithIds.put(R.id.rlSixAnchorLayout, 39);
        sAnchorViewsWithIds.put(R.id.rlSixAnchorRank, 40);
        sAnchorViewsWithIds.put(R.id.ivSixAnchorRank, 41);
        sAnchorViewsWithIds.put(R.id.tvSixAnchorMoney, 42);
        sAnchorViewsWithIds.put(R.id.tvGroupSixAnchorMoney, 43);
        sAnchorViewsWithIds.put(R.id.rlSixAnchorInfo, 44);
        sAnchorViewsWithIds.put(R.id.tvSixAnchorName, 45);
        sAnchorViewsWithIds.put(R.id.llPkTime, 46);
        sAnchorViewsWithIds.put(R.id.tv_pk_text, 47);
        sAnchorViewsWithIds.put(R.id.tv_pk_time, 48);
        sAnchorViewsWithIds.put(R.id.rl_group_start_pk, 49);
        sAnchorViewsWithIds.put(R.id.lav_group_start_pk, 50);
    }

    /**
     * Starts at -1 so hasPendingBindings is true before the first executeBindings; it is read and
     * written only inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public GroupPkBinding(DataBindingComponent bindingComponent, View root) {
        // 51 is the array size, one more than the highest mapped index (50), which leaves index 0
        // for the root; the null argument passes no include information.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 51, null, sAnchorViewsWithIds));
    }
    @Override
    protected void executeBindings() {
        // No expressions are bound, so executing bindings only marks the state clean.
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        // The lock keeps this read consistent with writes from invalidateAll and executeBindings
        // on other threads; any nonzero value, 1 or the initial -1, counts as pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The flag is set under the lock, but requestRebind is called only after the lock is released.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }
    /**
     * Each cast uses the index the map gave that view, but the arguments follow the base
     * constructor's parameter order, not index order: the first six are indexes 6, 34, 11, 19, 41
     * and 26, for slots one, five, four, two, six and three.
     */
    private GroupPkBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[26]
            , (com.airbnb.lottie.LottieAnimationView) bindings[50]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[46]
            , (android.widget.LinearLayout) bindings[31]
            , (com.alsania.show.view.GroupPkProgressBarView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[37]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[49]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[44]
            , (android.widget.RelativeLayout) bindings[39]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[30]
            );
        // The tag is cleared after mapping so it is not read again as a binding tag; setRootTag(root)
        // follows it, and invalidateAll() comes last.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Returns false for every id, so any attempt to set a variable is reported as not handled.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables.
        return false;
    }

    /**
     * A false result tells ViewDataBinding that no rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is bound.
        return false;
    }
}
