/*
 * Returns the given url unchanged, ignoring the request; a null url comes back as null.
 */
package app.url;

import com.alipay.mobile.framework.MpaasClassInfo;

import api.UrlBuilder;
import media.UrlRequest;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-mobilecommon-multimediabiz")
public class PassThroughUrlBuilder implements UrlBuilder {

    @Override
    public String build(String url, UrlRequest request) {
        return url;
    }

}
