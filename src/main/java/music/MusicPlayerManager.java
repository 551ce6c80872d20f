package music;

/**
 * The room's music mode settings: the accompaniment and voice volumes on the panel's 0 to 10
 * scale (5, the midpoint, until changed) and the play mode (1 list loop, 2 random, 3 single loop).
 * They live for the app's run, shared by every music mode panel.
 */
public class MusicPlayerManager {

    private static int accompanyVolume = 5;
    private static int voiceVolume = 5;
    private static int playMode = 1;

    public static int getAccompanyVolume() {
        return accompanyVolume;
    }

    public static int getVoiceVolume() {
        return voiceVolume;
    }

    public static int getPlayMode() {
        return playMode;
    }

    public static void setPlayMode(int mode) {
        playMode = mode;
    }
}
