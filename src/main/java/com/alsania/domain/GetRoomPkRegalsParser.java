/*
 * Builds a contributor list from a reply's contributeInfos array. Each entry becomes an
 * ElneNixDialogBean with avatar, nickname, level, contribution, an MVP flag and an avatar frame
 * URL resolved through ResourceManager. Reading the raw text is left to the inherited publicParse,
 * whose returned data object is the only input used here. The list is stored in the same map that
 * publicParse receives.
 */
package com.alsania.domain;

import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.avatarframe.AvatarFrameResourceBean;
import com.alsania.resource.ResourceManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRoomPkRegalsParser extends ResponseParser {

    public GetRoomPkRegalsParser() {
        super(2);
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseFansTagNum(mResponse);
        } else {
            return null;
        }
    }

    /**
     * An instance method rather than static, since it relies on the inherited publicParse. The map
     * is returned in every case, and it holds contributeInfos only when publicParse yields a data
     * object.
     */
    public HashMap<Object, Object> parseFansTagNum(String result) {
        HashMap<Object, Object> map = new HashMap<>();
        JSONObject data = publicParse(map, result);
        if (data != null) {
            JSONArray contributeInfos = data.optJSONArray("contributeInfos");
            // An empty array still stores an empty list, and entries that aren't objects are
            // skipped.
            if (contributeInfos != null) {
                ArrayList<ElneNixDialogBean> list = new ArrayList<ElneNixDialogBean>();
                for (int i = 0; i < contributeInfos.length(); i++) {
                    ElneNixDialogBean elneNixDialogBean;
                    JSONObject contributeInfo = contributeInfos.optJSONObject(i);
                    if (contributeInfo != null) {
                        elneNixDialogBean = new ElneNixDialogBean();
                        elneNixDialogBean.setAvatar(contributeInfo.optString("avatar"));//获取头像
                        elneNixDialogBean.setNickname(contributeInfo.optString("nickname"));//获取昵称
                        elneNixDialogBean.setCreditLevel(contributeInfo.optInt("creditLevel"));//等级
                        elneNixDialogBean.setContribute(contributeInfo.optInt("contribute"));//贡献值
                        // Only a winMax equal to 1 marks the MVP; 0, 2 or a missing value all give
                        // false.
                        int integer = contributeInfo.optInt("winMax");
                        boolean isWinnerMvp;
                        if (integer == 1) {
                            isWinnerMvp = true;// 1为MVP
                        } else {
                            isWinnerMvp = false;
                        }
                        elneNixDialogBean.setWinnerMvp(isWinnerMvp);
                        // A frame id with no resource, or a resource without a screen URL, stores
                        // "" so the bean's frame value is never null.
                        AvatarFrameResourceBean frameBean = ResourceManager.getAvatarFrameResourceById(contributeInfo.optInt("avatarFrame"));
                        if (frameBean != null && frameBean.getScreenUrl() != null) {
                            elneNixDialogBean.setAvatarFrame(frameBean.getScreenUrl());//头像框url
                        } else {
                            elneNixDialogBean.setAvatarFrame("");
                        }
                        list.add(elneNixDialogBean);
                    }
                }
                map.put("contributeInfos", list);
            }
        }
        return map;
    }
}
