/*
 * Carries one prize message as styled text and whether the prize is the viewing user's own. A
 * speech-bubble int flag is set separately.
 */
package com.alsania.domain;

import android.text.SpannableStringBuilder;

public class PublicMsgPrizeInfo {
    private SpannableStringBuilder spannableString;
    private boolean isMyPrize; // 是否是自己的中奖信息
    /**
     * Left at 0 by the constructor; only setIsShowSpeechBubble changes it.
     */
    private int isShowSpeechBubble;

    /**
     * 中奖消息
     * @param spannableString 转化后的消息内容
     * @param isMyPrize 是否是自己的中奖信息
     */
    public PublicMsgPrizeInfo(SpannableStringBuilder spannableString, boolean isMyPrize){
        // The builder is stored by reference, so later edits to the same builder show through
        // here.
        this.spannableString = spannableString;
        this.isMyPrize = isMyPrize;
    }

    public int getIsShowSpeechBubble() {
        return isShowSpeechBubble;
    }

    public SpannableStringBuilder getSpannableString() {
        return spannableString;
    }

    public boolean isMyPrize() {
        return isMyPrize;
    }

    public void setIsShowSpeechBubble(int isShowSpeechBubble) {
        this.isShowSpeechBubble = isShowSpeechBubble;
    }

    public void setMyPrize(boolean myPrize) {
        isMyPrize = myPrize;
    }

    public void setSpannableString(SpannableStringBuilder spannableString) {
        this.spannableString = spannableString;
    }
}
