// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

/** The answer to an {@link APImageQuery}: whether the image is cached, and where. */
public class APImageQueryResult<T extends APImageQuery> {
    public final Class<T> queryClass;
    public final T query;
    public boolean success;
    public String path;
    public int width;
    public int height;

    public APImageQueryResult(Class<T> queryClass, Object query) {
        this.queryClass = queryClass;
        this.query = queryClass.cast(query);
    }
}
