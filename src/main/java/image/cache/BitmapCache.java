/*
 * Fixes the element type of the generic string-keyed in-memory cache contract to Android Bitmap
 * values.
 */
package image.cache;

import android.graphics.Bitmap;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown",Product = ":android-phone-mobilecommon-multimediabiz",Level = "product")
public interface BitmapCache extends MemoryCache<Bitmap>
{

}
