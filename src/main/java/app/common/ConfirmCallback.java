/*
 * Receives the result of a NoticeDialog: true for its right button.
 */
package app.common;

public interface ConfirmCallback {
    void userAction(boolean isBtnOK);
}
