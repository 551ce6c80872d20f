/*
 * Abstract data-binding holder for a winner display made of three Lottie animation views and one
 * PkWinnerMvpLottieView. The protected constructor stores the views it is given, so the subclass
 * decides which inflated view backs each field.
 */
package app.pk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.pk.view.PkWinnerMvpLottieView;

public abstract class PkWinnerMvpBinding extends ViewDataBinding{

    /**
     * Named first, second and third here; which inflated view each one gets is fixed by the
     * subclass's slot order.
     */
    @NonNull
    public final LottieAnimationView lottieFirst;
    @NonNull
    public final LottieAnimationView lottieSecond;
    @NonNull
    public final LottieAnimationView lottieThird;
    @NonNull
    public final PkWinnerMvpLottieView mvpLottie;

    protected PkWinnerMvpBinding(Object _bindingComponent, View _root, int _localFieldCount, LottieAnimationView lottieFirst, LottieAnimationView lottieSecond, LottieAnimationView lottieThird, PkWinnerMvpLottieView mvpLottie) {
        super(_bindingComponent, _root, _localFieldCount);
        this.lottieFirst = lottieFirst;
        this.lottieSecond = lottieSecond;
        this.lottieThird = lottieThird;
        this.mvpLottie = mvpLottie;
    }

}
