package com.alsania.event;

/** Asks the owner of the ZEGO engine for an action (such as "UNINIT_ZEGO_SDK"), with its data. */
public class ZegoEvent {
    public final String action;
    public final String data;

    public ZegoEvent(String action, String data) {
        this.action = action;
        this.data = data;
    }
}
