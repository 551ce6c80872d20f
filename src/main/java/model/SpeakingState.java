package model;

/** Whether a stream's sound level has just risen above or fallen below the speaking threshold. */
public enum SpeakingState {
    SPEAKING,
    SILENCE
}
