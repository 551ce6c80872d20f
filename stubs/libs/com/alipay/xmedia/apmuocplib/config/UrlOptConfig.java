// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.xmedia.apmuocplib.config;

/** Settings of the url optimiser; the app subclasses it with its own fields. */
public class UrlOptConfig {
}
