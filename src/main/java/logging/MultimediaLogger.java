package logging;

import com.alipay.xmedia.common.biz.log.Logger;

/**
 * Reports the outcome of the multimedia module's transfers, one log line each.
 */
public final class MultimediaLogger {
    private static final String TAG = "MultimediaLogger";

    private MultimediaLogger() {
    }

    /**
     * @param code      the outcome's code (0 for success)
     * @param costTime  milliseconds from the request to the outcome
     * @param finalFail true when no retry follows this failure
     * @param elapsed   milliseconds of the transfer itself, on the monotonic clock
     */
    public static void report(int code, String scene, int costTime, String id, String extra, int size, String msg,
                              String bizType, boolean finalFail, long elapsed) {
        Logger.D(TAG, "scene=" + scene + " id=" + id + " biz=" + bizType + " code=" + code + " msg=" + msg
                + " cost=" + costTime + " elapsed=" + elapsed + " size=" + size + " extra=" + extra
                + " final=" + finalFail);
    }
}
