package com.alsania.domain.flying;

/**
 * Description ：超级飞屏信息
 */
public class NewSuperFlyingInfo extends SuperFlyingInfo {
    /**
     * Subclass that only adds the gift URL; every other field comes from SuperFlyingInfo.
     */
    public String giftUrl; //对应的礼物的url
}
