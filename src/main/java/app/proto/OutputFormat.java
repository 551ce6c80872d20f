package app.proto;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.ProtoEnum;

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-mobilecommon-multimediabiz")
public enum OutputFormat implements ProtoEnum {
    /**
     * The number is the wire value; no output format is asked for.
     */
    NOFORMAT(0);

    private final int value;

    private OutputFormat(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
