/*
 * Abstract holder for one icon image and three plain views, each stored once as a public final
 * field when a subclass passes it to the constructor.
 */
package app.pk.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class BasePkLocatorBinding extends ViewDataBinding {
    public final ImageView ivIcon;

    public final View viewFirst;

    public final View viewSecond;

    public final View viewThird;
    /**
     * The four views are stored in parameter order, which the subclass must match since three of
     * them share the type View.
     */
    protected BasePkLocatorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivIcon, android.view.View viewFirst, android.view.View viewSecond
        , android.view.View viewThird
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIcon = ivIcon;
        this.viewFirst = viewFirst;
        this.viewSecond = viewSecond;
        this.viewThird = viewThird;
    }
}
