// Stand-in for the SenseAR beauty SDK (renderer, not rebuilt): licence checks always refuse, other calls are no-ops.
package com.softsugar.sensear;

import android.content.Context;

import com.softsugar.sensear.model.LicenseResult;

/** Licence and activation checks. The stand-in has no licence server: every check refuses. */
public class STMobileAuthentificationNative {
    /** The code every refusal carries: the licence is not valid for this stand-in. */
    public static final int ST_E_INVALID_AUTH = -15;

    public static int checkActiveCodeFromBuffer(Context context, String license, int licenseSize,
                                                String activationCode, int activationCodeSize) {
        return ST_E_INVALID_AUTH;
    }

    public static LicenseResult generateActiveCodeFromBuffer(Context context, String license, int licenseSize) {
        return new LicenseResult(ST_E_INVALID_AUTH, null);
    }

    public static LicenseResult generateActiveCodeFromBufferOnline(Context context, String license, int licenseSize) {
        return new LicenseResult(ST_E_INVALID_AUTH, null);
    }
}
