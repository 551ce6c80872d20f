/*
 * Abstract holder for 16 views of one layout, exposed as public final fields. They are four views
 * of custom PK types, a Lottie animation, an overlay container, a left and a right side each with
 * a container, a score animation view, a score text and a background view, plus a win text and a
 * locator view. It holds no logic beyond storing the views a subclass passes to its constructor.
 */
package app.pk.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.pk.view.PkRegalsView;
import com.alsania.show.pk.view.PkResultView;
import com.alsania.show.view.PKScoreAnimationView;
import com.alsania.show.view.PkFatalMomentView;
import com.alsania.show.view.PkProgressBarView;

public abstract class BaseRoomPkBinding extends ViewDataBinding {
    public final PkFatalMomentView fatalMomentView;

    public final LottieAnimationView lottieView;

    public final RelativeLayout overlayLayout;

    public final PkProgressBarView progressBarView;

    public final PkRegalsView regalsView;

    public final PkResultView resultView;

    /**
     * Each left-side field from here on has a right-side field of the same type.
     */
    public final RelativeLayout leftLayout;

    public final RelativeLayout rightLayout;

    public final PKScoreAnimationView leftScoreAnimation;

    public final PKScoreAnimationView rightScoreAnimation;

    public final TextView leftScoreText;

    public final TextView rightScoreText;

    public final TextView winText;

    public final android.view.View vBgLeft;

    public final android.view.View vBgRight;

    public final android.view.View vVsLocator;
    /**
     * Parameter order follows field declaration order; the same-typed runs (three RelativeLayouts,
     * two score animation views, three TextViews, three Views) still compile if two arguments are
     * swapped, so the subclass must keep this order.
     */
    protected BaseRoomPkBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.alsania.show.view.PkFatalMomentView fatalMomentView
        , com.airbnb.lottie.LottieAnimationView lottieView, android.widget.RelativeLayout overlayLayout
        , com.alsania.show.view.PkProgressBarView progressBarView
        , com.alsania.show.pk.view.PkRegalsView regalsView
        , com.alsania.show.pk.view.PkResultView resultView, android.widget.RelativeLayout leftLayout
        , android.widget.RelativeLayout rightLayout
        , com.alsania.show.view.PKScoreAnimationView leftScoreAnimation
        , com.alsania.show.view.PKScoreAnimationView rightScoreAnimation
        , android.widget.TextView leftScoreText, android.widget.TextView rightScoreText
        , android.widget.TextView winText, android.view.View vBgLeft
        , android.view.View vBgRight, android.view.View vVsLocator
        ) {
        // Component, root and local field count go straight to ViewDataBinding; only the views are
        // kept here.
        super(_bindingComponent, _root, _localFieldCount);
        this.fatalMomentView = fatalMomentView;
        this.lottieView = lottieView;
        this.overlayLayout = overlayLayout;
        this.progressBarView = progressBarView;
        this.regalsView = regalsView;
        this.resultView = resultView;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.leftScoreAnimation = leftScoreAnimation;
        this.rightScoreAnimation = rightScoreAnimation;
        this.leftScoreText = leftScoreText;
        this.rightScoreText = rightScoreText;
        this.winText = winText;
        this.vBgLeft = vBgLeft;
        this.vBgRight = vBgRight;
        this.vVsLocator = vVsLocator;
    }
}
