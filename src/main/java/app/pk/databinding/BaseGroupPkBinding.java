/*
 * Holds references to 51 views of one inflated layout as public final fields, so callers reach
 * each view directly instead of looking it up by id. Most of the views form six numbered slots.
 * Every slot has a layout container, a rank container, a rank image, a money text and a second
 * group money text. Slots two to six also carry an info container and a name text, which the first
 * slot lacks. A start animation with its container, a progress view, a timer row with two texts
 * and the root container complete the set, and a concrete subclass finds these views and passes
 * them all through the constructor.
 */
package app.pk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.view.GroupPkProgressBarView;

/**
 * Abstract, so it is only built through a subclass constructor; the shown subclass supplies every
 * view and implements the rebind methods, while this class only stores views.
 */
public abstract class BaseGroupPkBinding extends ViewDataBinding {
    public final ImageView ivFirstAnchorRank;

    public final ImageView ivFiveAnchorRank;

    public final ImageView ivFourthAnchorRank;

    public final ImageView ivSecondAnchorRank;

    public final ImageView ivSixAnchorRank;

    public final ImageView ivThirdAnchorRank;

    /**
     * Together with rlGroupStartPk, one of the few views not tied to a numbered slot.
     */
    public final LottieAnimationView lavGroupStartPk;

    /**
     * llAnchorLayout and llOtherAnchorLayout belong to no slot, while llFirstAnchorLayout and
     * llThirdAnchorLayout belong to slots one and three; only those two slots have a LinearLayout
     * in addition to their RelativeLayouts.
     */
    public final LinearLayout llAnchorLayout;

    public final LinearLayout llFirstAnchorLayout;

    public final LinearLayout llOtherAnchorLayout;

    public final LinearLayout llPkTime;

    public final LinearLayout llThirdAnchorLayout;

    /**
     * Of a custom type; this class only stores it, so its drawing and update behavior live in that
     * type.
     */
    public final GroupPkProgressBarView progressView;

    /**
     * The shown subclass fills this from index 0 of its mapped bindings array, the same slot that
     * holds the layout root.
     */
    public final ConstraintLayout rootLayout;

    /**
     * The 18 RelativeLayout fields that follow are one layout container and one rank container per
     * slot (12), an info container for slots two to six (5), and rlGroupStartPk (1).
     */
    public final RelativeLayout rlFirstAnchorLayout;

    public final RelativeLayout rlFirstAnchorRank;

    public final RelativeLayout rlFiveAnchorInfo;

    public final RelativeLayout rlFiveAnchorLayout;

    public final RelativeLayout rlFiveAnchorRank;

    public final RelativeLayout rlFourthAnchorInfo;

    public final RelativeLayout rlFourthAnchorLayout;

    public final RelativeLayout rlFourthAnchorRank;

    public final RelativeLayout rlGroupStartPk;

    public final RelativeLayout rlSecondAnchorInfo;

    public final RelativeLayout rlSecondAnchorLayout;

    public final RelativeLayout rlSecondAnchorRank;

    public final RelativeLayout rlSixAnchorInfo;

    public final RelativeLayout rlSixAnchorLayout;

    public final RelativeLayout rlSixAnchorRank;

    public final RelativeLayout rlThirdAnchorInfo;

    public final RelativeLayout rlThirdAnchorLayout;

    public final RelativeLayout rlThirdAnchorRank;

    /**
     * The 19 TextView fields that follow are six money texts, six group money texts, five name
     * texts for slots two to six, and the timer-row texts tvPkText and tvPkTime.
     */
    public final TextView tvFirstAnchorMoney;

    public final TextView tvFiveAnchorMoney;

    public final TextView tvFiveAnchorName;

    public final TextView tvFourthAnchorMoney;

    public final TextView tvFourthAnchorName;

    /**
     * Each slot has two money texts, tv...AnchorMoney and tvGroup...AnchorMoney; neither is set
     * here, so their contents come from the code that holds the binding.
     */
    public final TextView tvGroupFirstAnchorMoney;

