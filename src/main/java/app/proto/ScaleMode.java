/*
 * Protobuf enum of scale modes used by ImageOptions.scaleMode; getValue gives Wire each constant's
 * wire number, from 0 for NOSCALE up to 3 for TRIM.
 */
package app.proto;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.ProtoEnum;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
public enum ScaleMode implements ProtoEnum {
    NOSCALE(0),
    SCALE(1),
    SCALEANDTRIM(2),
    TRIM(3);

    private final int value;

    private ScaleMode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
