/*
 * Registers the device with whichever vendor push service it supports, keeps the resulting
 * registration id and reports it to a server. init picks the service in a fixed order (vivo
 * PushClient, then HeytapPushManager, then Xiaomi or Huawei by manufacturer name) and saves the
 * chosen device type through PushPrefs. turnOnPush, turnOffPush and unregisterPush read that saved
 * type back, so they act on the service an earlier init chose. uploadPushInfo posts the type and
 * id as JSON on a background thread, and startWait runs a timer on its own HandlerThread that may
 * report a pending tag through the callback's onFail.
 */
package app.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.melvirex.vivo.VivoPushHelperActivity;
import com.torvefen.sjhwpushlib.HuaweiPushHelper;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import app.hwpush.HuaweiPushListener;
import app.push2.PushLog;
import app.push2.PushNotifier;
import app.push2.PushPrefs;

import org.json.JSONObject;

public class PushManager {
   /**
    * Volatile so the double-checked locking in getInstance publishes a fully built instance to
    * other threads.
    */
   private static volatile PushManager instance = null;
   private PushCallback callback;
   private android.content.Context context;
   private String regId;
   // 0 Huawei, 1 Xiaomi, 2 vivo, 3 OPPO, -1 none
   private int deviceType;
   /**
    * True while an upload thread runs; uploadPushInfo calls made meanwhile are dropped until its
    * finally block clears the flag.
    */
   private boolean uploading;
   /**
    * Counts vivo retries after state 1003; retryVivoPush stops once it exceeds 15, and the vivo
    * branches of the on, off and unregister methods reset it to 0.
    */
   private int retryCount;
   private WaitHandler waitHandler;
   private String appId;
   private String appKey;
   private String oppoSecret;
   private String oppoKey;
   private String registerPath;
   private String baseUrl;
   /**
    * Tag stored by startWait and handed to onFail by the wait handler.
    */
   private String pendingTag;
   /**
    * maxWait caps the number of timer ticks, and waitInterval is the delay in milliseconds between
    * ticks after the first one, which startWait posts after 2000 ms.
    */
   private int maxWait;
   private int waitCount;
   private int waitInterval;
   /**
    * Created by startWait and quit by stopWait; the wait handler runs on its looper.
    */
   private HandlerThread handlerThread;
   public static String skipTypeKey = "SKIPTYPE_KEY";
   public static String skipLinkKey = "skipLink";

   /**
    * Credentials stay empty until readMetaData fills them, and deviceType stays -1 until init
    * picks a service.
    */
   public PushManager() {
      this.appId = "";
      this.appKey = "";
      this.oppoSecret = "";
      this.oppoKey = "";
      this.registerPath = "v2/apps/save/reginfo";
      this.baseUrl = "http://192.168.84.53:8123/";
      this.deviceType = -1;
      this.uploading = false;
      this.retryCount = 0;
      this.maxWait = 60;
      this.waitCount = 0;
      this.waitInterval = 1000;
      this.handlerThread = null;
   }

   /**
    * The outer check skips locking once the instance exists; the inner check stops two threads
    * that both saw null from each creating one.
    */
   public static PushManager getInstance() {
      if(instance == null) {
         synchronized(PushManager.class) {
            if(instance == null) {
               instance = new PushManager();
            }
         }
      }

      return instance;
   }

