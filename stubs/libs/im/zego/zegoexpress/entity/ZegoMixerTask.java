// Stand-in for the ZEGO Express SDK (RTC engine, not rebuilt): a plain replacement whose calls succeed.
package im.zego.zegoexpress.entity;

import java.util.ArrayList;

public class ZegoMixerTask {
    public String taskID;
    public ArrayList<ZegoMixerInput> inputList = new ArrayList<>();
    public ArrayList<ZegoMixerOutput> outputList = new ArrayList<>();
    public ZegoMixerVideoConfig videoConfig = new ZegoMixerVideoConfig();
    public ZegoMixerAudioConfig audioConfig = new ZegoMixerAudioConfig();
    public boolean soundLevel;

    public ZegoMixerTask(String taskID) {
        this.taskID = taskID;
    }

    public void setInputList(ArrayList<ZegoMixerInput> inputList) {
        this.inputList = inputList;
    }

    public void setOutputList(ArrayList<ZegoMixerOutput> outputList) {
        this.outputList = outputList;
    }

    public void setVideoConfig(ZegoMixerVideoConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    public void setAudioConfig(ZegoMixerAudioConfig audioConfig) {
        this.audioConfig = audioConfig;
    }

    public void enableSoundLevel(boolean enable) {
        this.soundLevel = enable;
    }
}
