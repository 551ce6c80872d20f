package config;

/** The picture shapes a push can have (width:height). */
public enum AspectRatio {
    PUSH_9_16,
    PUSH_4_3,
    PUSH_2_3,
    PUSH_9_8,
    PUSH_4_5_8
}
