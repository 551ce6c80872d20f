package com.garreza.st.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/** Small helpers of the beauty module: dp to pixels, and a bitmap's pixels as RGBA bytes. */
public class STUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** The pixels row by row, 4 bytes each in R, G, B, A order; an ARGB_8888 copy is read when needed. */
    public static byte[] getRGBAFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap source = bitmap.getConfig() == Bitmap.Config.ARGB_8888
                ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buffer = ByteBuffer.allocate(source.getWidth() * source.getHeight() * 4);
        source.copyPixelsToBuffer(buffer);
        return buffer.array();
    }
}
