package com.alsania.view.combo.flower;

import com.drameren.ui.R;

/**
 * The flower images that a combo-gift burst picks from at random.
 */
public class FlowerResources {
    public static final int[] flowers = {
            R.drawable.combo_flower_pink,
            R.drawable.combo_flower_yellow,
            R.drawable.combo_flower_red,
    };
}
