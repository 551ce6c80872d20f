/*
 * Single-instance enum exposing the local-id tool interface by forwarding each call to the
 * LocalIdManager instance, so paths and local ids are mapped in one place.
 */
package app.multimedia;

import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMToolLocalId;
import com.alipay.mobile.framework.MpaasClassInfo;

import localid.LocalIdManager;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product",Product = ":android-phone-mobilecommon-multimediabiz")
public enum LocalIdTool implements APMToolLocalId {
    INS;

    @Override
    public final void saveIdWithPath(String fullPath, String localId) {
        // TextUtils.isEmpty is true for null as well as "", so both are rejected before anything
        // is stored; the local id itself is not checked.
        if (TextUtils.isEmpty(fullPath)) {
            throw new IllegalArgumentException("path is empty!!!");
        }
        LocalIdManager.getInstance().saveIdWithPath(fullPath, localId);
    }

    @Override
    public final String decodeToPath(String localId) {
        return LocalIdManager.getInstance().decodeToPath(localId);
    }

    @Override
    public final String encodeToLocalId(String fullPath) {
        return LocalIdManager.getInstance().encodeToLocalId(fullPath);
    }

    @Override
    public final boolean isLocalIdRes(String localId) {
        return LocalIdManager.getInstance().isLocalIdRes(localId);
    }
}
