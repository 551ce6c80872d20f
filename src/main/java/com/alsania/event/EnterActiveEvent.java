/*
 * Carries one string id in a public field set by the constructor.
 */
package com.alsania.event;

public class EnterActiveEvent {
    public String id;

    public EnterActiveEvent(String id) {
        this.id = id;
    }

}
