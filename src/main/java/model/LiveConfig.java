/*
 * A mutable holder of one live's push settings, with a getter and a setter for most fields.
 * Strings start empty and the collections start non-null. Several getters are aliases:
 * getLocalStreamId and getSelfStreamId return the user id, getVideoConfig returns the same object
 * as getStreamConfig, and useHalfScreenHeight returns halfScreen. rtcPush has no setter of its own
 * and follows setSchemeType.
 */
package model;

import java.util.ArrayList;

import config.PushSchemeType;

/**
 * The push configuration of one live: who pushes into which room, where the stream goes (push
 * URL, relay target), its video configuration and the layout and display options of the room.
 * The live screen fills it before the camera view starts; the engine reads it through
 * {@code AppConfig.liveConfig}.
 */
public class LiveConfig {
    /**
     * Strings start as "" rather than null, though their setters store whatever they are given.
     */
    private String quality = "";
    private String roomId = "";
    private String userId = "";
    private String userName = "";
    private boolean audioOnly;
    private boolean audioHouse;
    private String pushUrl = "";
    private String pushMediaUrl = "";
    private String targetUrl = "";
    private String cachedText = "";
    /**
     * Defaults to the shared AppConstants array itself; the getter returns that same array, so
     * changing its elements changes the shared one.
     */
    private String[] presetImageIds = app.util2.AppConstants.PRESET_IMAGE_IDS;
    /**
     * Starts at 3; the setter does not check the range.
     */
    private int maxRetry = 3;
    private int linkCount;
    private boolean paused;
    /**
     * Starts as true to match the default RTC scheme; only setSchemeType changes it afterwards.
     */
    private boolean rtcPush = true;
    private boolean externalPush;
    private boolean halfScreen;
    private boolean idMode;
    private boolean streamUpdateBlocked;
    private int holderImageRes;
    private int maskResId;
    private PushSchemeType schemeType = PushSchemeType.SJPushSchemeType_RTC;
    /**
     * A single instance for the life of this object; callers change it in place, because it cannot
     * be replaced.
     */
    private final MixStreamConfig streamConfig = new MixStreamConfig();
    private ArrayList<LayoutInfo> layouts = new ArrayList<>();

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getQuality() {
        return quality;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public boolean isAudioHouse() {
        return audioHouse;
    }

    public void setAudioHouse(boolean audioHouse) {
        this.audioHouse = audioHouse;
    }

    /** The anchor's own stream: the user's id in the room. */
    public String getStreamId() {
        return userId;
    }

    /**
     * Same value as getStreamId, which is userId.
     */
    public String getLocalStreamId() {
        return getStreamId();
    }

    public String getSelfStreamId() {
        return getStreamId();
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getPushMediaUrl() {
        return pushMediaUrl;
    }

    public void setPushMediaUrl(String pushMediaUrl) {
        this.pushMediaUrl = pushMediaUrl;
    }

    /** Where a relay (tuita) push sends the stream. */
    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getCachedText() {
        return cachedText;
    }

    public void setCachedText(String cachedText) {
        this.cachedText = cachedText;
    }

    public String[] getPresetImageIds() {
        return presetImageIds;
    }

    public void setPresetImageIds(String[] presetImageIds) {
        // A null array is stored as an empty one, so getPresetImageIds never returns null.
        this.presetImageIds = presetImageIds != null ? presetImageIds : new String[0];
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public int getLinkCount() {
        return linkCount;
    }

    public void setLinkCount(int linkCount) {
        this.linkCount = linkCount;
    }

    /** The push is paused (the anchor left the screen): mixing and relaying wait. */
    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isRtcPush() {
        return rtcPush;
    }

    public boolean isExternalPush() {
        return externalPush;
    }

    public void setExternalPush(boolean externalPush) {
        this.externalPush = externalPush;
    }

    public boolean isHalfScreen() {
        return halfScreen;
    }

    public void setHalfScreen(boolean halfScreen) {
        this.halfScreen = halfScreen;
    }

    /**
     * Reads the same flag as isHalfScreen.
     */
    public boolean useHalfScreenHeight() {
        return halfScreen;
    }

    public boolean isIdMode() {
        return idMode;
    }

    public void setIdMode(boolean idMode) {
        this.idMode = idMode;
    }

    public boolean isStreamUpdateBlocked() {
        return streamUpdateBlocked;
    }

    public void setStreamUpdateBlocked(boolean streamUpdateBlocked) {
        this.streamUpdateBlocked = streamUpdateBlocked;
    }

    public int getHolderImageRes() {
        return holderImageRes;
    }

    public void setHolderImageRes(int holderImageRes) {
        this.holderImageRes = holderImageRes;
    }

    public int getMaskResId() {
        return maskResId;
    }

    public void setMaskResId(int maskResId) {
        this.maskResId = maskResId;
    }

    public PushSchemeType getSchemeType() {
        return schemeType;
    }

    public void setSchemeType(PushSchemeType schemeType) {
        this.schemeType = schemeType;
        // For example, any scheme other than SJPushSchemeType_RTC makes isRtcPush return false.
        this.rtcPush = schemeType == PushSchemeType.SJPushSchemeType_RTC;
    }

    public MixStreamConfig getStreamConfig() {
        return streamConfig;
    }

    /**
     * Returns the same object as getStreamConfig.
     */
    public MixStreamConfig getVideoConfig() {
        return streamConfig;
    }

    public ArrayList<LayoutInfo> getLayouts() {
        return layouts;
    }

    public void setLayouts(ArrayList<LayoutInfo> layouts) {
        // A null list becomes a new empty one; any other list is stored by reference, so the
        // caller's later changes to it show here.
        this.layouts = layouts != null ? layouts : new ArrayList<>();
    }
}
