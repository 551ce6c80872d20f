/*
 * Holds client, device and location metadata that Jackson maps to JSON, with @JsonProperty giving
 * snake_case or product-prefixed wire names and the other fields keeping their own names. Most
 * members are plain accessors; the logic lies in getUsedAppVer and getUsedAndroidAppVer, which use
 * productPrefixForAppVer to pick a product-specific version field and fall back to the generic
 * appver or android_appver when the prefix is null, "xiuse" or unlisted. getUsedAppVer also
 * prefers a product's live version whenever it is non-empty. Boxed numeric fields stay null when a
 * value is absent.
 */
package com.galvavik.core.api.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SystemData implements Serializable {

    @JsonProperty("web_aget")
    private String webAgent;

    @JsonProperty("web_did")
    private String webDeviceId;

    @JsonProperty("web_ip")
    private String webIp;

    @JsonProperty("web_appver")
    private String web_appver;


    /**
     * Android version fields: android_appver is the fallback, and the four product fields below
     * are the ones getUsedAndroidAppVer chooses between.
     */
    @JsonProperty("android_appver")
    private String androidAppver;

    @JsonProperty("android_lehai_appver")
    private String androidLehaiAppver;

    @JsonProperty("android_haixiu_appver")
    private String androidHaixiuAppver;

    @JsonProperty("android_yujia_appver")
    private String androidYujiaAppver;

    @JsonProperty("android_elbedex_appver")
    private String androidElbedexAppver;

    /**
     * Compared with equals, so case matters; null, "xiuse" or any unlisted value makes both
     * getUsed methods return the generic version field.
     */
    private String productPrefixForAppVer;  // 决定使用哪个产品的版本号（lehai，xiuse，haixiu，yujia，elbedex）


    /**
     * Unannotated fields are read and written under their own names, which their getters and
     * setters match.
     */
    private String rawmacaddr;
    private String idfa;
    @JsonProperty("baidu_channelid")
    private String baiduChannelid;

    private String imsi;
    private String devicetoken;
    private String timezone;
    /**
     * Integer rather than int, so an absent value stays null instead of 0.
     */
    @JsonProperty("is_h5")
    private Integer isH5;
    private Double longitude;
    private String lang;
    private String idfv;
    private Double latitude;
    @JsonProperty("baidu_userid")
    private String baiduUserid;
    private String appver;
    private Integer skeyver;
    private String channelid;
    @JsonProperty("app_show")
    private Integer appShow;
    /**
     * macaddr and rawmacaddr are separate properties; nothing here derives one from the other.
     */
    private String macaddr;
    private Long fuid;
    private String sessionid;
    private String sysver;
    private Integer terminal;
    private String imei;
    private Integer action;

    /**
     * Picks the Android version for the product named by productPrefixForAppVer: "lehai",
     * "haixiu", "yujia" and "elbedex" each map to their android_*_appver field with no
     * live-version preference and no fallback, so a null product field is returned as null.
     * Example: prefix "yujia" returns android_yujia_appver; prefix "xiuse" returns android_appver.
     */
    public String getUsedAndroidAppVer() {

        // A null prefix goes straight to the else branch, so equals is never called on null.
        if(productPrefixForAppVer != null && !productPrefixForAppVer.equals("xiuse")) {
            if(productPrefixForAppVer.equals("lehai")) {
                return androidLehaiAppver;
            } else if(productPrefixForAppVer.equals("haixiu")) {
                return androidHaixiuAppver;
            }else if(productPrefixForAppVer.equals("yujia")) {
                return androidYujiaAppver;
            }else if(productPrefixForAppVer.equals("elbedex")) {
                return androidElbedexAppver;
            }
            else{
                return androidAppver;
            }
        }else {
            return androidAppver;
        }
    }

    /**
     * Field and JSON property are both web_appver; neither getUsed method reads it.
     */
    public String getWeb_appver() {
        return web_appver;
    }

    public void setWeb_appver(String web_appver) {
        this.web_appver = web_appver;
    }

    /**
     * Same product choice for the general version, except that each product first tries its live
     * version, and null or "" counts as missing. Example: prefix "lehai", lehailive_appver "" and
     * lehai_appver "3.1" returns "3.1"; with lehailive_appver "4.0" it returns "4.0". If both are
     * null the result is null, not appver.
     */
    public String getUsedAppVer() {

        if(productPrefixForAppVer != null && !productPrefixForAppVer.equals("xiuse")) {
            // Each product branch below has the same shape: the live version if non-empty,
            // otherwise the product version.
            if(productPrefixForAppVer.equals("lehai")) {
                // 直播版本号优先
                if (lehailiveAppver != null && !lehailiveAppver.equals("")){
                    return lehailiveAppver;

                }else {

                    return lehaiAppver;

                }
            } else if(productPrefixForAppVer.equals("haixiu")) {
                // 直播版本号优先
                if (haixiuliveAppver != null && !haixiuliveAppver.equals("")) {

                    return haixiuliveAppver;
                } else {

                    return haixiuAppver;
                }
            }else if(productPrefixForAppVer.equals("yujia")) {
                // 直播版本号优先
                if (yujialiveAppver != null && !yujialiveAppver.equals("")){

                    return yujialiveAppver;

                }else {

                    return yujiaAppver;
                }
            }else if(productPrefixForAppVer.equals("elbedex")) {
                // 直播版本号优先
                if (mifengliveAppver != null && !mifengliveAppver.equals("")){

                    return mifengliveAppver;

                }else {

                    return elbedexAppver;

                }
            }else{
                // An unlisted prefix, including a listed name in different case such as "Lehai",
                // falls back to appver.
                return appver;
            }
        }else {
            return appver;
        }
    }


    /**
     * Read by getUsedAppVer as the product versions used when the matching live version is null or
     * empty.
     */
    @JsonProperty("lehai_appver")
    private String lehaiAppver;

    @JsonProperty("haixiu_appver")
    private String haixiuAppver;

    @JsonProperty("yujia_appver")
    private String yujiaAppver;

    @JsonProperty("elbedex_appver")
    private String elbedexAppver;

    /**
     * Live versions take precedence in getUsedAppVer only; getUsedAndroidAppVer never reads them.
     */
    @JsonProperty("lehailive_appver")
    private String lehailiveAppver;

    @JsonProperty("haixiulive_appver")
    private String haixiuliveAppver;

    @JsonProperty("yujialive_appver")
    private String yujialiveAppver;

    @JsonProperty("mifenglive_appver")
    private String mifengliveAppver;

    public String getWebAgent() {
        return webAgent;
    }

    public void setWebAgent(String webAgent) {
        this.webAgent = webAgent;
    }

    public String getWebDeviceId() {
        return webDeviceId;
    }

    public void setWebDeviceId(String webDeviceId) {
        this.webDeviceId = webDeviceId;
    }

    public String getWebIp() {
        return webIp;
    }

    public void setWebIp(String webIp) {
        this.webIp = webIp;
    }

    public String getLehaiAppver() {
        return lehaiAppver;
    }

    public void setLehaiAppver(String lehaiAppver) {
        this.lehaiAppver = lehaiAppver;
    }

    public String getHaixiuAppver() {
        return haixiuAppver;
    }

    public void setHaixiuAppver(String haixiuAppver) {
        this.haixiuAppver = haixiuAppver;
    }

    public String getYujiaAppver() {
        return yujiaAppver;
    }

    public void setYujiaAppver(String yujiaAppver) {
        this.yujiaAppver = yujiaAppver;
    }

    public String getElbedexAppver() {
        return elbedexAppver;
    }

    public void setElbedexAppver(String elbedexAppver) {
        this.elbedexAppver = elbedexAppver;
    }

    public String getProductPrefixForAppVer() {
        return productPrefixForAppVer;
    }

    /**
     * Changes which fields both getUsed methods read; the value is stored without validation.
     */
    public void setProductPrefixForAppVer(String productPrefixForAppVer) {
        this.productPrefixForAppVer = productPrefixForAppVer;
    }



    public String getAndroidLehaiAppver() {
        return androidLehaiAppver;
    }

    public void setAndroidLehaiAppver(String androidLehaiAppver) {
        this.androidLehaiAppver = androidLehaiAppver;
    }

    public String getAndroidHaixiuAppver() {
        return androidHaixiuAppver;
    }

    public void setAndroidHaixiuAppver(String androidHaixiuAppver) {
        this.androidHaixiuAppver = androidHaixiuAppver;
    }

    public String getAndroidYujiaAppver() {
        return androidYujiaAppver;
    }

    public void setAndroidYujiaAppver(String androidYujiaAppver) {
        this.androidYujiaAppver = androidYujiaAppver;
    }

    public String getAndroidElbedexAppver() {
        return androidElbedexAppver;
    }

    public void setAndroidElbedexAppver(String androidElbedexAppver) {
        this.androidElbedexAppver = androidElbedexAppver;
    }

    public String getLehailiveAppver() {
        return lehailiveAppver;
    }

    public void setLehailiveAppver(String lehailiveAppver) {
        this.lehailiveAppver = lehailiveAppver;
    }

    public String getHaixiuliveAppver() {
        return haixiuliveAppver;
    }

    public void setHaixiuliveAppver(String haixiuliveAppver) {
        this.haixiuliveAppver = haixiuliveAppver;
    }

    public String getYujialiveAppver() {
        return yujialiveAppver;
    }

    public void setYujialiveAppver(String yujialiveAppver) {
        this.yujialiveAppver = yujialiveAppver;
    }

    public String getMifengliveAppver() {
        return mifengliveAppver;
    }

    public void setMifengliveAppver(String mifengliveAppver) {
        this.mifengliveAppver = mifengliveAppver;
    }

    /**
     * Raw generic Android version; getUsedAndroidAppVer returns it only when no listed product
     * prefix is set.
     */
    public String getAndroidAppver() {
        return androidAppver;
    }

    public void setAndroidAppver(String androidAppver) {
        this.androidAppver = androidAppver;
    }

    public String getRawmacaddr() {
        return rawmacaddr;
    }

    public void setRawmacaddr(String rawmacaddr) {
        this.rawmacaddr = rawmacaddr;
    }

    public String getIdfa() {
        return idfa;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    /**
     * Maps to baidu_channelid, while channelid is a separate property.
     */
    public String getBaiduChannelid() {
        return baiduChannelid;
    }

    public void setBaiduChannelid(String baiduChannelid) {
        this.baiduChannelid = baiduChannelid;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getDevicetoken() {
        return devicetoken;
    }

    public void setDevicetoken(String devicetoken) {
        this.devicetoken = devicetoken;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Integer getIsH5() {
        return isH5;
    }

    public void setIsH5(Integer isH5) {
        this.isH5 = isH5;
    }

    /**
     * Boxed Double, null when unset; latitude and longitude are independent fields with no range
     * check.
     */
    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getIdfv() {
        return idfv;
    }

    public void setIdfv(String idfv) {
        this.idfv = idfv;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getBaiduUserid() {
        return baiduUserid;
    }

    public void setBaiduUserid(String baiduUserid) {
        this.baiduUserid = baiduUserid;
    }

    /**
     * Raw generic version, returned by getUsedAppVer only when no listed product prefix is set.
     */
    public String getAppver() {
        return appver;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public Integer getSkeyver() {
        return skeyver;
    }

    public void setSkeyver(Integer skeyver) {
        this.skeyver = skeyver;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public Integer getAppShow() {
        return appShow;
    }

    public void setAppShow(Integer appShow) {
        this.appShow = appShow;
    }

    public String getMacaddr() {
        return macaddr;
    }

    public void setMacaddr(String macaddr) {
        this.macaddr = macaddr;
    }

    /**
     * Long, so a missing fuid stays null rather than 0.
     */
    public Long getFuid() {
        return fuid;
    }

    public void setFuid(Long fuid) {
        this.fuid = fuid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSysver() {
        return sysver;
    }

    public void setSysver(String sysver) {
        this.sysver = sysver;
    }

    /**
     * Stored as given with no range check; null when absent, as is action.
     */
    public Integer getTerminal() {
        return terminal;
    }

    public void setTerminal(Integer terminal) {
        this.terminal = terminal;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public Integer getAction() {
        return action;
    }

    public void setAction(Integer action) {
        this.action = action;
    }
}
