package config;

import java.util.ArrayList;
import java.util.List;

import model.LayoutInfo;
import model.LiveConfig;

/**
 * Process-wide settings of the live room's stream engine: the push configuration of the current
 * live ({@link #liveConfig}), the room and user of the session, and the mode flags that the
 * engine, the PK managers and the player views read. The room code sets them when a live starts.
 */
public class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();
    public static final AppConfig instance = INSTANCE;

    /** The push configuration of the live in progress; the camera view sets it on start. */
    public static LiveConfig liveConfig = new LiveConfig();

    /** The room's own stream engine drives the room (audio room / multi-link), not one anchor push. */
    public static boolean useRoomMode;
    /** The PK mix uses the layouts of {@link LiveConfig#getLayouts()} instead of the defaults. */
    public static boolean customLayout;
    /** The sound level above which a stream counts as speaking. */
    public static float speakingThreshold = 10f;
    /** A full-screen (screen share / landscape game) push is on. */
    public static boolean screenMode;
    public static boolean landscape;
    public static boolean isAnchorSide;
    public static boolean isAudioLink;
    public static boolean isMultiRoom;
    public static boolean liveStarted;
    public static boolean noViewPlayback;
    public static boolean audioMixerEnabled;
    public static String localUserId = "";

    public static final Session session = new Session();
    public static final CurrentUser currentUser = new CurrentUser();
    public static final LiveRoom liveRoom = new LiveRoom();
    public static final ResourceConfig resourceConfig = new ResourceConfig();

    private boolean debugMode;
    private boolean mockEnabled;
    private boolean startNotifyEnabled = true;
    private boolean aftsFileSwitchOn;
    private boolean netRetrySwitch = true;
    private boolean buildAftsUrl;
    private final List<String> aftsHosts = new ArrayList<>();
    private ArrayList<LayoutInfo> multiLayouts = new ArrayList<>();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static AppConfig getConfig() {
        return INSTANCE;
    }

    public static boolean isLiveRoom() {
        return liveRoom.getRoomId() != null && !liveRoom.isVoiceRoom();
    }

    public static boolean isMockEnabled() {
        return INSTANCE.mockEnabled;
    }

    public static boolean isStartNotifyEnabled() {
        return INSTANCE.startNotifyEnabled;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setMockEnabled(boolean mockEnabled) {
        this.mockEnabled = mockEnabled;
    }

    public void setStartNotifyEnabled(boolean enabled) {
        this.startNotifyEnabled = enabled;
    }

    public String getLocalUid() {
        return localUserId;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public ArrayList<LayoutInfo> getMultiLayouts() {
        return multiLayouts;
    }

    public void setMultiLayouts(List<LayoutInfo> layouts) {
        this.multiLayouts = layouts != null ? new ArrayList<>(layouts) : new ArrayList<>();
    }

    /** Sets the file-service switches (AFTS): whether it is on and the hosts it serves. */
    public void setAftsFileSwitch(boolean on, List<String> hosts) {
        this.aftsFileSwitchOn = on;
        aftsHosts.clear();
        if (hosts != null) {
            aftsHosts.addAll(hosts);
        }
    }

    public boolean checkFileUrlHostSupportAfts(String host, String bizType, String cloudId) {
        return aftsFileSwitchOn && host != null && aftsHosts.contains(host);
    }

    public boolean isAftsFileSwitchOn(String bizType) {
        return aftsFileSwitchOn;
    }

    public void setNetRetrySwitch(boolean on) {
        this.netRetrySwitch = on;
    }

    public boolean checkNetRetrySwitch() {
        return netRetrySwitch;
    }

    public void setBuildAftsUrl(boolean on) {
        this.buildAftsUrl = on;
    }

    public boolean checkBuildAftsUrl() {
        return buildAftsUrl;
    }

    /** The stream session of the live in progress: its room and the stream id pushed now. */
    public static class Session {
        private String roomId;
        private String streamId;
        private boolean active;

        public void start(String roomId, String streamId) {
            this.roomId = roomId;
            this.streamId = streamId;
            this.active = true;
        }

        public void stop() {
            active = false;
            streamId = null;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public boolean isActive() {
            return active;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getCurrentStreamId() {
            return streamId;
        }
    }

    /** The signed-in user as the stream engine knows it. */
    public static class CurrentUser {
        private String userId = "";

        public void setUserId(String userId) {
            this.userId = userId == null ? "" : userId;
            localUserId = this.userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    /** The room that the user is in. */
    public static class LiveRoom {
        private String roomId;
        private boolean voiceRoom;

        public void enter(String roomId, boolean voiceRoom) {
            this.roomId = roomId;
            this.voiceRoom = voiceRoom;
        }

        public void leave() {
            roomId = null;
            voiceRoom = false;
        }

        public String getRoomId() {
            return roomId;
        }

        public boolean isVoiceRoom() {
            return voiceRoom;
        }
    }

    /** Whether the players pull the low-resolution streams only (weak devices / networks). */
    public static class ResourceConfig {
        private boolean lowResourceOnly;

        public void setLowResourceOnly(boolean lowResourceOnly) {
            this.lowResourceOnly = lowResourceOnly;
        }

        public boolean isLowResourceOnly() {
            return lowResourceOnly;
        }
    }
}
