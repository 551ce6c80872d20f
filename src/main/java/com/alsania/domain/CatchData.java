/*
 * Mutable record of public fields for one gift or box reward event: sender and receiver ids and
 * names, gift id, count and price, flip settings and the reward arrays. It has no methods, so
 * callers set and read the fields directly.
 */
package com.alsania.domain;

import org.json.JSONArray;

public class CatchData {

    public int totalnum;
    public int type;//魔法盒子类型
    public int giftId;
    public int giftCount;// 奖品的数量 (魔法盒子)
    public String textTag;
    public String nickName;
    public String to_nickname;
    public String headUrl;
    public String contentUrl;
    public int giftprice;
    public int flip_version;//翻牌版本号
    public int flip_level;//翻牌等级
    public int toUid;//主播UID
    public int flip_SFX;// 音效id
    public int flip_vibration;
    public int fromUid;
    public int isLian;
    public JSONArray reward_times;// 中奖次数
    public JSONArray reward_nums;// 中奖数量

}
