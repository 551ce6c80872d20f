/*
 * Wire protobuf message that describes how an image is sized and encoded: a name, width and height
 * limits, a scale mode, a size limit and an output format, each with its own tag. Equality and a
 * cached hash both cover all six fields, so two messages with the same values, nulls included, act
 * alike as map keys.
 */
package app.proto;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
public final class ImageOptions extends Message {

    /**
     * Default values for the optional fields; nothing in this class assigns them, so an unset
     * field reads as null.
     */
    public static final Integer DEFAULT_MAX = 0;
    public static final Integer DEFAULT_MIN = 0;
    public static final ScaleMode DEFAULT_SCALE_MODE = ScaleMode.NOSCALE;
    public static final Integer DEFAULT_QUALITY = 0;
    public static final OutputFormat DEFAULT_FORMAT = OutputFormat.NOFORMAT;
    @ProtoField(tag = 1, type = Datatype.STRING)
    public String name;

    @ProtoField(tag = 2, type = Datatype.UINT32)
    public Integer maxWidth;

    @ProtoField(tag = 3, type = Datatype.UINT32)
    public Integer maxHeight;

    @ProtoField(tag = 4, type = Datatype.ENUM)
    public ScaleMode scaleMode;

    @ProtoField(tag = 5, type = Datatype.UINT32)
    public Integer maxSize;

    @ProtoField(tag = 6, type = Datatype.ENUM)
    public OutputFormat outputFormat;

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ImageOptions)) {
            return false;
        }
        ImageOptions o = (ImageOptions) other;
        return equals(this.name, o.name)
                && equals(this.maxWidth, o.maxWidth)
                && equals(this.maxHeight, o.maxHeight)
                && equals(this.scaleMode, o.scaleMode)
                && equals(this.maxSize, o.maxSize)
                && equals(this.outputFormat, o.outputFormat);
    }

    @Override
    public final int hashCode() {
        // Message's hashCode field caches the result, with 0 meaning not yet computed; a hash that
        // truly comes out as 0 is recomputed on every call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        result = name != null ? name.hashCode() : 0;
        // Each step multiplies by 37 and adds the next field's hash, with null counting as 0; with
        // only maxWidth=1 set the result is 1*37^4 = 1874161.
        result = result * 37
                + (maxWidth != null ? maxWidth.hashCode() : 0);
        result = result * 37
                + (maxHeight != null ? maxHeight.hashCode() : 0);
        result = result * 37
                + (scaleMode != null ? scaleMode.hashCode() : 0);
        result = result * 37
                + (maxSize != null ? maxSize.hashCode() : 0);
        result = result * 37
                + (outputFormat!= null ? outputFormat.hashCode() : 0);
        this.hashCode = result;
        return result;
    }
}
