/*
 * View binding for a layout with a LinearLayout root and five required children, one of them a
 * custom InvitePkAnchorsLayout. Both inflate overloads build the tree and delegate to bind. bind
 * finds the children by id and either returns a complete binding or throws with the resource name
 * of the first id it could not find.
 */
package app.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drameren.ui.R;
import com.alsania.show.view.InvitePkAnchorsLayout;

/**
 * Only bind can create instances, since the constructor is private.
 */
public final class RoomInvitePkingBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final LinearLayout rootLayout;

    @androidx.annotation.NonNull
    public final InvitePkAnchorsLayout flPkMatchList;

    @androidx.annotation.NonNull
    public final TextView tvPking;

    @androidx.annotation.NonNull
    public final TextView tvStartPkAgain;

    @androidx.annotation.NonNull
    public final TextView tvStopInvite;

    @androidx.annotation.NonNull
    public final View viewEmpty;

    /**
     * Stores the views bind found without null checks of its own, since bind checks each one
     * before calling.
     */
    private RoomInvitePkingBinding(@androidx.annotation.NonNull LinearLayout rootLayout,
            @androidx.annotation.NonNull InvitePkAnchorsLayout flPkMatchList,
            @androidx.annotation.NonNull TextView tvPking,
            @androidx.annotation.NonNull TextView tvStartPkAgain,
            @androidx.annotation.NonNull TextView tvStopInvite,
            @androidx.annotation.NonNull View viewEmpty) {
        this.rootLayout = rootLayout;
        this.flPkMatchList = flPkMatchList;
        this.tvPking = tvPking;
        this.tvStartPkAgain = tvStartPkAgain;
        this.tvStopInvite = tvStopInvite;
        this.viewEmpty = viewEmpty;
    }

    @Override
    @androidx.annotation.NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @androidx.annotation.NonNull
    public static RoomInvitePkingBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static RoomInvitePkingBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params during inflation; attaching happens in the next
        // step and needs a non-null parent.
        View root = inflater.inflate(R.layout.room_invite_pking_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // A missing child makes bind throw even when the root has already been added to the parent
        // above.
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static RoomInvitePkingBinding bind(@androidx.annotation.NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // Breaking out of the block skips the return and lands on the throw; lookups run
        // fl_pk_match_list, tv_pking, tv_start_pk_again, tv_stop_invite, view_empty and stop at
        // the first absent one.
        missingId: {
            id = R.id.fl_pk_match_list;
            // The generic result is cast to the variable's type on assignment, so an id that
            // belongs to a view of another type fails with ClassCastException rather than the
            // missing-view error.
            InvitePkAnchorsLayout flPkMatchList = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (flPkMatchList == null) {
                break missingId;
            }
            id = R.id.tv_pking;
            TextView tvPking = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvPking == null) {
                break missingId;
            }
            id = R.id.tv_start_pk_again;
            TextView tvStartPkAgain = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvStartPkAgain == null) {
                break missingId;
            }
            id = R.id.tv_stop_invite;
            TextView tvStopInvite = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvStopInvite == null) {
                break missingId;
            }
            id = R.id.view_empty;
            View viewEmpty = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (viewEmpty == null) {
                break missingId;
            }
            // The root is cast to LinearLayout only after all five lookups succeed.
            return new RoomInvitePkingBinding((LinearLayout) rootView, flPkMatchList, tvPking,
                    tvStartPkAgain, tvStopInvite, viewEmpty);
        }
        // Resolves the id of the failed lookup to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