   /**
    * Reads the Xiaomi and OPPO credentials from the manifest meta-data through the context that
    * init sets, so it must run after that assignment.
    */
   private void readMetaData() {
      ApplicationInfo info;
      try {
         info = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
         // With info left null, the dereferences below throw, and each catch leaves its pair of
         // fields at their previous values.
         info = null;
      }

      // Meta-data values carry an "sj_" prefix that is stripped here
      try {
         this.appId = info.metaData.getString("XIAOMI_APPID").replace("sj_", "");
         this.appKey = info.metaData.getString("XIAOMI_APPKEY").replace("sj_", "");
      } catch (Exception e) {
         e.printStackTrace();
      }

      // A separate try, so a missing Xiaomi entry does not stop the OPPO values from loading.
      try {
         this.oppoKey = info.metaData.getString("OPPO_APPKEY").replace("sj_", "");
         this.oppoSecret = info.metaData.getString("OPPO_APPSECRET").replace("sj_", "");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Reads the whole stream as UTF-8, joining lines without their line breaks and trimming the
    * result; any read error yields an empty string.
    */
   private String readStream(InputStream stream) {
      try {
         BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "utf-8"));
         StringBuilder builder = new StringBuilder();

         while(true) {
            String line = reader.readLine();
            if(line == null) {
               return builder.toString().trim();
            }

            builder.append(line);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return "";
      }
   }

   /**
    * Expects an active wait, since it uses waitHandler and handlerThread without null checks. Both
    * are nulled afterwards, so the next startWait builds a fresh thread and handler.
    */
   private void stopWait() {
      PushLog.logDetail("stopWait,waitTime=" + this.waitCount);
      this.waitHandler.removeCallbacksAndMessages(null);
      this.waitHandler = null;
      this.handlerThread.quitSafely();
      this.handlerThread = null;
      this.waitCount = 0;
   }

   /**
    * Initializes the vivo client and turns push on; state 0 then fetches the registration id and
    * passes it to onRegIdReceived. Any other state runs checkManifest and logs, and only state
    * 1003 calls this method again, which re-initializes the client each time.
    */
   private void retryVivoPush(final android.content.Context context) {
      try {
         PushConfig config = (new PushConfig.Builder()).agreePrivacyStatement(true).build();
         PushClient.getInstance(context).initialize(config);
      } catch (VivoPushException e) {
         e.printStackTrace();
         this.log("vivo push init failed,e=" + e.getMessage());
      }

      this.log("===retryVivoTurnPush=retry_count=" + this.retryCount);
      PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
         public void onStateChanged(int state) {
            if(state == 0) {
               PushClient.getInstance(context).getRegId(new IPushQueryActionListener() {
                  public void onSuccess(String id) {
                     PushManager.this.log("===vivo==regId=" + id);
                     PushManager.this.onRegIdReceived(id);
                  }

                  public void onFail(Integer code) {
                     PushManager.this.log("===vivo==regId fail,integer=" + code);
                  }
               });
            } else {
               PushManager.this.log("vivo push init failed,state=" + state);

               try {
                  PushClient.getInstance(context).checkManifest();
               } catch (VivoPushException e) {
                  e.printStackTrace();
                  PushManager.this.log("vivo push init failed,e=" + e.getMessage());
               }

               // retryCount values 0 through 15 pass this check, so at most 16 retries follow one
               // init.
               if(state == 1003) {
                  if(PushManager.this.retryCount > 15) {
                     return;
                  }

                  PushManager.this.retryCount++;
                  PushManager.this.retryVivoPush(context);
               }
            }

         }
      });
   }

   /**
    * Calls the Huawei helper only when PushNotifier.supportsNotification allows it, and swallows
    * any exception it throws.
    */
   private void unregisterHuawei(android.content.Context context) {
      if(PushNotifier.supportsNotification()) {
         try {
            HuaweiPushHelper.getInstance().unregister();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Pauses the service matching the device type saved by init; a type outside 0 to 3, such as -1,
    * does nothing. deviceType is refreshed too, so a later upload reports the saved type.
    */
   public void turnOffPush(Context context) {
      int type = PushPrefs.getDeviceType(context);
      this.deviceType = type;
      if(type == 0) {
         if(PushNotifier.supportsNotification()) {
            try {
               HuaweiPushHelper.getInstance().pausePush();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } else if(type == 2) {
         this.retryCount = 0;
         this.log("vivo turnOffPush");
         PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            public void onStateChanged(int state) {
               PushManager.this.log("==vivi=turnOffPush state=" + state);
            }
         });
      } else if(type == 3) {
         HeytapPushManager.pausePush();
      } else if(type == 1) {
         MiPushClient.pausePush(context, null);
      }
   }

   /**
    * Resumes the saved service; for vivo it turns push on and only logs the reported state,
    * without fetching a new registration id.
    */
   public void turnOnPush(Context context) {
      int type = PushPrefs.getDeviceType(context);
      this.deviceType = type;
      if(type == 0) {
         if(PushNotifier.supportsNotification()) {
            try {
               HuaweiPushHelper.getInstance().resumePush();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } else if(type == 2) {
         this.retryCount = 0;
         this.log("vivo turnOffPush");
         PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            public void onStateChanged(int state) {
               PushManager.this.log("==vivi=turnOnPush state=" + state);
            }
         });
      } else if(type == 3) {
         HeytapPushManager.resumePush();
      } else if(type == 1) {
         MiPushClient.resumePush(context, null);
      }
   }

   /**
    * Clears regId first, so an upload made afterwards sends an empty id, then unregisters the
    * saved service; for vivo this only turns push off.
    */
   public void unregisterPush(Context context) {
      this.regId = "";
      int type = PushPrefs.getDeviceType(context);
      this.deviceType = type;
      if(type == 0) {
         // For type 0 this unregisters from Huawei push.
         this.unregisterHuawei(context);
      } else if(type == 2) {
         this.retryCount = 0;
         this.log("vivo turnOffPush");
         PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
            public void onStateChanged(int state) {
               PushManager.this.log("==vivi=turnOffPush state=" + state);
            }
         });
      } else if(type == 3) {
         HeytapPushManager.unRegister();
      } else if(type == 1) {
         MiPushClient.unregisterPush(context);
      }
   }

   public void openVivoHelper(Activity activity) {
      Intent intent = new Intent(activity, VivoPushHelperActivity.class);
      intent.setData(Uri.parse("vpushscheme://com.vivo.pushtest/detail?"));
      PushLog.logDetail("vivo push,intentUri=" + intent.toUri(Intent.URI_INTENT_SCHEME));
   }

   /**
    * Must run before the methods that use context or callback. vivo wins if its client reports
    * support, then Heytap, then the manufacturer name picks Xiaomi or Huawei; any other maker
    * leaves deviceType unchanged.
    */
   public void init(android.content.Context appContext, String activityName, final PushCallback pushCallback) {
      this.context = appContext;
      this.callback = pushCallback;
      PushPrefs.setActivityName(appContext, activityName);
      // Credentials must be loaded before the Heytap and Xiaomi registrations below use them.
      this.readMetaData();
      if(PushClient.getInstance(appContext).isSupport()) {
         this.deviceType = 2;
         this.retryVivoPush(appContext);
      } else if(HeytapPushManager.isSupportPush(this.context)) {
         this.deviceType = 3;
         HeytapPushManager.init(appContext, true);
         HeytapPushManager.register(appContext, this.oppoKey, this.oppoSecret, new ICallBackResultService() {
            public void onRegister(int code, String id, String packageName, String miniPackageName) {
               // Only code 0 counts as success; other codes are logged along with the returned id.
               if(code == 0) {
                  PushManager.this.log("===oppoPush==regId=" + id);
                  PushManager.this.onRegIdReceived(id);
               } else {
                  PushManager.this.log("oppoPush onRegister ,error=" + id);
               }

            }

            public void onUnRegister(int code, String packageName, String miniPackageName) {
            }

            public void onGetPushStatus(int responseCode, int status) {
               PushManager.this.log("onGetPushStatus,responseCode=" + responseCode + ",status=" + status);
            }

            public void onGetNotificationStatus(int responseCode, int status) {
               PushManager.this.log("onGetNotificationStatus,responseCode=" + responseCode + ",status=" + status);
            }

            public void onError(int code, String message, String packageName, String miniPackageName) {
               PushManager.this.log("oppoPush,onError=" + message);
            }

            public void onSetPushTime(int code, String result) {
            }
         });
         HeytapPushManager.requestNotificationPermission();
      } else {
         String manufacturer = Build.MANUFACTURER;
         if(!TextUtils.isEmpty(manufacturer)) {
            // Lower-cased so a maker reported as "Xiaomi" or "HUAWEI" still matches.
            String lowerManufacturer = manufacturer.toLowerCase();
            if(lowerManufacturer.contains("xiaomi")) {
               this.deviceType = 1;
               MiPushClient.registerPush(appContext, this.appId, this.appKey);
               this.log("===xiaomi==regId=" + this.regId);
               if(!TextUtils.isEmpty(this.regId)) {
                  pushCallback.onRegId(this.regId);
               }
            } else if(lowerManufacturer.contains("huawei")) {
               this.deviceType = 0;
               if(PushNotifier.supportsNotification()) {
                  try {
                     // The Huawei token is stored and sent straight to pushCallback instead of
                     // going through onRegIdReceived, and notifications from this listener are
                     // shown with PushNotifier.
                     HuaweiPushHelper.getInstance().register(appContext, new HuaweiPushListener() {
                        @Override
                        public void onToken(String token) {
                           PushManager.this.regId = token;
                           if(!TextUtils.isEmpty(PushManager.this.regId)) {
                              pushCallback.onRegId(PushManager.this.regId);
                           }

                        }

                        @Override
                        public void onNotification(String title, String content, String data, Bitmap icon) {
                           (new PushNotifier()).showNotification(PushManager.this.context, title, content, data, icon);
                        }
                     });
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
         }
      }

      // Saved even when no service matched, so later on, off and unregister calls read the same
      // type.
      PushPrefs.setDeviceType(appContext, this.deviceType);
   }

   private void log(String message) {
      PushLog.logDetail(message);
   }

   /**
    * Runs the ticks posted by startWait on the HandlerThread's looper, off the main thread.
    */
   private class WaitHandler extends Handler {
      public WaitHandler(Looper looper) {
         super(looper);
      }

      /**
       * Each tick increments waitCount. Below maxWait, a set callback gets onFail(pendingTag) and
       * the wait ends, while with no callback the tick is posted again after waitInterval ms.
       * Reaching maxWait ends the wait with no call. With no callback, ticks come at 2 s and then
       * every second, so the 60th tick ends the wait at about 61 s.
       */
      @Override
      public void handleMessage(Message message) {
         PushLog.logDetail("startWait,waitTime=" + PushManager.this.waitCount);
         PushManager.this.waitCount++;
         if(PushManager.this.waitCount < PushManager.this.maxWait) {
            if(PushManager.this.getCallback() != null) {
               PushManager.this.getCallback().onFail(PushManager.this.pendingTag);
               PushManager.this.stopWait();
            } else {
               PushManager.this.waitHandler.sendEmptyMessageDelayed(0, PushManager.this.waitInterval);
            }
         } else {
            PushManager.this.stopWait();
         }

      }
   }

   public void setAction(Context context, String value) {
      PushPrefs.setAction(context, value);
   }

   public void setLogo(Context context, int value) {
      PushPrefs.setLogo(context, value);
   }

   public PushCallback getCallback() {
      return this.callback;
   }

   /**
    * Any running wait is stopped first, which also quits its thread, so each call starts a new
    * thread and handler; the first tick comes after 2000 ms.
    */
   public void startWait(String tag) {
      this.pendingTag = tag;
      if(this.waitHandler != null) {
         this.stopWait();
      }

      if(this.handlerThread == null) {
         this.handlerThread = new HandlerThread("sjpush");
         this.handlerThread.start();
      }

      if(this.waitHandler == null) {
         this.waitHandler = new WaitHandler(this.handlerThread.getLooper());
      }

      this.waitHandler.sendEmptyMessageDelayed(0, 2000L);
   }

   /**
    * Stores the id for later uploads and forwards it to the callback if init set one; vivo and
    * Heytap ids arrive here.
    */
   public void onRegIdReceived(String id) {
      this.regId = id;
      if(this.callback != null) {
         this.callback.onRegId(id);
      }

   }

   /**
    * Posts the current device type and regId with the given ids as a JSON body on a new thread. An
    * empty url falls back to the built-in base address, and a slash is added only when url lacks
    * one, so both "base" and "base/" become "base/v2/apps/save/reginfo".
    */
   public void uploadPushInfo(final String url, final String showId, final int applicationType, final String userId) {
      this.log("----uploadPushInfo---isLoading->>" + this.uploading);
      if(!this.uploading) {
         this.uploading = true;
         (new Thread(new Runnable() {
            public void run() {
               try {
                  String requestUrl;
                  if(TextUtils.isEmpty(url)) {
                     PushLog.logEvent("http_title  is empty");
                     requestUrl = PushManager.this.baseUrl + PushManager.this.registerPath;
                  } else if(url.endsWith("/")) {
                     requestUrl = url + PushManager.this.registerPath;
                  } else {
                     requestUrl = url + "/" + PushManager.this.registerPath;
                  }

                  HttpURLConnection connection = (HttpURLConnection)(new URL(requestUrl)).openConnection();
                  connection.setRequestMethod("POST");
                  connection.setDoOutput(true);
                  connection.setDoInput(true);
                  connection.setUseCaches(false);
                  connection.connect();
                  JSONObject body = new JSONObject();
                  // deviceType and regId are read when the thread runs, so a change made after
                  // this call but before that point is what gets sent.
                  body.put("deviceType", PushManager.this.deviceType);
                  body.put("regId", PushManager.this.regId);
                  body.put("showid", showId);
                  body.put("userID", userId);
                  body.put("applicationType", applicationType);
                  String bodyText = body.toString();
                  PushManager.this.log("----uploadPushInfo---body->>" + bodyText);
                  BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                  writer.write(bodyText);
                  writer.close();
                  int responseCode = connection.getResponseCode();
                  // Only HTTP 200 reads the response body, which is just logged; other codes log
                  // the status and its message.
                  if(responseCode == 200) {
                     InputStream inputStream = connection.getInputStream();
                     String result = PushManager.this.readStream(inputStream);
                     PushManager.this.log("----uploadPushInfo---result->>" + result);
                  } else {
                     PushManager.this.log("---uploadPushInfo---fail->==" + responseCode + ",msg=" + connection.getResponseMessage());
                  }
               } catch (Exception e) {
                  PushManager.this.log("---uploadPushInfo---fail->==" + e.getMessage());
                  e.printStackTrace();
               } finally {
                  // Cleared in finally so a failed request does not block later uploads.
                  PushManager.this.uploading = false;
               }

            }
         })).start();
      }
   }
}
