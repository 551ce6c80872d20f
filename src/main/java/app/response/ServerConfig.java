/*
 * Holds the server addresses the app uses as shared static fields. A static initializer picks
 * portal addresses for the compile-time environment, which is always remote as written. It then
 * replaces all three with the portal.url entry read from the app's settings.properties asset. The
 * other addresses start as null and are filled in through synchronized setters.
 */
package app.response;

import android.app.ActivityThread;

import java.io.InputStream;
import java.util.Properties;

public class ServerConfig {
	public enum Environment2 {
		local, remoteTest, remote
	}

	/**
	 * Since this is a final constant, the switch below only ever takes the remote branch.
	 */
	public static final Environment2 environment = Environment2.remote;
	public static String envPortalUrlA;
	public static String envPortalUrlB;
	public static String envPortalUrlC;

	public static String emptyUrl;

	public static String altUrl;
	public static String backupUrl;
	public static String currentUrl;
	public static String mainUrl;
	public static String portalUrl;

	static {
		switch (environment) {
		case local: {
			envPortalUrlC = "http://203.0.113.10:180/app_portal.json";
			envPortalUrlB = "http://203.0.113.10:180/app_portal.json";
			envPortalUrlA = "http://203.0.113.10:180/app_portal.json";

			break;
		}

		case remoteTest: {
            envPortalUrlC = "https://storage.example/test/app_portal.json";
            envPortalUrlB = "https://storage.example/test/app_portal.json";
            envPortalUrlA = "https://storage.example/test/app_portal.json";
			break;
		}

		case remote: {
			envPortalUrlA = "https://pics.example/app_portal.json";
			envPortalUrlB = "https://pics.example/app_portal.json";
			envPortalUrlC = "https://pics.example/app_portal.json";
			break;
		}
		}

		// No run calls the hosts above: the portal is the one in assets/settings.properties, shared with
		// the server replacement (stubs/server).
		envPortalUrlA = envPortalUrlB = envPortalUrlC = portalSetting();
		// emptyUrl is the only address given a non-null value here apart from the portal fields.
		emptyUrl = "";
	}

	private static String portalSetting() {
		Properties settings = new Properties();
		// ActivityThread.currentApplication() has to return the application by the time this class
		// loads. Any failure, such as no application yet or a missing asset, is printed, and a
		// missing stream or key leaves the portal fields null.
		try (InputStream in = ActivityThread.currentApplication().getAssets().open("settings.properties")) {
			settings.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return settings.getProperty("portal.url");
	}

	public static synchronized void setPortalUrl(String portalUrl) {
		ServerConfig.portalUrl = portalUrl;
	}

	/**
	 * PushManager passes this value to the push upload, and it is still null if setBackupUrl has
	 * not run yet.
	 */
	public static String getBackupUrl() {
		return backupUrl;
	}

	public static synchronized void setCurrentUrl(String currentUrl) {
		ServerConfig.currentUrl = currentUrl;
	}

	public static synchronized void setAltUrl(String altUrl) {
		ServerConfig.altUrl = altUrl;
	}

	public static synchronized void setBackupUrl(String backupUrl) {
		ServerConfig.backupUrl = backupUrl;
	}

	public static synchronized void setMainUrl(String mainUrl) {
		ServerConfig.mainUrl = mainUrl;
		// Resetting currentUrl means getCurrentUrl returns the main address until setCurrentUrl
		// changes it again.
		currentUrl = mainUrl;
	}

	public static synchronized String getCurrentUrl() {
		return currentUrl;
	}

	public static Environment2 getEnvironment() {
		return environment;
	}

}
