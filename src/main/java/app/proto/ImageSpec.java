/*
 * Wire protobuf message that names an image by its required path, plus an optional MIME type,
 * dimensions and values for quality, rotation, sharpness, brightness, contrast and saturation.
 * Equality and the cached hash cover all ten fields in tag order, so messages with equal values
 * compare and hash alike.
 */
package app.proto;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.Message.Label;
import com.squareup.wire.ProtoField;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
public final class ImageSpec extends Message {

    /**
     * Eight Integer constants, all 0; no code in this class reads them.
     */
    public static final Integer TAG_WIDTH = 0;
    public static final Integer TAG_HEIGHT = 0;
    public static final Integer TAG_QUALITY = 0;
    public static final Integer TAG_ROTATION = 0;
    public static final Integer TAG_SHARPNESS = 0;
    public static final Integer TAG_BRIGHTNESS = 0;
    public static final Integer TAG_CONTRAST = 0;
    public static final Integer TAG_SATURATION = 0;
    /**
     * Declared REQUIRED in the schema, yet equals and hashCode treat a null path like any other
     * unset field.
     */
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public String path;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public String mimeType;

    /**
     * This and the other numeric fields are UINT32 on the wire but held as signed Integer, so
     * values above Integer.MAX_VALUE read back as negative.
     */
    @ProtoField(tag = 3, type = Datatype.UINT32)
    public Integer width;

    @ProtoField(tag = 4, type = Datatype.UINT32)
    public Integer height;

    @ProtoField(tag = 5, type = Datatype.UINT32)
    public Integer quality;

    @ProtoField(tag = 6, type = Datatype.UINT32)
    public Integer rotation;

    @ProtoField(tag = 7, type = Datatype.UINT32)
    public Integer sharpness;

    @ProtoField(tag = 8, type = Datatype.UINT32)
    public Integer brightness;

    @ProtoField(tag = 9, type = Datatype.UINT32)
    public Integer contrast;

    @ProtoField(tag = 10, type = Datatype.UINT32)
    public Integer saturation;

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ImageSpec)) {
            return false;
        }
        ImageSpec o = (ImageSpec) other;
        // Compares fields in tag order and stops at the first one that differs; null equals null.
        return equals(this.path, o.path)
                && equals(this.mimeType, o.mimeType)
                && equals(this.width, o.width)
                && equals(this.height, o.height)
                && equals(this.quality, o.quality)
                && equals(this.rotation, o.rotation)
                && equals(this.sharpness, o.sharpness)
                && equals(this.brightness, o.brightness)
                && equals(this.contrast, o.contrast)
                && equals(this.saturation, o.saturation);
    }

    @Override
    public final int hashCode() {
        // A cached value of 0 means not computed yet, so a true hash of 0 is recomputed on each
        // call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        // The path hash is multiplied by 37 nine times, so large values wrap in int arithmetic;
        // with only contrast=2 set, the result is 2*37 = 74.
        result = path != null ? path.hashCode() : 0;
        result = result * 37
                + (mimeType != null ? mimeType.hashCode() : 0);
        result = result * 37
                + (width != null ? width.hashCode() : 0);
        result = result * 37
                + (height != null ? height.hashCode() : 0);
        result = result * 37
                + (quality != null ? quality.hashCode() : 0);
        result = result * 37
                + (rotation != null ? rotation.hashCode() : 0);
        result = result * 37
                + (sharpness != null ? sharpness.hashCode() : 0);
        result = result * 37
                + (brightness != null ? brightness.hashCode() : 0);
        result = result * 37
                + (contrast != null ? contrast.hashCode() : 0);
        result = result * 37
                + (saturation != null ? saturation.hashCode() : 0);
        this.hashCode = result;
        return result;
    }
}
