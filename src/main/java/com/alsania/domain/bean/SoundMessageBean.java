/*
 * Wraps the sound element of a voice message, with fallback values for when it is unset, plus a
 * playing flag that callers toggle.
 */
package com.alsania.domain.bean;

import com.tencent.imsdk.v2.V2TIMSoundElem;

import app.message.sound.SoundFileResolver;

import java.io.Serializable;

public class SoundMessageBean implements Serializable {

    private boolean isPlaying=false;
    private V2TIMSoundElem soundElem;

    /**
     * Before onProcessMessage runs, these return 0 or "".
     */
    public int getDuration(){
        if(soundElem!=null)return soundElem.getDuration();
        return 0;
    }

    public String getPath(){
        if(soundElem!=null)return soundElem.getPath();
        return "";
    }
    public String getUUID(){
        if(soundElem!=null)return soundElem.getUUID();
        return "";
    }

    /**
     * Always false, and setPlayed below does nothing, so a clip never counts as played.
     */
    public boolean hasPlayed() {
        return false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 不记录已播放
     */
    public void setPlayed() {
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public V2TIMSoundElem getSoundElem(){
        return this.soundElem;
    }

    /**
     * Stores the element first, then asks SoundFileResolver for a local file and starts a load
     * with no callback when none is found.
     */
    public void onProcessMessage(MsgParser msgParser){
        this.soundElem= msgParser.getMessage().getSoundElem();
        if(SoundFileResolver.getSoundFile(msgParser)==null){
            SoundFileResolver.loadSound(msgParser,null);
        }
    }



}
