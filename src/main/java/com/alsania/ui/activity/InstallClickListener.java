/*
 * Lets the user start installing the downloaded package again by tapping the update button.
 */
package com.alsania.ui.activity;

import android.view.View;

class InstallClickListener implements View.OnClickListener {

    final FinishRunnable runnable;

    InstallClickListener(FinishRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        runnable.task.activity.installNow();
    }
}
