/*
 * Wire protobuf message that pairs an ImageOptions (tag 1) with an ImageSpec (tag 3); equality and
 * the cached hash rely on those two nested messages' own equals and hashCode.
 */
package app.proto;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
public final class ThumbnailRequest extends Message {

    @ProtoField(tag = 1)
    public ImageOptions options;

    @ProtoField(tag = 3)
    public ImageSpec spec;

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ThumbnailRequest)) {
            return false;
        }
        ThumbnailRequest o = (ThumbnailRequest) other;
        // The middle equals(null, null) is always true, so only options and spec decide the
        // result.
        return equals(this.options, o.options)
                && equals(null, null)
                && equals(this.spec, o.spec);
    }

    @Override
    public final int hashCode() {
        // Uses the same cache as the nested messages, where 0 means not yet computed.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        result = options != null ? options.hashCode() : 0;
        // no field for tag 2, it adds 0
        result = result * 37;
        // With options null and a spec whose hash is 5, the result is 0*37*37+5 = 5.
        result = result * 37
                + (spec != null ? spec.hashCode() : 0);
        this.hashCode = result;
        return result;
    }
}
