/*
 * Dialog that shows the given ArmyFragment's cover before opening, and on dismiss refreshes the
 * fragment's title icon and removes its cover before closing.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;

import com.alsania.fragment.ArmyFragment;

public class FunctionDialog extends Dialog {
    private ArmyFragment armyFragment;

    public FunctionDialog(Context context, ArmyFragment armyFragment, int themeResId) {
        super(context, themeResId);
        this.armyFragment = armyFragment;
    }

    @Override
    public void dismiss() {
        armyFragment.refreshTitleIcon();
        armyFragment.dismissCover();
        super.dismiss();
    }

    @Override
    public void show() {
        armyFragment.showCoverDialog();
        super.show();
    }
}
