/*
 * Abstract data-binding holder for the dialog_publish_setting layout, keeping an icon, a title and
 * a container view that a concrete subclass supplies through the protected constructor. Callers
 * get an instance from inflate, which inflates the layout with no parent and casts the binding the
 * library returns to this type.
 */
package app.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.drameren.ui.R;

public abstract class DialogPublishSettingBinding extends ViewDataBinding{

    public final ImageView icon;
    public final TextView title;
    public final RelativeLayout container;

    protected DialogPublishSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon, TextView title, RelativeLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.title = title;
        this.container = container;
    }

    @NonNull
    public static DialogPublishSettingBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Uses the default binding component returned by DataBindingUtil.getDefaultComponent().
        return inflateInternal(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogPublishSettingBinding inflateInternal(@NonNull LayoutInflater layoutInflater, @Nullable Object root) {
        // The Object argument goes to the library in its binding-component position, and the null
        // parent with attach set to false leaves the caller to add the returned root to a view.
        return (DialogPublishSettingBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.dialog_publish_setting, null, false, root);
    }
}
