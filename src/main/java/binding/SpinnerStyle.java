package binding;

/**
 * How a refresh header moves while pulled: DEFAULT keeps it fixed behind the content, TRANSLATE
 * moves it down with the content.
 */
public enum SpinnerStyle {
    DEFAULT,
    TRANSLATE
}
