/*
 * Two static helpers turn an APImageQuery into an APImageQueryResult by reflection. One builds a
 * result through a constructor that takes the query's class and the query. The other gets the
 * result from an ImageQueryService's queryImageFor method. Both log any exception and return null
 * instead of throwing.
 */
package multimedia;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageQuery;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageQueryResult;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.common.biz.log.Logger;
import image.cache.ImageQueryService;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class ImageQueryUtils {

    public static <T extends APImageQuery> APImageQueryResult<?> createQueryResult(T query) {
        APImageQueryResult ret = null;
        try {
            // The constructor is looked up by the exact parameter types (Class, Object); if it is
            // missing or throws, ret stays null.
            ret = APImageQueryResult.class.getConstructor(new Class[] {Class.class, Object.class}).newInstance(new Object[] {query.getClass(), query});

        } catch (Exception e) {
            Logger.E("Utils", e, "createAPImageQueryResult exp!!!");
        }
        return ret;

    }

    // Invokes the queryImageFor overload matching the runtime type of the query via reflection.
    public static <T extends APImageQuery> APImageQueryResult<?> getQueryImageResult(T query, ImageQueryService imageQueryService) {
        APImageQueryResult ret = null;
        try {
            // getMethod needs an exact parameter-type match with the query's runtime class, so a
            // subclass without its own overload gives NoSuchMethodException and a null result.
            ret = (APImageQueryResult) imageQueryService.getClass().getMethod("queryImageFor", query.getClass()).invoke(imageQueryService, query);

        } catch (Exception e) {
            Logger.E("Utils", e, "getQueryImageResult exp!!!");
        }
        return ret;
    }
}
