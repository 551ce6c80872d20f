/*
 * Process-wide singleton that holds the network configuration and an optional provider, and
 * answers identity and app values from them. init must run before the config-based getters return
 * anything but null (the session id gives an empty string instead). init also pushes the base URLs
 * into ServerUrls and the global parameters into ApiRequestHelper. The provider supplies the base
 * URL and, when init was not given one, the Application; release is passed on to it. postMessage
 * wraps text in a MessageEvent and posts it on the event bus.
 */
package app.config;

import android.app.Application;

import app.event.EventBusHelper;
import app.http.ApiRequestHelper;
import com.sjnet.NetConfig;

public class AppContext {
    private static AppContext instance;
    private NetConfig config;
    public ConfigProvider provider;
    private Application application;
    public boolean debug = false;

    private AppContext() {

    }

    public static AppContext getInstance() {
        // Created lazily on the first call; every later call returns that same instance.
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public Application getApplication() {
        // An Application passed to init takes precedence. Otherwise it is fetched from the
        // provider once and cached. It stays null while neither exists.
        if (application == null && provider != null) {
            application = provider.getApplication();
        }
        return application;
    }

    public String getBaseUrl() {
        if (provider != null) {
            return provider.getBaseUrl();
        }
        return null;
    }

    public String getUserId() {
        return config == null ? null : config.userId;
    }

    public String getToken() {
        return config == null ? null : config.getToken();
    }

    public String getSessionId() {
        // Unlike the other config getters, this one returns an empty string rather than null
        // before init.
        return config == null ? "" : config.getSessionId();
    }

    public String getDeviceId() {
        return config == null ? null : config.deviceId;
    }

    public String getSignKey(){
        return config == null ? null : config.getSignKey();
    }

    public String getChannel() {
        return config == null ? null : config.channel;
    }

    public String getAppKey() {
        return config == null ? null : config.appKey;
    }

    public String getPlatform() {
        return config == null ? null : config.platform;
    }

    public String getAppVersion() {
        return config == null ? null : config.appVersion;
    }

    public String getAppSecret() {
        return config == null ? null : config.appSecret;
    }

    public void init(String baseUrl, String customerServiceUrl, NetConfig config, Application application) {
        this.application = application;
        this.config = config;
        // init needs a non-null config, since config.debug is read here. The static server URLs
        // are overwritten, so a null baseUrl replaces the default.
        this.debug = config.debug;
        ApiRequestHelper.globalParams = config.globalParams;
        ServerUrls.infoBaseUrl = baseUrl;
        ServerUrls.customerServiceUrl = customerServiceUrl;
    }

    /** The signed-in user's session for the requests (AppPrefs.saveLoginInfo); before init there is no config to hold it. */
    public void setSession(String userId, String sessionId) {
        if (config != null) {
            config.setSession(userId, sessionId);
        }
    }

    public void setProvider(ConfigProvider provider) {
        this.provider = provider;
    }

    public void postMessage(String msg) {
        MessageEvent event = new MessageEvent();
        event.setMessage(msg);
        EventBusHelper.post(event);
    }

    public void release() {
        if (provider != null) {
            provider.release();
        }
    }

    public interface ConfigProvider {
        String getBaseUrl();

        Application getApplication();

        void release();
    }
}
