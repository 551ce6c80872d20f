package beauty;

import android.app.Application;

import com.alsania.ui.ShowSelfApp;

/**
 * The beauty engine's set-up as the home screen makes it: the licence text it downloads, a sign key and
 * the panel's theme colour go to the engine, which checks the licence itself.
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private boolean debug;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void setup(String license, String signKey, String themeColor) {
        Application application = ShowSelfApp.getInstance();
        BeautyEngineProvider.getEngine().init2(application, license, signKey, themeColor);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
