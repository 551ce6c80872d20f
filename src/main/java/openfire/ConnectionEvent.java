/*
 * Event posted on the EventBus when the XMPP connection reports a close.
 */
package openfire;

public class ConnectionEvent {

    public String eventName;

    public ConnectionEvent(String eventName) {
        this.eventName = eventName;
    }
}
