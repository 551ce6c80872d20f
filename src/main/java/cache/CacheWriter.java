package cache;

import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.LocalFileService;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APCacheReq;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a file or bytes into the file service's cache under a cloud id, where queryCacheFile
 * finds them.
 */
public final class CacheWriter {

    private CacheWriter() {
    }

    /**
     * The bytes of the request win over its file path. Returns 0 when saved, else the file
     * service's error code: nothing to save (or no cloud id) or a failed write.
     */
    public static int saveToCache(APCacheReq req) {
        File dest = req == null ? null : LocalFileService.cacheFile(req.cloudId);
        File src = req == null || TextUtils.isEmpty(req.path) ? null : new File(req.path);
        if (dest == null || (req.data == null && (src == null || !src.isFile()))) {
            return APFileDownloadRsp.CODE_ERR_FILE_NOT_EXIST;
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            if (req.data != null) {
                out.write(req.data);
            } else {
                try (InputStream in = new FileInputStream(src)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            dest.delete();
            return APFileDownloadRsp.CODE_ERR_IO;
        }
        return APFileDownloadRsp.CODE_SUCCESS;
    }
}
