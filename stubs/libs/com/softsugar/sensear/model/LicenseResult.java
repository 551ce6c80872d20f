// Stand-in for the SenseAR beauty SDK (renderer, not rebuilt): licence checks always refuse, other calls are no-ops.
package com.softsugar.sensear.model;

public class LicenseResult {
    private int resultCode;
    private String activationCode;

    public LicenseResult() {
    }

    public LicenseResult(int resultCode, String activationCode) {
        this.resultCode = resultCode;
        this.activationCode = activationCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getActivationCode() {
        return activationCode;
    }
}
