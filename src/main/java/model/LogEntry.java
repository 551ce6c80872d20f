/*
 * Plain holder for one log record's time, level, tag, message, source and path, each read and
 * written through a getter and setter pair.
 */
package model;

/**
 * There is no constructor and no checking: unset strings stay null, while time and level stay 0
 * until their setters run.
 */
public class LogEntry {
    private String path;

    public long getTime() {
        return time;
    }

    private long time;

    public int getLevel() {
        return level;
    }

    private int level;

    public String getTag() {
        return tag;
    }

    private String tag;

    public String getMessage() {
        return message;
    }

    private String message;

    public String getSource() {
        return source;
    }

    private String source;

    public String getPath() {
        return path;
    }

    public void setTime(long time) {
        this.time = time;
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

    public void setSource(String source) {
        this.source = source;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
