/*
 * Holds one process-wide AudioSession, reached through getHelper, from which the player and
 * recorder read their speaker and length settings.
 */
package media;

public class Environment2 {

    private static final Environment2 INSTANCE = new Environment2();
    private final ViewHolder holder;
    private final AudioSession helper;

    private Environment2() {
        holder = new ViewHolder();
        helper = new AudioSession();
    }

    public static AudioSession getHelper() {
        return INSTANCE.helper;
    }
}
