/*
 * Carries one text message, posted on the event bus by AppContext.postMessage.
 */
package app.config;

public class MessageEvent {
    private String message;

    public MessageEvent() {

    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
