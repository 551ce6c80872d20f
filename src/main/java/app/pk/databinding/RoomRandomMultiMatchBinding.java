package app.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.show.view.InvitePkAnchorsLayout;

/**
 * Same binding pattern as DialogRandomMultiPkMatchBinding: the lookups happen in order and the
 * first missing id throws.
 */
public final class RoomRandomMultiMatchBinding implements m2.a_2 {

    @androidx.annotation.NonNull
    private final LinearLayout root;

    @androidx.annotation.NonNull
    public final InvitePkAnchorsLayout flMatchList;
    @androidx.annotation.NonNull
    public final RelativeLayout rlPkMatchCancel;
    @androidx.annotation.NonNull
    public final TextView tvCancelMatchOne;
    @androidx.annotation.NonNull
    public final TextView tvCancelMatchTwo;
    @androidx.annotation.NonNull
    public final TextView tvRandomMatch;

    private RoomRandomMultiMatchBinding(@androidx.annotation.NonNull LinearLayout rootView,
                                        @androidx.annotation.NonNull InvitePkAnchorsLayout flMatchList,
                                        @androidx.annotation.NonNull RelativeLayout rlPkMatchCancel,
                                        @androidx.annotation.NonNull TextView tvCancelMatchOne,
                                        @androidx.annotation.NonNull TextView tvCancelMatchTwo,
                                        @androidx.annotation.NonNull TextView tvRandomMatch) {
        this.root = rootView;
        this.flMatchList = flMatchList;
        this.rlPkMatchCancel = rlPkMatchCancel;
        this.tvCancelMatchOne = tvCancelMatchOne;
        this.tvCancelMatchTwo = tvCancelMatchTwo;
        this.tvRandomMatch = tvRandomMatch;
    }

    @androidx.annotation.NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @androidx.annotation.NonNull
    public static RoomRandomMultiMatchBinding bind(@androidx.annotation.NonNull View rootView) {
        // id always holds the view being looked up, so a missing one can be reported by name
        int id;
        missingId: {
            id = R.id.fl_pk_match_list;
            InvitePkAnchorsLayout flMatchList = (InvitePkAnchorsLayout) m2.b_2.a(rootView, id);
            if (flMatchList == null) {
                break missingId;
            }

            id = R.id.rl_pk_match_canle;
            RelativeLayout rlPkMatchCancel = (RelativeLayout) m2.b_2.a(rootView, id);
            if (rlPkMatchCancel == null) {
                break missingId;
            }

            // The id names use the spelling "cancle"; they must match the layout.
            id = R.id.tv_cancle_random_match_one;
            TextView tvCancelMatchOne = (TextView) m2.b_2.a(rootView, id);
            if (tvCancelMatchOne == null) {
                break missingId;
            }

            id = R.id.tv_cancle_random_match_two;
            TextView tvCancelMatchTwo = (TextView) m2.b_2.a(rootView, id);
            if (tvCancelMatchTwo == null) {
                break missingId;
            }

            id = R.id.tv_random_match;
            TextView tvRandomMatch = (TextView) m2.b_2.a(rootView, id);
            if (tvRandomMatch == null) {
                break missingId;
            }

            // Casts the root to LinearLayout without a check.
            return new RoomRandomMultiMatchBinding((LinearLayout) rootView, flMatchList,
                    rlPkMatchCancel, tvCancelMatchOne, tvCancelMatchTwo, tvRandomMatch);
        }
        // id holds the lookup that failed, so the message names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @androidx.annotation.NonNull
    public static RoomRandomMultiMatchBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static RoomRandomMultiMatchBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.room_random_multi_match_layout, parent, false);
        if (attachToParent) {
            // This throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }
}
