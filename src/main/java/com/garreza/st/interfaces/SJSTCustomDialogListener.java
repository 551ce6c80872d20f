/*
 * Callback that reports a dialog action as a single boolean.
 */
package com.garreza.st.interfaces;

public interface SJSTCustomDialogListener {
     void userAction(boolean isCurrent);
}
