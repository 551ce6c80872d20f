/*
 * Wraps one LogMessage: create() allocates it, with() fills all four fields at once, and build()
 * returns that same instance, so a later with() changes an entry already handed out.
 */
package app.log3;

// Builder for log messages
public class LogMessageBuilder {
    private LogMessage entry;

    public static LogMessageBuilder create() {
        LogMessageBuilder builder = new LogMessageBuilder();
        builder.entry = new LogMessage();
        return builder;

    }

    public LogMessageBuilder with(int level, String tag, String message, String detail) {
        entry.setLevel(level);
        entry.setTag(tag);
        entry.setMessage(message);
        entry.setDetail(detail);
        return this;
    }


    public LogMessage build() {
        return entry;
    }

}
