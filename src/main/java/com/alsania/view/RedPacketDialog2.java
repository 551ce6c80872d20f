/*
 * Dialog that calls setUserCardPending on its InputFragment each time dismiss() runs, before the
 * dialog itself closes.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;

import com.alsania.show.fragment.InputFragment;

public class RedPacketDialog2 extends Dialog {

    private InputFragment inputFragment;

    public RedPacketDialog2(Context context, int themeResId, InputFragment inputFragment) {
        super(context, themeResId);
        this.inputFragment = inputFragment;
    }

    @Override
    public void dismiss() {
        inputFragment.setUserCardPending();
        super.dismiss();
    }
}
