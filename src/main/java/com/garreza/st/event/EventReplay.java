/*
 * Plain holder of one public selected flag, set by the constructor.
 */
package com.garreza.st.event;

public class EventReplay {
    public boolean selected;

    public EventReplay(boolean selected) {
        this.selected = selected;
    }
}
