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
 * View binding with no data-binding flags; bind throws if any required child view is missing.
 */
public final class DialogRandomMultiPkMatchBinding implements m2.a_2 {

    @androidx.annotation.NonNull
    private final LinearLayout root;

    @androidx.annotation.NonNull
    public final ImageView ivBack;
    @androidx.annotation.NonNull
    public final LinearLayout rlPk;
    @androidx.annotation.NonNull
    public final RelativeLayout rlPkMatchCancel;
    @androidx.annotation.NonNull
    public final TextView tvRandomMatch;
    @androidx.annotation.NonNull
    public final TextView tvRandomMultiMatchRule;

    private DialogRandomMultiPkMatchBinding(@androidx.annotation.NonNull LinearLayout rootView,
                                            @androidx.annotation.NonNull ImageView ivBack,
                                            @androidx.annotation.NonNull LinearLayout rlPk,
                                            @androidx.annotation.NonNull RelativeLayout rlPkMatchCancel,
                                            @androidx.annotation.NonNull TextView tvRandomMatch,
                                            @androidx.annotation.NonNull TextView tvRandomMultiMatchRule) {
        this.root = rootView;
        this.ivBack = ivBack;
        this.rlPk = rlPk;
        this.rlPkMatchCancel = rlPkMatchCancel;
        this.tvRandomMatch = tvRandomMatch;
        this.tvRandomMultiMatchRule = tvRandomMultiMatchRule;
    }

    @androidx.annotation.NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @androidx.annotation.NonNull
    public static DialogRandomMultiPkMatchBinding bind(@androidx.annotation.NonNull View rootView) {
        // id always holds the view being looked up, so a missing one can be reported by name
        int id;
        // On a missing view, the labelled block is left early, so the error reports the id that
        // was being looked up at that point.
        missingId: {
            id = R.id.iv_back;
            ImageView ivBack = (ImageView) m2.b_2.a(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.rl_pk;
            LinearLayout rlPk = (LinearLayout) m2.b_2.a(rootView, id);
            if (rlPk == null) {
                break missingId;
            }

            // The id name uses the spelling "canle"; it must match the layout as it stands.
            id = R.id.rl_pk_match_canle;
            RelativeLayout rlPkMatchCancel = (RelativeLayout) m2.b_2.a(rootView, id);
            if (rlPkMatchCancel == null) {
                break missingId;
            }

            id = R.id.tv_random_match;
            TextView tvRandomMatch = (TextView) m2.b_2.a(rootView, id);
            if (tvRandomMatch == null) {
                break missingId;
            }

            id = R.id.tv_random_multi_match_rule;
            TextView tvRandomMultiMatchRule = (TextView) m2.b_2.a(rootView, id);
            if (tvRandomMultiMatchRule == null) {
                break missingId;
            }

            // Casts the root to LinearLayout without a check; a root of another type throws
            // ClassCastException.
            return new DialogRandomMultiPkMatchBinding((LinearLayout) rootView, ivBack, rlPk,
                    rlPkMatchCancel, tvRandomMatch, tvRandomMultiMatchRule);
        }
        // This is reached only on a break, with id set to the id of the first view that was not
        // found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @androidx.annotation.NonNull
    public static DialogRandomMultiPkMatchBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static DialogRandomMultiPkMatchBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false; attaching is done by hand below.
        View root = inflater.inflate(R.layout.dialog_random_multi_pk_match, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must not be null or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }
}
