/*
 * Turns a cached image file into a Drawable, using the caller's decoder when one is given and
 * DrawableUtils.decodeFile otherwise.
 */
package media.image;

import android.graphics.drawable.Drawable;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.common.biz.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;

import util.DrawableUtils;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class CustomDrawableLoader {
    /**
     * With a custom decoder, any Exception, including a missing file from FileInputStream, is
     * logged and yields null, and the stream is always closed. The default path adds no exception
     * handling here.
     */
    public static Drawable loadDrawable(File cacheFile, DisplayImageOptions.DrawableDecoder decoder) {
        Drawable drawable = null;
        if (decoder != null) {
            FileInputStream is = null;

            try {
                is = new FileInputStream(cacheFile);
                drawable = decoder.decode(is);
            } catch (Exception e) {
                Logger.E("CustomLoadHelper", "loadDrawable custom decode fail: " + cacheFile);
            } finally {
                IOUtils.closeQuietly(is);
            }
        } else {
            drawable = DrawableUtils.decodeFile(cacheFile);
        }

        return drawable;
    }
}
