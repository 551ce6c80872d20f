package util;

import config.AppConfig;

/** The stream and room names of the live in progress, and how stream names are made. */
public final class StreamIds {
    private static final String MIX_PREFIX = "mix_";
    private static final String ROOM_PREFIX = "room_";

    private StreamIds() {
    }

    /** The anchor's own stream. */
    public static String getStreamId() {
        return AppConfig.liveConfig.getStreamId();
    }

    public static String getRoomId() {
        return AppConfig.liveConfig.getRoomId();
    }

    public static String getUserId() {
        return AppConfig.liveConfig.getUserId();
    }

    /** The user that joins the RTC room: the signed-in user, else the live's pusher. */
    public static String getRoomUser() {
        String uid = AppConfig.currentUser.getUserId();
        return uid == null || uid.isEmpty() ? getUserId() : uid;
    }

    /** The stream of a user within a room (or of a sub-stream of a stream): "base_id". */
    public static String buildStreamId(String base, String id) {
        return base + "_" + id;
    }

    /** The room a user opens to play from: "room_uid". */
    public static String toStreamId(String uid) {
        return ROOM_PREFIX + uid;
    }

    /** The mixed stream of a PK or link session. */
    public static String getMixStreamId(String seq) {
        return MIX_PREFIX + seq;
    }
}
