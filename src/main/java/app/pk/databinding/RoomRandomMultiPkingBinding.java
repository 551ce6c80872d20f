package app.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drameren.ui.R;
import com.alsania.show.view.InvitePkAnchorsLayout;

/**
 * Single-child view binding; bind fails if the match-list layout is absent.
 */
public final class RoomRandomMultiPkingBinding implements m2.a_2 {

    @androidx.annotation.NonNull
    private final LinearLayout root;

    @androidx.annotation.NonNull
    public final InvitePkAnchorsLayout flMatchList;

    private RoomRandomMultiPkingBinding(@androidx.annotation.NonNull LinearLayout rootView, @androidx.annotation.NonNull InvitePkAnchorsLayout flMatchList) {
        this.root = rootView;
        this.flMatchList = flMatchList;
    }

    @androidx.annotation.NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @androidx.annotation.NonNull
    public static RoomRandomMultiPkingBinding bind(@androidx.annotation.NonNull View rootView) {
        // id holds the view being looked up, so a missing one can be reported by name.
        int id;
        missingId: {
            id = R.id.fl_pk_match_list;
            InvitePkAnchorsLayout flMatchList = (InvitePkAnchorsLayout) m2.b_2.a(rootView, id);
            if (flMatchList == null) {
                break missingId;
            }

            // Casts the root to LinearLayout without a check.
            return new RoomRandomMultiPkingBinding((LinearLayout) rootView, flMatchList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @androidx.annotation.NonNull
    public static RoomRandomMultiPkingBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static RoomRandomMultiPkingBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached; attaching happens below only on request, and then needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.room_random_multi_pking_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
