/*
 * Callback that CapabilityClient invokes once its authorization succeeds.
 */
package capability;

public interface ConnectionListener2 {

    /**
     * 连接成功
     */
    void onConnectionSucceed();
}
