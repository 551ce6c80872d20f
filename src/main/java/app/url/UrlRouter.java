package app.url;

import android.util.SparseArray;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.xmedia.common.biz.log.Logger;
import com.alipay.xmedia.common.biz.utils.PathUtils;

import java.net.URISyntaxException;

import api.UrlBuilder;
import fallback.FallbackSwitch;
import media.LogFactory;
import media.UrlRequest;
import config.AppConfig;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class UrlRouter implements UrlBuilder {
    private static final Logger logger = LogFactory.getLogger("UrlBuilder");

    @Override
    public String build(String url, UrlRequest request) throws URISyntaxException {
        int urlType = selectUrlType(url, request);
        // selectUrlType only returns codes that the constructor registers, so the lookup never
        // yields null.
        UrlBuilder urlBuilder = builders.get(urlType);
        logger.d("buildUrl urlType = " + urlBuilder.getClass().getSimpleName());
        return urlBuilder.build(url, request);
    }

    /**
     * choose implementation of {@link UrlBuilder} by checking the type of aliasName
     *
     * @param aliasName alias url
     * @param request request whose uri type is set for django paths and aftsIds
     * @return type of {@link UrlBuilder}
     */
    private static int selectUrlType(String aliasName, UrlRequest request) {
        int type = classifyUri(aliasName);
        final int urlType;
        switch (type) {
            case 0:
                // http path: used as is
                urlType = 10;
                break;

            case 1:
            case 2:
                // The uri type is written onto the request before validation, so a request that
                // then fails validation is still left modified.
                request.uriType = type;
                // Only cases 1 and 2 reach here, so classifyUri has already accepted one of the
                // two checks; this guards the id again before a builder is chosen.
                if (!PathUtils.isDjangoPath(aliasName) && !PathUtils.checkAftIdNew(aliasName)) {
                    throw new IllegalArgumentException("id: " + aliasName + " is not aftsId or djgId");
                }
                // The forced fallback takes priority over the app config, so AFTS URLs are built
                // only when no fallback is forced.
                if (FallbackSwitch.isForced()) {
                    // MDN builder
                    urlType = 11;
                } else if (isAftsUrlEnabled()) {
                    // AFTS builder
                    urlType = 12;
                } else {
                    // transitional MDN builder
                    urlType = 13;
                }
                break;

            default:
                throw new IllegalArgumentException("unknown uri type,  " + aliasName);
        }

        return urlType;
    }

    /**
     * Classify, and checks the legality of given imgUrl.
     *
     * @param imgUrl url or id to classify
     * @return <code>0</code> http path <br>
     * <code>1</code> django path <br>
     * <code>2</code> aftsId <br>
     * <code>-1</code> otherwise.
     */
    private static int classifyUri(String imgUrl) {
        // The order of checks matters: an id that passes both the aftsId check and the django
        // check is classified as an aftsId (2).
        if (PathUtils.isHttp(imgUrl)) {
            return 0;
        } else if (PathUtils.checkAftIdNew(imgUrl)) {
            return 2;
        } else if (PathUtils.isDjangoPath(imgUrl)) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * whether AFTS urls are to be built, as set in the app config
     */
    private static boolean isAftsUrlEnabled() {
        return AppConfig.getInstance().checkBuildAftsUrl();
    }

    /**
     * Filled only in the private constructor and never changed afterwards.
     */
    private SparseArray<UrlBuilder> builders = new SparseArray<>();

    private UrlRouter() {
        builders.clear();
        builders.put(10, new PassThroughUrlBuilder());
        builders.put(11,
                     new MdnUrlBuilder());
        builders.put(12, new AftsUrlBuilder());
        builders.put(13,
                new TransitionMdnUrlBuilder());
    }

    public static UrlRouter getInstance() {
        return InstanceHolder.instance;
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
    private static class InstanceHolder {
        private static UrlRouter instance = new UrlRouter();
    }
}