    public final TextView tvGroupFiveAnchorMoney;

    public final TextView tvGroupFourthAnchorMoney;

    public final TextView tvGroupSecondAnchorMoney;

    public final TextView tvGroupSixAnchorMoney;

    public final TextView tvGroupThirdAnchorMoney;

    public final TextView tvPkText;

    public final TextView tvPkTime;

    public final TextView tvSecondAnchorMoney;

    public final TextView tvSecondAnchorName;

    public final TextView tvSixAnchorMoney;

    public final TextView tvSixAnchorName;

    public final TextView tvThirdAnchorMoney;

    public final TextView tvThirdAnchorName;
    /**
     * Parameters come in the same order as the fields are declared; many share a type (18
     * RelativeLayouts, 19 TextViews, 6 ImageViews), so swapping two of the same type still
     * compiles but wires the wrong view to a field, and the subclass must keep its casts in this
     * exact order.
     */
    protected BaseGroupPkBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivFirstAnchorRank
        , android.widget.ImageView ivFiveAnchorRank, android.widget.ImageView ivFourthAnchorRank
        , android.widget.ImageView ivSecondAnchorRank, android.widget.ImageView ivSixAnchorRank
        , android.widget.ImageView ivThirdAnchorRank, com.airbnb.lottie.LottieAnimationView lavGroupStartPk
        , android.widget.LinearLayout llAnchorLayout, android.widget.LinearLayout llFirstAnchorLayout
        , android.widget.LinearLayout llOtherAnchorLayout, android.widget.LinearLayout llPkTime
        , android.widget.LinearLayout llThirdAnchorLayout
        , com.alsania.show.view.GroupPkProgressBarView progressView, androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.RelativeLayout rlFirstAnchorLayout, android.widget.RelativeLayout rlFirstAnchorRank
        , android.widget.RelativeLayout rlFiveAnchorInfo, android.widget.RelativeLayout rlFiveAnchorLayout
        , android.widget.RelativeLayout rlFiveAnchorRank, android.widget.RelativeLayout rlFourthAnchorInfo
        , android.widget.RelativeLayout rlFourthAnchorLayout, android.widget.RelativeLayout rlFourthAnchorRank
        , android.widget.RelativeLayout rlGroupStartPk, android.widget.RelativeLayout rlSecondAnchorInfo
        , android.widget.RelativeLayout rlSecondAnchorLayout, android.widget.RelativeLayout rlSecondAnchorRank
        , android.widget.RelativeLayout rlSixAnchorInfo, android.widget.RelativeLayout rlSixAnchorLayout
        , android.widget.RelativeLayout rlSixAnchorRank, android.widget.RelativeLayout rlThirdAnchorInfo
        , android.widget.RelativeLayout rlThirdAnchorLayout
        , android.widget.RelativeLayout rlThirdAnchorRank, android.widget.TextView tvFirstAnchorMoney
        , android.widget.TextView tvFiveAnchorMoney, android.widget.TextView tvFiveAnchorName
        , android.widget.TextView tvFourthAnchorMoney, android.widget.TextView tvFourthAnchorName
        , android.widget.TextView tvGroupFirstAnchorMoney, android.widget.TextView tvGroupFiveAnchorMoney
        , android.widget.TextView tvGroupFourthAnchorMoney, android.widget.TextView tvGroupSecondAnchorMoney
        , android.widget.TextView tvGroupSixAnchorMoney, android.widget.TextView tvGroupThirdAnchorMoney
        , android.widget.TextView tvPkText, android.widget.TextView tvPkTime
        , android.widget.TextView tvSecondAnchorMoney, android.widget.TextView tvSecondAnchorName
        , android.widget.TextView tvSixAnchorMoney, android.widget.TextView tvSixAnchorName
        , android.widget.TextView tvThirdAnchorMoney, android.widget.TextView tvThirdAnchorName
        ) {
        // _bindingComponent, _root and _localFieldCount go to ViewDataBinding untouched; the shown
        // subclass passes 0 as the count because it observes no fields.
        super(_bindingComponent, _root, _localFieldCount);
        // Fields are assigned only here, so a binding keeps the same view objects for its whole
        // life.
        this.ivFirstAnchorRank = ivFirstAnchorRank;
        this.ivFiveAnchorRank = ivFiveAnchorRank;
        this.ivFourthAnchorRank = ivFourthAnchorRank;
        this.ivSecondAnchorRank = ivSecondAnchorRank;
        this.ivSixAnchorRank = ivSixAnchorRank;
        this.ivThirdAnchorRank = ivThirdAnchorRank;
        this.lavGroupStartPk = lavGroupStartPk;
        this.llAnchorLayout = llAnchorLayout;
        this.llFirstAnchorLayout = llFirstAnchorLayout;
        this.llOtherAnchorLayout = llOtherAnchorLayout;
        this.llPkTime = llPkTime;
        this.llThirdAnchorLayout = llThirdAnchorLayout;
        this.progressView = progressView;
        this.rootLayout = rootLayout;
        this.rlFirstAnchorLayout = rlFirstAnchorLayout;
        this.rlFirstAnchorRank = rlFirstAnchorRank;
        this.rlFiveAnchorInfo = rlFiveAnchorInfo;
        this.rlFiveAnchorLayout = rlFiveAnchorLayout;
        this.rlFiveAnchorRank = rlFiveAnchorRank;
        this.rlFourthAnchorInfo = rlFourthAnchorInfo;
        this.rlFourthAnchorLayout = rlFourthAnchorLayout;
        this.rlFourthAnchorRank = rlFourthAnchorRank;
        this.rlGroupStartPk = rlGroupStartPk;
        this.rlSecondAnchorInfo = rlSecondAnchorInfo;
        this.rlSecondAnchorLayout = rlSecondAnchorLayout;
        this.rlSecondAnchorRank = rlSecondAnchorRank;
        this.rlSixAnchorInfo = rlSixAnchorInfo;
        this.rlSixAnchorLayout = rlSixAnchorLayout;
        this.rlSixAnchorRank = rlSixAnchorRank;
        this.rlThirdAnchorInfo = rlThirdAnchorInfo;
        this.rlThirdAnchorLayout = rlThirdAnchorLayout;
        this.rlThirdAnchorRank = rlThirdAnchorRank;
        this.tvFirstAnchorMoney = tvFirstAnchorMoney;
        this.tvFiveAnchorMoney = tvFiveAnchorMoney;
        this.tvFiveAnchorName = tvFiveAnchorName;
        this.tvFourthAnchorMoney = tvFourthAnchorMoney;
        this.tvFourthAnchorName = tvFourthAnchorName;
        this.tvGroupFirstAnchorMoney = tvGroupFirstAnchorMoney;
        this.tvGroupFiveAnchorMoney = tvGroupFiveAnchorMoney;
        this.tvGroupFourthAnchorMoney = tvGroupFourthAnchorMoney;
        this.tvGroupSecondAnchorMoney = tvGroupSecondAnchorMoney;
        this.tvGroupSixAnchorMoney = tvGroupSixAnchorMoney;
        this.tvGroupThirdAnchorMoney = tvGroupThirdAnchorMoney;
        this.tvPkText = tvPkText;
        this.tvPkTime = tvPkTime;
        this.tvSecondAnchorMoney = tvSecondAnchorMoney;
        this.tvSecondAnchorName = tvSecondAnchorName;
        this.tvSixAnchorMoney = tvSixAnchorMoney;
        this.tvSixAnchorName = tvSixAnchorName;
        this.tvThirdAnchorMoney = tvThirdAnchorMoney;
        this.tvThirdAnchorName = tvThirdAnchorName;
    }
}
