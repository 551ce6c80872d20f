// Stand-in for the OPPO (HeyTap) push SDK (vendor push service, not rebuilt): this host has no OPPO push service.
package com.heytap.msp.push.mode;

public class DataMessage {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
