/*
 * Abstract data-binding holder pairing a Lottie animation view with a text view; the protected
 * constructor stores the two views a subclass supplies and passes the rest to ViewDataBinding.
 */
package app.pk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class LottieTextBinding extends ViewDataBinding{

    @NonNull
    public final LottieAnimationView lottieView;
    @NonNull
    public final TextView textView;

    protected LottieTextBinding(Object _bindingComponent, View _root, int _localFieldCount, LottieAnimationView lottieView, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.lottieView = lottieView;
        this.textView = textView;
    }

}
