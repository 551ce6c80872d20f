/*
 * Holds one room entry for a vertical pager: a room id, an avatar and optional player settings,
 * with identity based only on the room id. It can be built directly through either constructor or
 * parsed from JSON text, which fills only the id and avatar.
 */
package com.alsania.show.bean;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomVerticalVewPagerBean {
    private int roomId;
    private String avatar;


    private String mediaUrlApp;
    private boolean isFullscreenPlayer;



    public RoomVerticalVewPagerBean(int roomId, String avatar) {
        this.roomId = roomId;
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRoomId() {
        return roomId;
    }


    /**
     * Reads only "roomid" and "big_avatar"; mediaUrlApp stays null and the fullscreen flag stays
     * false. A null or malformed string gives null.
     */
    public static RoomVerticalVewPagerBean jsonToBean(String myDataStr) {
        RoomVerticalVewPagerBean result=null;
        if (myDataStr != null) {
            try {
                JSONObject jSONObject = new JSONObject(myDataStr);
                result = new RoomVerticalVewPagerBean(jSONObject.optInt("roomid"), jSONObject.optString("big_avatar"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public RoomVerticalVewPagerBean(int roomId, String avatar, String mediaUrlApp, boolean isFullscreenPlayer) {
        this.roomId = roomId;
        this.avatar = avatar;
        this.mediaUrlApp = mediaUrlApp;
        this.isFullscreenPlayer = isFullscreenPlayer;
    }

    public boolean isFullscreenPlayer() {
        return isFullscreenPlayer;
    }

    public String getMediaUrlApp() {
        return mediaUrlApp;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMediaUrlApp(String mediaUrlApp) {
        this.mediaUrlApp = mediaUrlApp;
    }

    public void setFullscreenPlayer(boolean fullscreenPlayer) {
        isFullscreenPlayer = fullscreenPlayer;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode boxes the int, so the hash equals roomId itself, and it matches equals.
        // If roomId changes while the bean sits in a hash-based collection, it will be looked up
        // under the wrong hash.
        return Objects.hashCode(roomId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return  true;
        }

        // The exact class check means an instance of a subclass never equals an instance of this
        // class.
        if (obj == null || getClass() != obj.getClass()) {
        return false;
    }

        RoomVerticalVewPagerBean tempObj = (RoomVerticalVewPagerBean) obj;
        // Two beans with the same roomId but different avatars or URLs are equal, so a set keeps
        // only one of them.
        return this.roomId == tempObj.roomId;
    }
}
