package config;

/** Switches of the broadcaster's view: whether the engine's own publish preview is shown. */
public class GlobalFlags {
    public static boolean publishEnabled = false;
}
