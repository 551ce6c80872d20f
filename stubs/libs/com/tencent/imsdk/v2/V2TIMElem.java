// Stand-in for the Tencent IM SDK (V2 API): an in-process replacement, written from the app's callers.
package com.tencent.imsdk.v2;

public class V2TIMElem implements java.io.Serializable {
    /** Progress of a download: bytes done and bytes in all. */
    public static class V2ProgressInfo implements java.io.Serializable {
        private final long currentSize;
        private final long totalSize;

        public V2ProgressInfo(long currentSize, long totalSize) {
            this.currentSize = currentSize;
            this.totalSize = totalSize;
        }

        public long getCurrentSize() {
            return currentSize;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }
}
