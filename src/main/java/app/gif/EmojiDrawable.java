package app.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * An emoji image (PNG, or the first frame of a GIF) from a cached file or from the app's assets.
 * A file that is missing or can't be decoded throws IOException, so the caller leaves the code as text.
 */
public class EmojiDrawable extends BitmapDrawable {

    public EmojiDrawable(String filePath) throws IOException {
        super(null, decode(filePath == null ? null : BitmapFactory.decodeFile(filePath), filePath));
    }

    public EmojiDrawable(AssetManager assets, String assetName) throws IOException {
        super(null, decode(open(assets, assetName), assetName));
    }

    private static Bitmap open(AssetManager assets, String assetName) throws IOException {
        try (InputStream in = assets.open(assetName)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static Bitmap decode(Bitmap bitmap, String name) throws IOException {
        if (bitmap == null) {
            throw new IOException("emoji image can't be read: " + name);
        }
        return bitmap;
    }
}
