/*
 * Static values shared across the app: page paths on the service, storage and cache directory
 * paths, broadcast action names and a few settings. Every field is computed once, when the class
 * is first loaded, and that calls Utils, SystemInfo and ShowSelfApp. The application instance and
 * system info must therefore be available before any field here is touched. The later fields are
 * alias names that copy values from the earlier ones.
 */
package app.common;

import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.File;

public class AppPaths {
    public final static String appRootDir = Utils.getStorageRootPath() + File.separator + "com.alsania";  //APP根目录
    /**
     * The app version is read once at class load, so a later change to it does not reach this path
     * or qualificationUrl.
     */
    public static String aboutHtmlUrl = "/traditional/html/about.html?version=" + SystemInfo.getShareSystem().getA_appver();
    public static String qualificationUrl = "/appQualification?version=" + SystemInfo.getShareSystem().getA_appver();
    public static String serviceHomeUrl = "/traditional/html/service/homepage.html";
    public static String officialAccountUrl = "/traditional/officialAccount/html/officialAccount.html";
    public static String appIdCode = "YOUR_APP_ID";
    public static String keyStringA = "YOUR_API_KEY";
    public static String keyStringB = "YOUR_SECRET_KEY";

    public static int defaultTextColor = -5291569;
    public static String notificationActionName = "com.alsania.ui.notification_num_action"; //消息通知广播


    public final static String tempDir = Utils.getStorageRootPath() + File.separator;
    /**
     * cacheRootDir ends with a separator, so the child paths below are built by plain
     * concatenation; for example, a cache dir of /x/cache gives /x/cache/magicDrop/Drop.
     */
    public final static String cacheRootDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator;  //缓存根目录
    /**
     * mp3Dir sits under the storage root rather than the cache, and unlike the two roots it has no
     * trailing separator.
     */
    public final static String mp3Dir = tempDir + "mp3";
    public final static String magicDropDir = cacheRootDir + "magicDrop" + File.separator + "Drop";  //动态魔法存储目录
    public final static String faceunityDir = cacheRootDir + "magicDrop" + File.separator + "Faceunity";  //faceunity存储目录
    public final static String tempImagePath = Utils.getStorageRootPath() + File.separatorChar + "drameren_temp.jpg";  //临时图片存放位置
    public static boolean featureEnabled = false;

    /*
     * The screens read these paths and actions under other names; each name below is the same
     * value as the field it is set from.
     */
    public static int themeColor = defaultTextColor;
    /**
     * The non-final aliases copy the value once; assigning aboutHtmlUrl later leaves aboutPath
     * unchanged, and assigning aboutPath leaves aboutHtmlUrl unchanged.
     */
    public static String aboutPath = aboutHtmlUrl;
    public static String certificatePath = qualificationUrl;
    public static String publicNumberPath = officialAccountUrl;
    /** Broadcasts that the unread counts changed; the badges listen to notificationActionName. */
    public final static String messageAction = notificationActionName;
    /**
     * All of these action names hold one string, so a receiver registered for any of them also
     * receives broadcasts sent under every other one.
     */
    public final static String chatUpdateAction = notificationActionName;
    public final static String ACTION_CHAT_RESUME = notificationActionName;
    public final static String ACTION_REFRESH_MESSAGE_NUM = notificationActionName;
    public final static String ACTION_UPDATE_NOTIFICATION = notificationActionName;
    public final static String ACTION_SOBOT_UNREAD_UPDATE = notificationActionName;
    public final static String rootPath = tempDir;
    public final static String rootDir = cacheRootDir;
    public final static String cacheDirPath = cacheRootDir;
    public final static String downloadPath = mp3Dir;
    public final static String propDownloadDir = faceunityDir;
    public final static String tempPicturePath = tempImagePath;
    public final static String pickImagePath = tempImagePath;
}
