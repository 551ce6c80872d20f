/*
 * Abstract data-binding holder for a match item with two image-and-text pairs and a divider view;
 * the protected constructor stores the five views a subclass supplies and passes the binding
 * component, root and local field count to ViewDataBinding.
 */
package app.pk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PkMatchItemBinding extends ViewDataBinding{

    @NonNull
    public final ImageView ivOne;
    @NonNull
    public final ImageView ivTwo;
    @NonNull
    public final TextView tvOne;
    @NonNull
    public final TextView tvTwo;
    @NonNull
    public final View viewDivider;

    protected PkMatchItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivOne, ImageView ivTwo, TextView tvOne, TextView tvTwo, View viewDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivOne = ivOne;
        this.ivTwo = ivTwo;
        this.tvOne = tvOne;
        this.tvTwo = tvTwo;
        this.viewDivider = viewDivider;
    }

}
