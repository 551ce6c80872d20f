package app.ninepatch;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The nine-patch chunk that a compiled .9.png carries (Bitmap.getNinePatchChunk()), read for its
 * padding: the content insets that a NinePatchDrawable made from the bitmap gets.
 */
public class NinePatchChunk {

    /** Content insets: left, top, right, bottom. */
    public final Rect padding = new Rect();

    /**
     * Layout of the chunk, in the device's byte order: wasDeserialized, numXDivs, numYDivs,
     * numColors (one byte each), xDivs and yDivs offsets (4 bytes each), then the padding
     * left, right, top and bottom (4 bytes each).
     */
    public static NinePatchChunk parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
        NinePatchChunk chunk = new NinePatchChunk();
        buffer.position(12);
        chunk.padding.left = buffer.getInt();
        chunk.padding.right = buffer.getInt();
        chunk.padding.top = buffer.getInt();
        chunk.padding.bottom = buffer.getInt();
        return chunk;
    }
}
