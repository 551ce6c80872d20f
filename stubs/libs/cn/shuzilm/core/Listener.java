// Stand-in for the shuzilm device-id SDK (not rebuilt): no device fingerprint is made.
package cn.shuzilm.core;

public interface Listener {
    void handler(String queryId);
}
