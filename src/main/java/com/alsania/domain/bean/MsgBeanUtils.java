/*
 * Helpers that MsgParser.parse calls after it builds a message. getSysMsg turns message content
 * JSON into an SYSMessage. The other three read the tip and official flags from cloud custom data,
 * and return false or "" for anything that is not an ImageCCDBean.
 */
package com.alsania.domain.bean;

import android.text.TextUtils;

import org.json.JSONObject;

class MsgBeanUtils {

    /**
     * Returns null only for null or empty input; otherwise it always returns an SYSMessage. A JSON
     * or number error is printed, and any fields after the failing step stay unset.
     */
    public static SYSMessage getSysMsg(String msg){
        if(msg==null||msg.equals("")) return null;
        SYSMessage sysMessage=new SYSMessage();
        try {
            JSONObject json=new JSONObject(msg);
            sysMessage.setType(json.optInt("type"));
            sysMessage.setMessage(json.optString("message"));
            sysMessage.setUrl(json.optString("url"));
            sysMessage.setRedirectUrl(json.optString("redirectUrl"));
            sysMessage.setAvatar(json.optString("avatar"));
            sysMessage.setName(json.optString("name"));
            String tempwidth=json.optString("imageWidth");
            int imageWidth=0;
            // optString gives "" for a missing key and "null" for a JSON null, so both keep 0. For
            // example "imageWidth":"240" or 240 gives 240, while "abc" throws and stops the fill.
            if(!TextUtils.isEmpty(tempwidth)&&!"null".equals(tempwidth)){
                imageWidth = Integer.parseInt(tempwidth);
            }
            sysMessage.setImageWidth(imageWidth);
            String tempHeight=json.optString("imageHeight");
            int imageHeight=0;
            if(!TextUtils.isEmpty(tempHeight)&&!"null".equals(tempHeight)){
                imageHeight = Integer.parseInt(tempHeight);
            }
            sysMessage.setImageHeight(imageHeight);
            sysMessage.setTip(json.optString("tip"));
            sysMessage.setDateline(json.optLong("dateline"));
            sysMessage.setOfficialType(json.optLong("officialType"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sysMessage;
    }

    public static boolean isTip(Object o) {
        if (o instanceof ImageCCDBean) {
            return Boolean.TRUE.equals(((ImageCCDBean) o).isTip());
        }
        return false;
    }

    public static String getTip(Object o) {
        if (o instanceof ImageCCDBean) {
            return ((ImageCCDBean) o).getTip();
        }
        return "";
    }

    public static boolean isOfficial(Object o) {
        return o instanceof ImageCCDBean && ((ImageCCDBean) o).getType() == CustomerMsgBean.TYPE_OFFICIAL_MSG;
    }
}
