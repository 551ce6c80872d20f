// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.android.phone.mobilecommon.multimedia.api.interf;

/** A multimedia service the app registers; the stand-in asks nothing of it. */
public interface APMMultimediaImageProcessorProtocol {
}
