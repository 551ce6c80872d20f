package model;

/** How the push SDK asks the app to send one of its HTTP requests. */
public enum ApiMethod {
    JAVA_GET,
    JAVA_POST,
    SEND_SIMPLE_POST_BYTES
}
