/*
 * Abstract data-binding holder for a layout with a Lottie animation, seven plain placeholder views
 * and six ElneNixItemView slots, split into ally and enemy sides with champion, runner-up and
 * third-winner positions plus a middle placeholder. The protected constructor only stores the
 * views a subclass passes in, while the base ViewDataBinding receives the binding component, root
 * view and local field count. No inflate method is declared here, so instances come from a
 * subclass constructor.
 */
package app.pk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.alsania.show.pk.view.ElneNixItemView;

public abstract class ElneNixBinding extends ViewDataBinding{

    @NonNull
    public final LottieAnimationView lottieView;
    /**
     * The placeholder fields are typed as plain View, so only generic View operations are
     * available on them.
     */
    @NonNull
    public final View placeholderAlly01;
    @NonNull
    public final View placeholderAlly02;
    @NonNull
    public final View placeholderAlly03;
    @NonNull
    public final View placeholderEnemy01;
    @NonNull
    public final View placeholderEnemy02;
    @NonNull
    public final View placeholderEnemy03;
    @NonNull
    public final View placeholderMiddle;
    @NonNull
    public final ElneNixItemView regalAllyChampion;
    @NonNull
    public final ElneNixItemView regalAllyRunnerUp;
    @NonNull
    public final ElneNixItemView regalAllyThirdWinner;
    @NonNull
    public final ElneNixItemView regalEnemyChampion;
    @NonNull
    public final ElneNixItemView regalEnemyRunnerUp;
    @NonNull
    public final ElneNixItemView regalEnemyThirdWinner;

    /**
     * Arguments are positional: a subclass must pass the three placeholders and the three item
     * views of each side in exactly this order for them to land in the matching fields.
     */
    protected ElneNixBinding(Object _bindingComponent, View _root, int _localFieldCount, LottieAnimationView lottieView, View placeholderAlly01, View placeholderAlly02, View placeholderAlly03, View placeholderEnemy01, View placeholderEnemy02, View placeholderEnemy03, View placeholderMiddle, ElneNixItemView regalAllyChampion, ElneNixItemView regalAllyRunnerUp, ElneNixItemView regalAllyThirdWinner, ElneNixItemView regalEnemyChampion, ElneNixItemView regalEnemyRunnerUp, ElneNixItemView regalEnemyThirdWinner) {
        super(_bindingComponent, _root, _localFieldCount);
        this.lottieView = lottieView;
        this.placeholderAlly01 = placeholderAlly01;
        this.placeholderAlly02 = placeholderAlly02;
        this.placeholderAlly03 = placeholderAlly03;
        this.placeholderEnemy01 = placeholderEnemy01;
        this.placeholderEnemy02 = placeholderEnemy02;
        this.placeholderEnemy03 = placeholderEnemy03;
        this.placeholderMiddle = placeholderMiddle;
        this.regalAllyChampion = regalAllyChampion;
        this.regalAllyRunnerUp = regalAllyRunnerUp;
        this.regalAllyThirdWinner = regalAllyThirdWinner;
        this.regalEnemyChampion = regalEnemyChampion;
        this.regalEnemyRunnerUp = regalEnemyRunnerUp;
        this.regalEnemyThirdWinner = regalEnemyThirdWinner;
    }

}
