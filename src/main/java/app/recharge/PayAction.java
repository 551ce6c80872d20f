/*
 * Carries a payment action kind and a message through getters; with no setters, action starts as
 * PAY_SUCCESS and message as null.
 */
package app.recharge;

public class PayAction {
    public enum PayActionType {
        SHOW_DIALOG,
        PAY_SUCCESS
    }

    private PayActionType action = PayActionType.PAY_SUCCESS;
    private String message;

    public PayActionType getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }
}
