/*
 * Holds what a login reply carries: account identity, linked third-party ids, session tokens, chat
 * server address, client timeouts, messaging limits and alert texts, home-screen tab indexes and
 * pop-up settings, and an optional splash advert. jsonToLoginInfo is the only parser: it builds a
 * fresh instance from JSON text by copying each key into its field, after which callers read or
 * change the private fields through getters and setters. The public fields have no accessors and
 * are used directly. Every value comes straight from the reply; nothing here checks ranges or
 * consistency.
 */
package com.alsania.domain;

import com.alsania.show.bean.LoadingAdBean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user and the session settings the server sends with a login ("data" of the
 * serv_login*.php replies). AppPrefs keeps a copy in the "login_info" preferences.
 */
public class LoginResultInfo implements Serializable {

    /**
     * Fixed at 1 so stored copies stay readable after compatible field changes; serializing an
     * instance whose advert is set also needs LoadingAdBean to be serializable.
     */
    private static final long serialVersionUID = 1L;

    // Tab indexes and the pop-up notice settings of the home screen.
    public int discover_index;
    public int homepage_index;
    public int liveshow_index;
    public int messagebox_index;
    /**
     * Named after the JSON key "pop_senconds" read in jsonToLoginInfo; the field can be renamed,
     * but the key string must stay as the server spells it. 0 when the key is absent.
     */
    public int pop_senconds;
    public int pop_times;
    /**
     * Same spelling rule as pop_senconds: the key is "annoucement". Null, not empty, when the key
     * is absent or JSON null.
     */
    public String annoucement;
    /** Splash advert shown by LoadingActivity; null when the login has none. */
    public LoadingAdBean mLoadingAdBean;

    /**
     * Read from the "uid" key; 0 when it is missing or not numeric, so a 0 here cannot tell a
     * missing id from a real 0.
     */
    private int userId;
    /**
     * Read from "nickname", not from a "username" key.
     */
    private String userName;
    private int gender;
    private int showid;
    private String email;
    private String avatar;
    /**
     * Several key names differ from the field names: photoNum is "photonum", accountString
     * "account", notificationInterval "notifinterval", skyVersion "skyversion"; check
     * jsonToLoginInfo before renaming either side.
     */
    private int photoNum;
    private String mobile;
    private String accountString;
    private int emailstatus;
    private int mobilestatus;
    private int notificationInterval;
    private int skyVersion;
    private String skey;
    /**
     * appVersion is read from "appver" and appUrl from "appurl"; both are text, null when absent.
     */
    private String appVersion;
    private int alterpwd;
    private String appUrl;
    /**
     * Port and server come from "xmpp_port" and "xmpp_server"; an absent port reads as 0 and an
     * absent server as null, and no default is filled in here.
     */
    private int xmppPort;
    private String xmppServer;
    /**
     * Both are 0 when the reply omits them; no fallback value is applied here.
     */
    private int client_timeout;
    private int client_retry_times;
    /**
     * The third-party ids come from "sinaweibo_id", "wx_openid", "qq_openid" and "renren_id", each
     * null when its key is absent or JSON null.
     */
    private String sinaWeiboId;
    private String wxOpenId;
    private String qqOpenId;
    private String renrenId;
    /**
     * loginType is read from "logintype", sessionId from "sessionid" and taskDef from "taskdef".
     */
    private int loginType;
    private String accessToken;
    private int partner;
    private String sessionId;
    private String intro;
    private int taskDef;
    /**
     * The only long field, read with optLong, so values past the int range are kept whole, e.g.
     * 3000000000 stays 3000000000.
     */
    private long cr_hours;
    /**
     * Read from "customer_level".
     */
    private int customerLevel;
    private int priv_letter_upload_switch;
    private int shall_public_talk_node;
    private String audience_pay_qq;
    private String discover_pay_qq;
    private int spvswitch;
    private int credit_level;
    /**
     * Numeric messaging limits sit beside their alert texts; an absent number reads as 0 and an
     * absent text as null.
     */
    private String fly_screen_alertmessage;
    private int fly_screen_words;
    private String min_sendmsg_alertmessage;
    private int min_sendmsg_interval;
    private int min_wealth_credit;
    private int max_msglength_forlimitation;
    private String msg_tolong_alertmessage;
    private String repeat_sendmsg_alertmessage;
    private String location;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getShowid() {
        return showid;
    }

