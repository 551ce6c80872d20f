/*
 * Abstract data-binding holder for an item card with a main icon, an upper text, a lower text row
 * holding two icon-name-count item groups, a button text and a background view. The protected
 * constructor only stores the eleven views a subclass supplies, while ViewDataBinding gets the
 * binding component, root and local field count.
 */
package app.pk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RegalItemBinding extends ViewDataBinding{

    @NonNull
    public final ImageView icon;
    @NonNull
    public final ImageView firstItemIcon;
    @NonNull
    public final ImageView secondItemIcon;
    @NonNull
    public final LinearLayout lowerTextLayout;
    @NonNull
    public final TextView buttonText;
    @NonNull
    public final TextView firstItemCount;
    @NonNull
    public final TextView secondItemCount;
    @NonNull
    public final TextView firstItemName;
    @NonNull
    public final TextView secondItemName;
    @NonNull
    public final TextView upperText;
    @NonNull
    public final View background;

    /**
     * Arguments are positional and the two item groups share types, so swapping a first and a
     * second argument would still compile but bind the wrong views.
     */
    protected RegalItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon, ImageView firstItemIcon, ImageView secondItemIcon, LinearLayout lowerTextLayout, TextView buttonText, TextView firstItemCount, TextView secondItemCount, TextView firstItemName, TextView secondItemName, TextView upperText, View background) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.firstItemIcon = firstItemIcon;
        this.secondItemIcon = secondItemIcon;
        this.lowerTextLayout = lowerTextLayout;
        this.buttonText = buttonText;
        this.firstItemCount = firstItemCount;
        this.secondItemCount = secondItemCount;
        this.firstItemName = firstItemName;
        this.secondItemName = secondItemName;
        this.upperText = upperText;
        this.background = background;
    }

}
