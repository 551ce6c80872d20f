/*
 * Receives hide and destroy calls from the lifecycle observable it joins.
 */
package app.redpacket;

public interface LifecycleObserver {
    void onHide();
    void onDestroy();
}
