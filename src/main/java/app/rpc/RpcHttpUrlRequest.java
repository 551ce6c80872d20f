package app.rpc;

import network.HttpUrlRequest;

/**
 * The request of one RPC call; DtnHttpClient reads it from the HttpContext ("originRequest") to
 * send the call through the tunnel.
 */
public class RpcHttpUrlRequest extends HttpUrlRequest {
    public RpcHttpUrlRequest(String url) {
        super(url);
    }
}
