/*
 * Holds one log record's level, tag, message and detail as plain mutable fields, and renders the
 * current moment as the timestamp that LogWriter puts at the start of each formatted line.
 */
package app.log3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日志实体
 *
 */
public class LogMessage {

    /**
     * Level is kept as a bare int, so LogWriter prints it as a number such as 3, not as a name.
     */
    private int level;
    private String tag;
    private String message;

    private String detail;


    //当前时间（GMT+8）
    public String formatNow() {
        Date now = new Date();
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the digits ASCII whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf.format(now);
    }

    public int getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

}
