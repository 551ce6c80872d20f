/*
 * Enumerates the sources from which a room can be entered, each paired with an integer code that
 * getEnterType returns. The codes are grouped by hundreds: 100s for home tabs, 200s for rank tabs,
 * 300s for search, 400s for in-room moves, 500s for tracks, 600s for CM and PK, and 700 to 901 for
 * card, guard and activity entries.
 */
package com.alsania.domain;

public enum EnterType {
    UNKNOWN(0),//未知
    ANCHOR_SHOW(1),//主播开播
    HOME_PAGE_HISTORY(2),//首页历史记录
    SUBSCRIBE_PUSH(4),//订阅推送
    OPEN_PAGE(5),//开屏

    //一级页面
    HOME_TAB_BASE(100),

    //首页的一级标签
    HOME_TAB_HALL(101),
    HOME_TAB_HALL_RECOMMENDATION(102),
    HOME_TAB_HALL_RECOMMENDATION_FIRST(103),
    HOME_TAB_BEAUTY(104),
    HOME_TAB_PK(105),
    HOME_TAB_FOLLOW(106),
    HOME_TAB_NEW(107),
    HOME_TAB_HISTORY(108),

    //榜单一级标签
    RANK_TAB_BASE(200),
    //周星榜
    RANK_TAB_WEEK(201),

    //迷妞榜
    RANK_TAB_MIFNEG(202),

    //PK榜
    RANK_TAB_PK(203),

    //搜索
    SEARCH_RECOMMENDATION(301),//搜索热门
    SEARCH_RESULT(302),//搜索结果

    //房间内
    ROOM_SCROLL_FORWARD(401),
    ROOM_SCROLL_BACKWARD(402),
    ROOM_LEFT_SLIDE_RECOMMENDATION(403),
    ROOM_EXIT_RECOMMENDATION(404),//离开房间

    //轨道
    ROOM_BIG_TRACK(501),
    ROOM_SMALL_TRACK(502),
    ROOM_SUPER_TRACK(503),

    CM_NORMAL(601),

    //PK
    PK_NORMAL(602),
    PK_KISS_QUEEN(603),
    PK_FIGHT_THE_LANDLORD(604),
    PK_MIC(605),

    CARD_PAGE_ROOM_WARD(701),//卡片页房间列表

    //守护
    ARMY_GUARD_ANCHOR_LIST(801),
    /**活动接入推荐位**/
    ACTIVITY(900),
    /**头条资讯**/
    ACTIVITY_HEADLINE(901);

    /**
     * The code is not final, so setEnterType can change it after the constant is created.
     */
    private int enterType;
    EnterType(int value) {
        this.enterType = value;
    }
    public int getEnterType() {
        return this.enterType;
    }
    /**
     * Enum constants exist once per type, so this new code is what every later getEnterType call
     * on that constant returns, wherever it is used.
     */
    public void setEnterType(int value) {
        this.enterType = value;
    }
}
