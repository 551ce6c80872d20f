/*
 * Turns a caught Throwable into an int error code for disk transfers. getErrorCode first unwraps a
 * direct ServerException cause. A ServerException goes to mapExceptionCode by its numeric code,
 * and code 0 reads an HTTP status out of the message via parseNetExceptionCode. An IOException
 * goes to mapIoMessage using its root cause's message. Any other throwable yields
 * ErrorCodes.DEFAULT_ERROR, and all methods are static with no shared state.
 */
package app.disk;

import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.common.biz.log.Logger;

import constants.ErrorCodes;

import exception.ServerException;

import java.io.IOException;

import netutil.Throwables;

/**
 * 异常码转换
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class DiskExpUtils {

    /**
     * 将异常码映射到exp
     */
    private static int mapExceptionCode(int ret, Throwable e) {
        int result = ErrorCodes.DEFAULT_ERROR;
        switch (ret) {
            case 0:
                // the HTTP status is read from the exception message
                result = parseNetExceptionCode(e.getMessage());
                // -1 means no known status appeared in the message, e.g. text containing only
                // "code=418", so a generic 2200 is used instead.
                if (result == -1)
                    result = 2200;
                break;
            case 1:
                result = 2201;
                break;
            case 2:
                result = 2202;
                break;
            case 3:
                result = 2203;
                break;
            case 4:
                result = 2204;
                break;
            case 5:
                result = 2205;
                break;
            case 7:
                result = 2207;
                break;
            case 8:
                result = 2208;
                break;
            case 9:
                result = 2209;
                break;
            case 10:
                result = 2210;
                break;
            case 11:
                result = 2211;
                break;
            case 13:
                result = 2213;
                break;
            case 14:
                result = ErrorCodes.SPECIAL_ERROR;
                break;
            case 15:
            // Codes 15 to 18 all collapse to 2100, the same value mapIoMessage gives for a full
            // disk.
            case 16:
            case 17:
            case 18:
                result = 2100;
                break;
            case 21:
                result = 2101;
                break;
            case 429:
                result = ret;
                break;
            default:
                // HTTP status codes pass through unchanged
                if (ret >= 300 && ret < 600) {
                    result = ret;
                } else {
                    result = ErrorCodes.DEFAULT_ERROR;
                }
                break;
        }
        return result;
    }

    /**
     * Matches fixed English substrings of the message; a null, empty or unmatched message gives
     * DEFAULT_ERROR.
     */
    private static int mapIoMessage(String msg) {
        int ret = ErrorCodes.DEFAULT_ERROR;
        if (!TextUtils.isEmpty(msg)) {
            if (msg.contains("No space left on device")) {
                ret = 2100;
            } else if (msg.contains("Permission denied")) {
                ret = 2102;
            }
        }
        return ret;
    }

    private static int parseNetExceptionCode(String msg) {
        int code = -1;
        if (TextUtils.isEmpty(msg))
            return code;
        // Only the first 150 characters are searched and logged, so a code appearing later is not
        // found.
        if (msg.length() > 150) {
            msg = msg.substring(0, 150);
        }
        // Checks run in order and the first match wins, e.g. "code=4001" contains "code=400" and
        // maps to 400.
        if (msg.contains("code=400")) {
            code = 400;
        } else if (msg.contains("code=401")) {
            code = 401;
        } else if (msg.contains("code=403")) {
            code = 403;
        } else if (msg.contains("code=404")) {
            code = 404;
        } else if (msg.contains("code=416")) {
            code = 416;
        } else if (msg.contains("code=500")) {
            code = 500;
        } else if (msg.contains("code=502")) {
            code = 502;
        } else if (msg.contains("code=503")) {
            code = 503;
        }
        Logger.D("DiskExpUtils", "parseNetExceptionMsg code=" + code + " ;msg=" + msg);
        return code;
    }

    /**
     * 获取错误码
     * @param e 异常
     */
    public static int getErrorCode(Throwable e) {
        // e must be non-null, since getCause is called on it.
        int ret = ErrorCodes.DEFAULT_ERROR;
        // Only the immediate cause is inspected, so a ServerException nested two levels deep is
        // not unwrapped.
        Throwable th = e.getCause();
        if (th != null && th instanceof ServerException) {
            e = th;
        }
        if (e instanceof ServerException) {
            ret = mapExceptionCode(((ServerException)e).getCode(), e);
        } else if (e instanceof IOException) {
            // The innermost cause's message is matched, so a wrapped IOException still maps by its
            // underlying text.
            ret = mapIoMessage(Throwables.getRootCause(e).getMessage());
        }
        return ret;
    }
}
