package frame;

import java.nio.ByteBuffer;

/** One video frame in memory: its planes (buffers[0] holds RGBA for single-plane frames) and size. */
public class Frame {
    public ByteBuffer[] buffers;
    public int width;
    public int height;

    public Frame(ByteBuffer[] buffers, int width, int height) {
        this.buffers = buffers;
        this.width = width;
        this.height = height;
    }
}
