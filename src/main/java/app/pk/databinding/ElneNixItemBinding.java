/*
 * Base binding of one contribution row. Its six views come in through the constructor as image,
 * Lottie animation or text views, and stay fixed in public final fields. inflate asks
 * DataBindingUtil for room_pk_regal_dialog_item and returns the result as this type.
 */
package app.pk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.drameren.ui.R;

/**
 * Binding of a row of the PK contribution list (room_pk_regal_dialog_item.xml): rank, avatar with
 * its frame, nickname, wealth level and contribution. {@link RoomElneNixDialogItemBinding} fills it.
 */
public abstract class ElneNixItemBinding extends ViewDataBinding {

    public final ImageView avatarImage;

    public final LottieAnimationView avatarFrameView;

    public final TextView contributeText;

    public final TextView nicknameText;

    public final TextView rankText;

    public final ImageView wealthImage;

    /**
     * The argument order is avatar, frame, contribution, nickname, rank, wealth, not the layout
     * order. Three TextViews and two ImageViews sit among them, so a subclass that mixes up
     * same-typed arguments still compiles and fills the wrong field.
     */
    protected ElneNixItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView avatarImage, LottieAnimationView avatarFrameView
        , TextView contributeText, TextView nicknameText
        , TextView rankText, ImageView wealthImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
        this.avatarFrameView = avatarFrameView;
        this.contributeText = contributeText;
        this.nicknameText = nicknameText;
        this.rankText = rankText;
        this.wealthImage = wealthImage;
    }

    @NonNull
    public static ElneNixItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.room_pk_regal_dialog_item, root, attachToRoot);
    }
}
