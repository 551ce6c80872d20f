package network;

/**
 * A network response as a cache keeps it: its status code and its body.
 */
public class Response {
    public final int code;
    public final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
