package app.http3;

/**
 * Common base of the transport's responses: the bytes received.
 */
public class BaseResponse {
    public byte[] data;
}
