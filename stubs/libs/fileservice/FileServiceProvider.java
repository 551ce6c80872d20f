// Stand-in for the Alipay mPaaS multimedia SDK: hands out its file service (on local files).
package fileservice;

import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.IFileService;
import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.LocalFileService;

public class FileServiceProvider {
    private static final IFileService SERVICE = new LocalFileService();

    public static IFileService getFileService() {
        return SERVICE;
    }
}
