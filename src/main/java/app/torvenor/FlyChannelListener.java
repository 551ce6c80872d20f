/*
 * Lane callbacks a flying view sends to FlyingScreenManager, keyed by channel index.
 */
package app.torvenor;

public interface FlyChannelListener {
    void onChannelReleased(int channel);
    void onChannelFreed(int channel);
}
