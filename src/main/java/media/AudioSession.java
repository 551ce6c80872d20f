package media;

/**
 * The voice-message audio settings: whether playback goes to the loudspeaker (else the earpiece)
 * and the longest recording allowed.
 */
public class AudioSession {

    /** Voice messages are cut at one minute. */
    public static final int DEFAULT_MAX_RECORD_SECONDS = 60;

    private boolean speakerOn = true;
    private int maxRecordSeconds = DEFAULT_MAX_RECORD_SECONDS;

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public int getMaxRecordSeconds() {
        return maxRecordSeconds;
    }

    public void setMaxRecordSeconds(int maxRecordSeconds) {
        this.maxRecordSeconds = maxRecordSeconds;
    }
}
