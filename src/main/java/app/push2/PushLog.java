/*
 * Accepts push log messages and discards them, because both methods have empty bodies.
 */
package app.push2;

public class PushLog {
    public static void logEvent(String msg) {

    }

    public static void logDetail(String msg) {

    }
}
