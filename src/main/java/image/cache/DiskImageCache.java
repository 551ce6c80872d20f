/*
 * Declares the disk side of the image cache. Callers write raw bytes, existing files or encoded
 * Bitmaps under string keys, usually with an ImageCacheContext, and read entries back as a decoded
 * Bitmap, a File, a path or a FileCacheModel. Keys can be given alias keys, classified by an
 * integer type and mapped to paths.
 */
package image.cache;

import android.graphics.Bitmap;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CacheImageOptions;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.cache.api.disk.DiskCache;
import com.alipay.xmedia.cache.api.disk.model.FileCacheModel;

import java.io.File;

import context.ImageCacheContext;
import errors.CacheErrors.CacheQueryException;

@MpaasClassInfo(ExportJarName = "unknown",Product = ":android-phone-mobilecommon-multimediabiz",Level = "product")
public interface DiskImageCache
{
    /**
     * Declares the checked CacheQueryException, so callers must catch or propagate it; no other
     * method here declares a checked exception.
     */
    public Bitmap loadBitmapFile(ImageCacheContext context, String qkey) throws
            CacheQueryException;

    Bitmap getBitmapForContext(ImageCacheContext context);

    File getFileForContext(ImageCacheContext context);

    public boolean saveBytesByKey(ImageCacheContext context,
                                  byte[] data,
                                  String skey);

    public String getPath(String key);

    public FileCacheModel get(String key, DiskCache.QueryFilter queryFilter);

    public boolean appendAliasKey(String key, String ukey);

    /**
     * Takes the same inputs as saveBytesByKey, plus an explicit long time value and an extension
     * string.
     */
    public boolean saveBytesWithTime(ImageCacheContext context,
                                     byte[] data,
                                     String skey,
                                     long time,
                                     String ext);

    public boolean saveFileEntry(ImageCacheContext context, String file, int width, String type);
    /**
     * Takes the same arguments as saveFileEntry, plus a long time value.
     */
    public boolean saveFileWithTime(ImageCacheContext context, String file, int width, String type, long time);

    public boolean saveImageCache(Bitmap bitmap, String key, CacheImageOptions cacheImageOptions, String type);

    /**
     * Returns a String rather than the boolean success flag that the other save methods return.
     */
    public String saveIntoCache(byte[] message, String cacheKey);

    public String genPathByKey(String key);

    public String getFileKey(String key);

    public int getKeyType(String key);

    public boolean update(String skey, String path);

}
