package com.alsania.view.dialogx.interfaces;

import android.view.View;

/** A tap on a popup's button; returning true keeps the popup open. */
public interface OnDialogClickListener<D> {
    boolean onPopupClick(D dialog, View v);
}
