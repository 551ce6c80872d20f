/*
 * Carries one public string id, assigned by the constructor and reassignable afterward.
 */
package com.alsania.event;

public class StoryNewsRefreshEvent {
    public String id;

    public StoryNewsRefreshEvent(String id) {
        this.id = id;
    }
}
