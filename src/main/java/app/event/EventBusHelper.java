package app.event;

import org.greenrobot.eventbus.EventBus;

import app.config.MessageEvent;

/**
 * Posts the network layer's messages (AppContext.postMessage) on the app's event bus.
 */
public class EventBusHelper {

    public static void post(MessageEvent event) {
        EventBus.getDefault().post(event);
    }
}
