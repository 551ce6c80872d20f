/*
 * Base binding of the publish level dialog. A subclass finds the four text views and passes them
 * up through the constructor, which stores each once in a public final field. inflate hands
 * dialog_publish_level_choice to DataBindingUtil and returns the result as this type.
 */
package app.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drameren.ui.R;

/**
 * Binding of the publish level choice dialog (dialog_publish_level_choice.xml): the three quality
 * levels and the cancel button. {@link PublishLevelBindingImpl} fills it.
 */
public abstract class DialogPublishRatioBinding extends ViewDataBinding {

    public final TextView publishLevelCancel;

    public final TextView publishLevelChaoqing;

    public final TextView publishLevelChaoqing30;

    public final TextView publishLevelGaoqing;

    /**
     * Parameters arrive in the order the fields are declared. All four are TextViews, so a
     * subclass that passes two of them in swapped order still compiles and fills the wrong fields.
     */
    protected DialogPublishRatioBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView publishLevelCancel, TextView publishLevelChaoqing
        , TextView publishLevelChaoqing30, TextView publishLevelGaoqing) {
        super(_bindingComponent, _root, _localFieldCount);
        this.publishLevelCancel = publishLevelCancel;
        this.publishLevelChaoqing = publishLevelChaoqing;
        this.publishLevelChaoqing30 = publishLevelChaoqing30;
        this.publishLevelGaoqing = publishLevelGaoqing;
    }

    @NonNull
    public static DialogPublishRatioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_publish_level_choice, root, attachToRoot);
    }
}
