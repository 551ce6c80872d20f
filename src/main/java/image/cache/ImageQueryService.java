package image.cache;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageOriginalQuery;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageQueryResult;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageSourceCutQuery;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageThumbnailQuery;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 图片查询接口
 */
@MpaasClassInfo(ExportJarName = "unknown",Product = ":android-phone-mobilecommon-multimediabiz",Level = "product")
public interface ImageQueryService
{
    /**
     * 原图查询
     */
    APImageQueryResult<APImageOriginalQuery> queryOriginal(APImageOriginalQuery query);

    /**
     * 缩略图查询
     */
    APImageQueryResult<APImageThumbnailQuery> queryThumbnail(APImageThumbnailQuery query);

    /**
     * 原图裁切查询
     */
    APImageQueryResult<APImageSourceCutQuery> querySourceCut(APImageSourceCutQuery query);
}
