/*
 * Carries one public message as already-styled text together with a background image URL. A
 * speech-bubble int flag is set separately.
 */
package com.alsania.domain;

import android.text.SpannableStringBuilder;

public class PublicMsgInfo {

    private SpannableStringBuilder spannableString;
    private String bgUrl;
    /**
     * The constructor does not set this, so it reads 0 until setIsShowSpeechBubble is called.
     */
    private int isShowSpeechBubble;

    /**
     * 固定背景图的消息
     * @param spannableString 转化后的消息内容
     * @param bgUrl 背景图url
     */
    public PublicMsgInfo(SpannableStringBuilder spannableString,String bgUrl){
        this.spannableString=spannableString;
        this.bgUrl=bgUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public int getIsShowSpeechBubble() {
        return isShowSpeechBubble;
    }

    public SpannableStringBuilder getSpannableString() {
        return spannableString;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setIsShowSpeechBubble(int isShowSpeechBubble) {
        this.isShowSpeechBubble = isShowSpeechBubble;
    }

    public void setSpannableString(SpannableStringBuilder spannableString) {
        this.spannableString = spannableString;
    }
}
