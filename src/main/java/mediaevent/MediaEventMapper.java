package mediaevent;

/**
 * Turns the SDK's player media events into the app's: the SDK numbers them 0 audio break,
 * 1 audio resumed, 2 video break, 3 video resumed.
 */
public final class MediaEventMapper {
    public static final int AUDIO_BREAK = 1;
    public static final int AUDIO_RESUME = 2;
    public static final int VIDEO_BREAK = 3;
    public static final int VIDEO_RESUME = 4;
    public static final int UNKNOWN = 0;

    private MediaEventMapper() {
    }

    public static int map(int sdkEvent) {
        switch (sdkEvent) {
            case 0:
                return AUDIO_BREAK;
            case 1:
                return AUDIO_RESUME;
            case 2:
                return VIDEO_BREAK;
            case 3:
                return VIDEO_RESUME;
            default:
                return UNKNOWN;
        }
    }
}
