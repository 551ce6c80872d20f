/*
 * Describes a click or UI request as a Type value plus whatever payload the chosen constructor
 * fills: varargs args, a url with an optional RoomEnterSource, or an Intent. Each constructor sets
 * only its own fields and leaves the rest null, so a receiver must read the payload that matches
 * how the event was built.
 */
package com.alsania.event;

import android.content.Intent;

import com.alsania.ui.show.RoomEnterHelper;

public class NewsClickEvent {

    public enum Type {
        PULL_UP_POSTER,
        PULL_UP_GIFT,  //拉起礼物窗口
        PULL_UP_GIFT_NORMAL, //拉起普通礼物
        REFRESH_CONTRIBUTION, //刷新贡献榜信息
        REFRESH_CONTRIBUTION_DATA, //刷新贡献榜数据
        PULL_UP_GIFT_KNAPSACK, //到礼物栏中的背包插件中
        PULL_UP_GAME, //拉起游戏面板
        PULL_UP_GIFT_BY_TAB_ID, //通过礼物type，进入到对应的tab列表
        MUTE, //禁言
        PARSE_URL,
        PARSE_HOMELAND_URL,
        AUDIO_SHOW_ITEM_BEAUTY_DIALOG_DISMISS,
        PULL_UP_GIFT_BY_TAB_GIFT_ID, //直接给出礼物id、礼物tabId，选中对应的礼物并弹起礼物面板
    }

    private Intent intent;
    private Type type;
    private String url;
    public Object[] args;
    public RoomEnterHelper.RoomEnterSource userRoute;

    /**
     * A single String argument selects the (Type, String) constructor instead of this one, so url
     * is set and args stays null; with no extra arguments the (Type) constructor is chosen and
     * args stays null as well.
     */
    public NewsClickEvent(Type type, Object... args) {
        this.type = type;
        this.args = args;
    }
    public NewsClickEvent(Type type, String url) {
        this.type = type;
        this.url = url;
    }
    public NewsClickEvent(Type type, String url, RoomEnterHelper.RoomEnterSource userRoute) {
        this.type = type;
        this.url = url;
        this.userRoute = userRoute;
    }
    public NewsClickEvent(Type type, Intent intent) {
        this.type = type;
        this.intent = intent;
    }

    public NewsClickEvent(Type type) {
        this.type = type;
    }

    public Intent getIntent() {
        return intent;
    }

    public Type getType() {
        return type;
    }

    public String getUrl() {return url;}

    /**
     * intent is the only private payload field with a setter; args and userRoute are public and
     * can be reassigned directly, while type and url are fixed after construction.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
