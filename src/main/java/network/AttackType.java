package network;

/**
 * What stops a request of the network layer while it runs: a request runs its cancel interceptor
 * when it is cancelled (HttpUrlRequest.cancel).
 */
public interface AttackType {
    void cancel();
}
