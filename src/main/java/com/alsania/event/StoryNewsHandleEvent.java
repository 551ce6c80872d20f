/*
 * Declares an event type with no fields, so only its class tells receivers apart.
 */
package com.alsania.event;

public class StoryNewsHandleEvent {
}
