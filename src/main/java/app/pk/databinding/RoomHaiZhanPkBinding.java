/*
 * View binding for a layout whose root is a LinearLayout holding ten required child views. inflate
 * builds the view tree and passes it to bind. bind looks up each child by id in a fixed order and
 * either builds the binding with all ten or throws, naming the first id it could not find. The
 * binding keeps no state beyond the view references and does not react to later changes in the
 * view tree.
 */
package app.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;

/**
 * Final, and created only through bind because the constructor is private.
 */
public final class RoomHaiZhanPkBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Returned by getRoot; it is the view passed to bind, cast to LinearLayout.
     */
    @androidx.annotation.NonNull
    private final LinearLayout rootLayout;

    @androidx.annotation.NonNull
    public final ImageView ivBack;

    @androidx.annotation.NonNull
    public final ImageView ivPkLevel;

    @androidx.annotation.NonNull
    public final LinearLayout rlPk;

    @androidx.annotation.NonNull
    public final RelativeLayout rlPkMatchCancel;

    @androidx.annotation.NonNull
    public final TextView tvCancleRandomMatchOne;

    @androidx.annotation.NonNull
    public final TextView tvCancleRandomMatchTwo;

    @androidx.annotation.NonNull
    public final TextView tvPkScore;

    @androidx.annotation.NonNull
    public final TextView tvPkWinCount;

    @androidx.annotation.NonNull
    public final TextView tvRandomMatch;

    @androidx.annotation.NonNull
    public final View viewEmpty;

    /**
     * Takes views that were already found; bind calls it only after every lookup has succeeded,
     * which backs the NonNull marks on the fields.
     */
    private RoomHaiZhanPkBinding(@androidx.annotation.NonNull LinearLayout rootLayout,
            @androidx.annotation.NonNull ImageView ivBack,
            @androidx.annotation.NonNull ImageView ivPkLevel, @androidx.annotation.NonNull LinearLayout rlPk,
            @androidx.annotation.NonNull RelativeLayout rlPkMatchCancel,
            @androidx.annotation.NonNull TextView tvCancleRandomMatchOne,
            @androidx.annotation.NonNull TextView tvCancleRandomMatchTwo,
            @androidx.annotation.NonNull TextView tvPkScore, @androidx.annotation.NonNull TextView tvPkWinCount,
            @androidx.annotation.NonNull TextView tvRandomMatch,
            @androidx.annotation.NonNull View viewEmpty) {
        this.rootLayout = rootLayout;
        this.ivBack = ivBack;
        this.ivPkLevel = ivPkLevel;
        this.rlPk = rlPk;
        this.rlPkMatchCancel = rlPkMatchCancel;
        this.tvCancleRandomMatchOne = tvCancleRandomMatchOne;
        this.tvCancleRandomMatchTwo = tvCancleRandomMatchTwo;
        this.tvPkScore = tvPkScore;
        this.tvPkWinCount = tvPkWinCount;
        this.tvRandomMatch = tvRandomMatch;
        this.viewEmpty = viewEmpty;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static RoomHaiZhanPkBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a parent and stays
        // unattached.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static RoomHaiZhanPkBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed as false even when attaching, so the parent only supplies
        // layout params during inflation; attaching is done separately below.
        View root = inflater.inflate(R.layout.room_hai_zhan_pk_layout, parent, false);
        // With attachToParent true, parent must not be null, because addView is called on it; a
        // null parent here ends in a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so a missing child still throws even though the root has
        // already been added to the parent.
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static RoomHaiZhanPkBinding bind(@androidx.annotation.NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // The labeled block holds every lookup; a failed lookup breaks out to the throw below, and
        // only a full pass reaches the return.
        missingId: {
            // Lookups run in this order and stop at the first missing view, so the error names
            // only that one; if iv_pk_level and view_empty are both absent, only iv_pk_level is
            // reported.
            id = R.id.iv_back;
            ImageView ivBack = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }
            id = R.id.iv_pk_level;
            ImageView ivPkLevel = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivPkLevel == null) {
                break missingId;
            }
            id = R.id.rl_pk;
            LinearLayout rlPk = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rlPk == null) {
                break missingId;
            }
            id = R.id.rl_pk_match_canle;
            RelativeLayout rlPkMatchCancel = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rlPkMatchCancel == null) {
                break missingId;
            }
            id = R.id.tv_cancle_random_match_one;
            TextView tvCancleRandomMatchOne = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvCancleRandomMatchOne == null) {
                break missingId;
            }
            id = R.id.tv_cancle_random_match_two;
            TextView tvCancleRandomMatchTwo = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvCancleRandomMatchTwo == null) {
                break missingId;
            }
            id = R.id.tv_pk_score;
            TextView tvPkScore = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvPkScore == null) {
                break missingId;
            }
            id = R.id.tv_pk_win_count;
            TextView tvPkWinCount = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvPkWinCount == null) {
                break missingId;
            }
            id = R.id.tv_random_match;
            TextView tvRandomMatch = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvRandomMatch == null) {
                break missingId;
            }
            id = R.id.view_empty;
            View viewEmpty = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (viewEmpty == null) {
                break missingId;
            }
            // rootView is cast to LinearLayout only here; a root of another type throws
            // ClassCastException after all ten lookups have passed.
            return new RoomHaiZhanPkBinding((LinearLayout) rootView, ivBack, ivPkLevel, rlPk,
                    rlPkMatchCancel, tvCancleRandomMatchOne, tvCancleRandomMatchTwo, tvPkScore,
                    tvPkWinCount, tvRandomMatch, viewEmpty);
        }
        // id still holds the value of the failed lookup, and getResourceName turns it into the
        // resource's full name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
