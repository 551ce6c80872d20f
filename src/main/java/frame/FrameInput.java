package frame;

/** One input of a two-video pass: the frame it brings. */
public class FrameInput {
    public Frame frame;

    public FrameInput(Frame frame) {
        this.frame = frame;
    }
}
