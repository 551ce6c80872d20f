package com.alsania.view;

/**
 * What a room panel shown in a dialog (attack, tips, lucky gift, free gift, video card) calls to
 * close that dialog; DialogHelper is the one that holds it.
 */
public interface AttackDialogCallback {
    void dismiss();

    void closeDialog();
}