    public void setShowid(int showid) {
        this.showid = showid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public void setPhotoNum(int photoNum) {
        this.photoNum = photoNum;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccountString() {
        return accountString;
    }

    public void setAccountString(String accountString) {
        this.accountString = accountString;
    }

    public int getEmailstatus() {
        return emailstatus;
    }

    public void setEmailstatus(int emailstatus) {
        this.emailstatus = emailstatus;
    }

    public int getMobilestatus() {
        return mobilestatus;
    }

    public void setMobilestatus(int mobilestatus) {
        this.mobilestatus = mobilestatus;
    }

    public int getNotificationInterval() {
        return notificationInterval;
    }

    public void setNotificationInterval(int notificationInterval) {
        this.notificationInterval = notificationInterval;
    }

    public int getSkyVersion() {
        return skyVersion;
    }

    public void setSkyVersion(int skyVersion) {
        this.skyVersion = skyVersion;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getAlterpwd() {
        return alterpwd;
    }

    public void setAlterpwd(int alterpwd) {
        this.alterpwd = alterpwd;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public int getXmppPort() {
        return xmppPort;
    }

    public void setXmppPort(int xmppPort) {
        this.xmppPort = xmppPort;
    }

    public String getXmppServer() {
        return xmppServer;
    }

    public void setXmppServer(String xmppServer) {
        this.xmppServer = xmppServer;
    }

    public int getClient_timeout() {
        return client_timeout;
    }

    public void setClient_timeout(int client_timeout) {
        this.client_timeout = client_timeout;
    }

    public int getClient_retry_times() {
        return client_retry_times;
    }

    public void setClient_retry_times(int client_retry_times) {
        this.client_retry_times = client_retry_times;
    }

    public String getSinaWeiboId() {
        return sinaWeiboId;
    }

    public void setSinaWeiboId(String sinaWeiboId) {
        this.sinaWeiboId = sinaWeiboId;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getQqOpenId() {
        return qqOpenId;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public String getRenrenId() {
        return renrenId;
    }

    public void setRenrenId(String renrenId) {
        this.renrenId = renrenId;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getPartner() {
        return partner;
    }

    public void setPartner(int partner) {
        this.partner = partner;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getTaskDef() {
        return taskDef;
    }

    public void setTaskDef(int taskDef) {
        this.taskDef = taskDef;
    }

    public long getCr_hours() {
        return cr_hours;
    }

    public void setCr_hours(long cr_hours) {
        this.cr_hours = cr_hours;
    }

    public int getCustomerLevel() {
        return customerLevel;
    }

    public void setCustomerLevel(int customerLevel) {
        this.customerLevel = customerLevel;
    }

    public int getPriv_letter_upload_switch() {
        return priv_letter_upload_switch;
    }

    public void setPriv_letter_upload_switch(int priv_letter_upload_switch) {
        this.priv_letter_upload_switch = priv_letter_upload_switch;
    }

    public int getShall_public_talk_node() {
        return shall_public_talk_node;
    }

    public void setShall_public_talk_node(int shall_public_talk_node) {
        this.shall_public_talk_node = shall_public_talk_node;
    }

    public String getAudience_pay_qq() {
        return audience_pay_qq;
    }

    public void setAudience_pay_qq(String audience_pay_qq) {
        this.audience_pay_qq = audience_pay_qq;
    }

    public String getDiscover_pay_qq() {
        return discover_pay_qq;
    }

    public void setDiscover_pay_qq(String discover_pay_qq) {
        this.discover_pay_qq = discover_pay_qq;
    }

    public int getSpvswitch() {
        return spvswitch;
    }

    public void setSpvswitch(int spvswitch) {
        this.spvswitch = spvswitch;
    }

    public int getCredit_level() {
        return credit_level;
    }

    public void setCredit_level(int credit_level) {
        this.credit_level = credit_level;
    }

    public String getFly_screen_alertmessage() {
        return fly_screen_alertmessage;
    }

    public void setFly_screen_alertmessage(String fly_screen_alertmessage) {
        this.fly_screen_alertmessage = fly_screen_alertmessage;
    }

    public int getFly_screen_words() {
        return fly_screen_words;
    }

    public void setFly_screen_words(int fly_screen_words) {
        this.fly_screen_words = fly_screen_words;
    }

    public String getMin_sendmsg_alertmessage() {
        return min_sendmsg_alertmessage;
    }

    public void setMin_sendmsg_alertmessage(String min_sendmsg_alertmessage) {
        this.min_sendmsg_alertmessage = min_sendmsg_alertmessage;
    }

    public int getMin_sendmsg_interval() {
        return min_sendmsg_interval;
    }

    public void setMin_sendmsg_interval(int min_sendmsg_interval) {
        this.min_sendmsg_interval = min_sendmsg_interval;
    }

    public int getMin_wealth_credit() {
        return min_wealth_credit;
    }

    public void setMin_wealth_credit(int min_wealth_credit) {
        this.min_wealth_credit = min_wealth_credit;
    }

    public int getMax_msglength_forlimitation() {
        return max_msglength_forlimitation;
    }

    public void setMax_msglength_forlimitation(int max_msglength_forlimitation) {
        this.max_msglength_forlimitation = max_msglength_forlimitation;
    }

    public String getMsg_tolong_alertmessage() {
        return msg_tolong_alertmessage;
    }

    public void setMsg_tolong_alertmessage(String msg_tolong_alertmessage) {
        this.msg_tolong_alertmessage = msg_tolong_alertmessage;
    }

    public String getRepeat_sendmsg_alertmessage() {
        return repeat_sendmsg_alertmessage;
    }

    public void setRepeat_sendmsg_alertmessage(String repeat_sendmsg_alertmessage) {
        this.repeat_sendmsg_alertmessage = repeat_sendmsg_alertmessage;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Reads a login result from the "data" object of a login reply. Returns null when the text
     * is not a JSON object.
     */
    public static LoginResultInfo jsonToLoginInfo(String response) {
        // Declared outside the try so a failed parse can return at once and the rest of the method
        // runs only on a parsed object.
        JSONObject json;
        try {
            // Text that is not a JSON object, such as an array or plain words, throws here; the
            // trace is printed and null returned, so every caller has to check for null. The keys
            // below are read at the top level of this object, so the text passed in must be the
            // login object itself, not a reply that wraps it.
            json = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // Starts with every int and the long at 0 and every reference null; each key below
        // overwrites one field, and an empty object {} leaves all these defaults in place.
        LoginResultInfo info = new LoginResultInfo();
        // optInt gives 0 for an absent key or a non-numeric value and converts numeric text, so
        // {"uid":"42"} and {"uid":42} both give 42.
        info.userId = json.optInt("uid");
        // isNull is true for an absent key and for JSON null, so both leave the field null;
        // otherwise optString renders the value as text, so {"nickname":7} gives "7". Every string
        // field below follows this pattern, so callers test for null, not for an empty string.
        info.userName = json.isNull("nickname") ? null : json.optString("nickname", null);
        info.gender = json.optInt("gender");
        info.showid = json.optInt("showid");
        info.email = json.isNull("email") ? null : json.optString("email", null);
        info.avatar = json.isNull("avatar") ? null : json.optString("avatar", null);
        info.photoNum = json.optInt("photonum");
        info.mobile = json.isNull("mobile") ? null : json.optString("mobile", null);
        info.accountString = json.isNull("account") ? null : json.optString("account", null);
        info.emailstatus = json.optInt("emailstatus");
        info.mobilestatus = json.optInt("mobilestatus");
        info.notificationInterval = json.optInt("notifinterval");
        info.skyVersion = json.optInt("skyversion");
        info.skey = json.isNull("skey") ? null : json.optString("skey", null);
        info.appVersion = json.isNull("appver") ? null : json.optString("appver", null);
        info.alterpwd = json.optInt("alterpwd");
        info.appUrl = json.isNull("appurl") ? null : json.optString("appurl", null);
        info.xmppPort = json.optInt("xmpp_port");
        info.xmppServer = json.isNull("xmpp_server") ? null : json.optString("xmpp_server", null);
        info.client_timeout = json.optInt("client_timeout");
        info.client_retry_times = json.optInt("client_retry_times");
        info.sinaWeiboId = json.isNull("sinaweibo_id") ? null : json.optString("sinaweibo_id", null);
        info.wxOpenId = json.isNull("wx_openid") ? null : json.optString("wx_openid", null);
        info.qqOpenId = json.isNull("qq_openid") ? null : json.optString("qq_openid", null);
        info.renrenId = json.isNull("renren_id") ? null : json.optString("renren_id", null);
        info.loginType = json.optInt("logintype");
        info.accessToken = json.isNull("access_token") ? null : json.optString("access_token", null);
        info.partner = json.optInt("partner");
        info.sessionId = json.isNull("sessionid") ? null : json.optString("sessionid", null);
        info.intro = json.isNull("intro") ? null : json.optString("intro", null);
        info.taskDef = json.optInt("taskdef");
        info.cr_hours = json.optLong("cr_hours");
        info.customerLevel = json.optInt("customer_level");
        info.priv_letter_upload_switch = json.optInt("priv_letter_upload_switch");
        info.shall_public_talk_node = json.optInt("shall_public_talk_node");
        info.audience_pay_qq = json.isNull("audience_pay_qq") ? null : json.optString("audience_pay_qq", null);
        info.discover_pay_qq = json.isNull("discover_pay_qq") ? null : json.optString("discover_pay_qq", null);
        info.spvswitch = json.optInt("spvswitch");
        info.credit_level = json.optInt("credit_level");
        info.fly_screen_alertmessage = json.isNull("fly_screen_alertmessage") ? null : json.optString("fly_screen_alertmessage", null);
        info.fly_screen_words = json.optInt("fly_screen_words");
        info.min_sendmsg_alertmessage = json.isNull("min_sendmsg_alertmessage") ? null : json.optString("min_sendmsg_alertmessage", null);
        info.min_sendmsg_interval = json.optInt("min_sendmsg_interval");
        info.min_wealth_credit = json.optInt("min_wealth_credit");
        info.max_msglength_forlimitation = json.optInt("max_msglength_forlimitation");
        info.msg_tolong_alertmessage = json.isNull("msg_tolong_alertmessage") ? null : json.optString("msg_tolong_alertmessage", null);
        info.repeat_sendmsg_alertmessage = json.isNull("repeat_sendmsg_alertmessage") ? null : json.optString("repeat_sendmsg_alertmessage", null);
        info.location = json.isNull("location") ? null : json.optString("location", null);
        // The tab indexes and pop-up settings follow the same rule as the account numbers: 0 when
        // absent. The order of these assignments does not matter, since each writes a separate
        // field.
        info.discover_index = json.optInt("discover_index");
        info.homepage_index = json.optInt("homepage_index");
        info.liveshow_index = json.optInt("liveshow_index");
        info.messagebox_index = json.optInt("messagebox_index");
        info.pop_senconds = json.optInt("pop_senconds");
        info.pop_times = json.optInt("pop_times");
        info.annoucement = json.isNull("annoucement") ? null : json.optString("annoucement", null);
        // optJSONObject returns null when "loading_ad" is absent or holds something other than an
        // object, such as a string; the advert field then stays null.
        JSONObject ad = json.optJSONObject("loading_ad");
        if (ad != null) {
            // Only reached with a non-null object; whatever LoadingAdBean.jsonToBean returns is
            // stored unchanged.
            info.mLoadingAdBean = LoadingAdBean.jsonToBean(ad);
        }
        // Never null at this point: e.g. {"uid":5,"xmpp_port":"5222"} yields userId 5, xmppPort
        // 5222, every string field null and no advert.
        return info;
    }
}
