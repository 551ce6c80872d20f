package com.alsania.show.pk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The MVP animation at the root of the PK result layout (room_pk_result_layout), above the three
 * winner animations of PkWinnerMvpBinding.
 */
public class PkWinnerMvpLottieView extends LottieAnimationView {

    public PkWinnerMvpLottieView(Context context) {
        super(context);
    }

    public PkWinnerMvpLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
