package com.alsania.domain.flying;

/**
 * One flying-screen lane: freeState -1 unused, 0 free again (the last message's tail is on screen),
 * 1 taken; count is how many messages still fly in it.
 */
public class FlyingChannelInfo {
    public int freeState = -1;
    public int count;
}
