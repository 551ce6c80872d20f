/*
 * Plain holder of a url string and an icon string, set by the constructor.
 */
package com.garreza.st.event;

public class EventDownload {
    public String url;
    public String icon;

    public EventDownload(String url, String icon) {
        this.url = url;
        this.icon = icon;
    }
}
