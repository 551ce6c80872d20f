/*
 * Holds the video element of a parsed message; MsgParser.parse creates it for video messages and
 * fills it through onProcessMessage.
 */
package com.alsania.domain.bean;

import com.tencent.imsdk.v2.V2TIMVideoElem;

import java.io.Serializable;

public class VideoMessageBean implements Serializable {

    private V2TIMVideoElem elem;

    public V2TIMVideoElem getElem() {
        return this.elem;
    }

    public void onProcessMessage(MsgParser msgParser){
        this.elem= msgParser.getMessage().getVideoElem();
    }
}
