/*
 * Abstract holder for a score display: two score texts, two progress views, a background view and
 * a locator view, each given once through the constructor and exposed as a public final field.
 */
package app.pk.databinding;

import androidx.databinding.ViewDataBinding;

public abstract class BasePkScoreBinding extends ViewDataBinding {
    public final android.widget.TextView tvOtherScore;

    public final android.widget.TextView tvOwnScore;

    public final android.view.View vOtherProgress;

    public final android.view.View vOwnProgress;

    public final android.view.View vProgressBg;

    public final android.view.View vVsLocator;
    /**
     * Parameters run other side before own side, matching field order; the four View parameters
     * cannot be told apart by type, so a subclass must pass them in exactly this order.
     */
    protected BasePkScoreBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.TextView tvOtherScore, android.widget.TextView tvOwnScore, android.view.View vOtherProgress
        , android.view.View vOwnProgress, android.view.View vProgressBg, android.view.View vVsLocator
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvOtherScore = tvOtherScore;
        this.tvOwnScore = tvOwnScore;
        this.vOtherProgress = vOtherProgress;
        this.vOwnProgress = vOwnProgress;
        this.vProgressBg = vProgressBg;
        this.vVsLocator = vVsLocator;
    }
}
