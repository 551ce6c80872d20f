/*
 * Holds the image element of a parsed message; MsgParser.parse creates it for image messages and
 * fills it through onProcessMessage.
 */
package com.alsania.domain.bean;

import com.tencent.imsdk.v2.V2TIMImageElem;

import java.io.Serializable;

public class ImageMessageBean implements Serializable {

    private V2TIMImageElem elem;

    public V2TIMImageElem getElem() {
        return this.elem;
    }

    public void onProcessMessage(MsgParser msgParser){
        this.elem= msgParser.getMessage().getImageElem();
    }
}
