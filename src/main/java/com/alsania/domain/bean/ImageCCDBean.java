/*
 * Flags and texts that MsgParser.parse reads from a message's cloud custom data. MsgBeanUtils
 * reads isTip, tip and type from it to decide whether the message gets a tip and whether it counts
 * as official.
 */
package com.alsania.domain.bean;

import java.io.Serializable;

public final class ImageCCDBean implements Serializable {
    private int type;
    private int role;
    private int showPopup;
    /**
     * Starts at 8 unless the parsed data or a caller sets another value.
     */
    private int popupDuration = 8;
    private int quickState;
    private String audioText = "";
    private String text = "";
    private String tip = "";
    private String message = "";
    private String tag = "";
    /**
     * Boxed, so it can hold null; MsgBeanUtils.isTip compares it with Boolean.TRUE, which treats
     * null the same as false.
     */
    private Boolean isTip = false;

    /**
     * Overloaded with setTip(String): this one sets the flag and the other sets the tip text. A
     * bare null argument matches both overloads and needs a cast to compile.
     */
    public final void setTip(Boolean isTip){
        this.isTip=isTip;
    }
    public final void setTip(String p_tip) {
        tip = p_tip;
    }

    public final String getAudioText() {
        return audioText;
    }

    public final String getMessage() {
        return message;
    }

    public final int getPopupDuration() {
        return popupDuration;
    }

    public final int getQuickState() {
        return quickState;
    }

    public final int getRole() {
        return role;
    }

    public final int getShowPopup() {
        return showPopup;
    }

    public final String getTag() {
        return tag;
    }

    public final String getText() {
        return text;
    }

    public final String getTip() {
        return tip;
    }

    /**
     * MsgBeanUtils.isOfficial compares this with CustomerMsgBean.TYPE_OFFICIAL_MSG (504).
     */
    public final int getType() {
        return type;
    }

    public final Boolean isTip() {
        return isTip;
    }

    public final void setAudioText(String p_audioText) {
        audioText = p_audioText;
    }

    public final void setMessage(String p_message) {
        message = p_message;
    }

    public final void setPopupDuration(int p_popupDuration) {
        popupDuration = p_popupDuration;
    }

    public final void setQuickState(int p_quickState) {
        quickState = p_quickState;
    }

    public final void setRole(int p_role) {
        role = p_role;
    }

    public final void setShowPopup(int p_showPopup) {
        showPopup = p_showPopup;
    }

    public final void setTag(String p_tag) {
        tag = p_tag;
    }

    public final void setText(String p_text) {
        text = p_text;
    }

    public final void setType(int p_type) {
        type = p_type;
    }
}
