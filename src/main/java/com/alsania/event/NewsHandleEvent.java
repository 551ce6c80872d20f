package com.alsania.event;

/**
 * Posted when a notice has arrived for the home screen to show; it carries nothing.
 */
public class NewsHandleEvent {
}
