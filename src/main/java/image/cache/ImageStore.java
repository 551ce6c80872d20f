/*
 * Declares the image store that callers save into and load from. Encoded bytes, a resource id or
 * Bitmaps are saved against an ImageCacheContext and string keys. Every save except the
 * three-argument saveBitmap also takes a long delay. Bitmaps are loaded either by key or by
 * context, with a flag that selects loading from disk, and transformBitmap derives a new Bitmap
 * from one that has already been loaded.
 */
package image.cache;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.multimedia.img.ImageInfo;

import config.CacheConfig;
import context.ImageCacheContext;

@MpaasClassInfo(ExportJarName = "unknown",Product = ":android-phone-mobilecommon-multimediabiz",Level = "product")
public interface ImageStore
{
    /**
     * Interface fields are implicitly static final, so CacheConfig.getDefaultSize() runs once,
     * when ImageStore is initialised, and later changes to the config don't change this value.
     */
    public static final int DEFAULT_SIZE = CacheConfig.getDefaultSize();

    boolean saveBytes(ImageCacheContext context,
                       byte[] bytes,
                       String bkey,
                       String ext,
                       long delay);

    boolean saveResource(ImageCacheContext context,
                      String path,
                      int resId,
                      String type,
                      long delay);

    Bitmap loadByKey(ImageCacheContext context, String key);

    Bitmap loadBitmap(ImageCacheContext context, boolean loadFromDisk);

    /**
     * This is the only save here with no delay argument and with a single key instead of a ukey
     * and skey pair.
     */
    boolean  saveBitmap(ImageCacheContext context, Bitmap bitmap, String key);

    //bitmap保存
    boolean saveBitmap(ImageCacheContext context,
                       String ukey,
                       Bitmap bitmap,
                       String skey,
                       boolean forceUpdate,
                       String type,
                       int quality,
                       ImageInfo imageInfo,
                       long delay);
    /**
     * Leaves out the type, quality and ImageInfo arguments of the full overload above and keeps
     * both keys, forceUpdate and the delay.
     */
    boolean saveBitmap(ImageCacheContext context,
                       String ukey,
                       Bitmap bitmap,
                       String skey,
                       boolean forceUpdate,
                       long delay
    );
    /**
     * Adds an Android Bundle of extras to the arguments of the previous overload.
     */
    boolean saveBitmap(ImageCacheContext context,
                       String ukey,
                       Bitmap bitmap,
                       String skey,
                       boolean forceUpdate,
                       long delay,
                       Bundle extras
    );
    /**
     * Also drops forceUpdate, keeping only the context, the two keys, the Bitmap and the delay.
     */
    boolean saveBitmap(ImageCacheContext context,
                       String ukey,
                       Bitmap bitmap,
                       String skey,
                       long delay
    );
    /**
     * Takes exactly the argument list of the full saveBitmap and returns the same boolean; only
     * the name marks it as asynchronous.
     */
    boolean saveBitmapAsync(ImageCacheContext context,
                       String ukey,
                       Bitmap bitmap,
                       String skey,
                       boolean forceUpdate,
                       String type,
                       int quality,
                       ImageInfo imageInfo,
                       long delay);

    //变换bitmap
    Bitmap transformBitmap(ImageCacheContext context, Bitmap bitmap, String skey);


}
