// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.api.interf;

/** Maps local file paths to short local ids and back. */
public interface APMToolLocalId {
    void saveIdWithPath(String fullPath, String localId);

    String decodeToPath(String localId);

    String encodeToLocalId(String fullPath);

    boolean isLocalIdRes(String localId);
}
