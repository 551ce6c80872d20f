// Stand-in for the Tencent IM SDK (V2 API): an in-process replacement, written from the app's callers.
package com.tencent.imsdk.v2;

public class V2TIMMessageExtension {
    private String extensionKey;
    private String extensionValue;

    public String getExtensionKey() {
        return extensionKey;
    }

    public String getExtensionValue() {
        return extensionValue;
    }
}
