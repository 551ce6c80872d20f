/*
 * Envelope that Gson reads from a message's custom element bytes. The type code tells
 * MsgParser.parse how to read data, which holds the type-specific payload as a string.
 */
package com.alsania.domain.bean;

import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;

public final class CustomerMsgBean implements Serializable {
    public static final Companion Companion = new Companion();
    /**
     * MsgParser.parse handles TYPE_STRING, TYPE_GIFT, TYPE_INFO_CARD, TYPE_SYSTEM_MSG,
     * TYPE_SYSTEM_CHAT, TYPE_OFFICIAL_MSG, TYPE_AUDIO_MSG and TYPE_AUDIO_HISTORY_MSG. Any other
     * value goes to its default branch, which leaves the text blank.
     */
    public static final int TYPE_KEFU = 90000;
    public static final int TYPE_FANS = 90001;
    public static final int TYPE_STRING = 900;
    public static final int TYPE_GIFT = 3;
    public static final int TYPE_ARMY = 5;
    public static final int TYPE_ANCHOR = 6;

    public static final int TYPE_INFO_CARD = 400;
    public static final int TYPE_IMAGE = 401;
    public static final int TYPE_SYSTEM_MSG = 500;
    public static final int TYPE_SYSTEM_CHAT = 501;
    public static final  int TYPE_VOICE_CHAT = 502;
    public static final int TYPE_VIDEO_CHAT = 503;
    public static final int TYPE_OFFICIAL_MSG = 504;
    public static final  int TYPE_AUDIO_MSG = 505;
    public static final  int TYPE_AUDIO_HISTORY_MSG = 506;
    public static final int TYPE_CP_FEMALE = 507;
    public static final int TYPE_CP_LEVEL_UP = 508;

    /**
     * {@link CustomerMsgBean#TYPE_STRING}
     *   */
    private int type;
    /**
     * Gson reads and writes this field through DataParser instead of its usual String handling.
     * The field stays "" when the JSON has no data key.
     */
    @com.google.gson.annotations.JsonAdapter(DataParser.class)
    private String data = "";

    /**
     *
     * @return data
     */
    public final String getData() {
        return data;
    }

    /**
     * @see CustomerMsgBean#TYPE_STRING
     * @return TYPE
     */
    public final int getType() {
        return type;
    }

    public final void setData(String p_data) {
        data = p_data;
    }

    public final void setType(int p_type) {
        type = p_type;
    }

    public static final class Companion {
        private Companion() {
        }

    }
}
