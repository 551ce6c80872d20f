package model;

/** A stream's speaking change: the stream, its sound level and whether it now speaks. */
public class StreamItem {
    public String streamId;
    public float level;
    public SpeakingState state;
}
