// Stand-in for the Alipay mPaaS multimedia SDK (multimedia/xmedia), written from the app's callers.
package com.alipay.xmedia.common.biz.log;

import android.util.Log;

/** Log helper: writes to android.util.Log under the module tag. */
public class Logger {
    /**
     * One shared instance: chained setters change module and tag for all later calls; instance
     * methods prefix the tag, static ones log under their own tag.
     */
    private static final Logger LOGGER = new Logger();

    private String module = "xmedia";
    private String tag = "";
    private int level;

    public static Logger getLogger() {
        return LOGGER;
    }

    public Logger setLogModule(String module) {
        this.module = module;
        return this;
    }

    public Logger setLogLevel(int level) {
        this.level = level;
        return this;
    }

    public Logger setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public void d(String msg) {
        Log.d(module, tag + " " + msg);
    }

    public void p(String msg) {
        Log.i(module, tag + " " + msg);
    }

    public void w(String msg) {
        Log.w(module, tag + " " + msg);
    }

    public void e(String msg) {
        Log.e(module, tag + " " + msg);
    }

    public static void D(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void W(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void E(String tag, Throwable tr, String msg) {
        Log.e(tag, msg, tr);
    }
}
