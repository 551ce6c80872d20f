/*
 * Abstract data-binding holder for a layout with one exposed view, stored by the protected
 * constructor while ViewDataBinding receives the component, root and field count.
 */
package app.pk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SingleViewBinding extends ViewDataBinding{

    @NonNull
    public final View view;

    protected SingleViewBinding(Object _bindingComponent, View _root, int _localFieldCount, View view) {
        super(_bindingComponent, _root, _localFieldCount);
        this.view = view;
    }

}
