package tracking;

/**
 * What the user did in a tracked event.
 */
public enum EventAction {
    Click, View, Exit, FlipDown, FlipUp
}
