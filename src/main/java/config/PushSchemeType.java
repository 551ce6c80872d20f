package config;

/** How a live is pushed: to the RTC room (mixed there and relayed to the CDN) or straight to the CDN. */
public enum PushSchemeType {
    SJPushSchemeType_RTC,
    SJPushSchemeType_CDN
}
