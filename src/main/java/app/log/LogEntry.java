package app.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One line of the error-analysis log: when it was made (GMT+8, as the log file's name), a level
 * or status code, a tag, the content and where it came from, separated by " | ".
 */
public class LogEntry {
    private final long time = System.currentTimeMillis();
    private final int level;
    private final String tag;
    private final String content;
    private final String method;

    public LogEntry(int level, String tag, String content, String method) {
        this.level = level;
        this.tag = tag;
        this.content = content;
        this.method = method;
    }

    @Override
    public String toString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format.format(new Date(time)) + " | " + level + " | " + tag + " | " + content + " | " + method;
    }
}
