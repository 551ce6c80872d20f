/*
 * Plain holder of two public flags, selected and isVideo, set once by the constructor.
 */
package com.garreza.st.event;

public class EventChooseBg {
    public boolean selected;
    public boolean isVideo;

    public EventChooseBg(boolean selected, boolean isVideo) {
        this.selected = selected;
        this.isVideo = isVideo;
    }
}
