package binding;

/**
 * How a refresh header moves while it is pulled: TRANSLATE slides it down with the content;
 * DEFAULT leaves it to the layout's own default, which is the same slide.
 */
public enum SpinnerStyle {
    DEFAULT,
    TRANSLATE
}
