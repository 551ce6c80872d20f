/*
 * Hosts a web page in a WebView and bridges it to native features. HtmlWebViewClient intercepts
 * the page's custom-scheme links and turns them into exits, deep links, recharge, live-start or
 * face-verification flows, while http(s) links load in place. init reads the launch intent,
 * appends check and version parameters to the URL, and configures the WebView; the lifecycle
 * methods pause, resume and tear it down. A file input on the page goes through chromeClient to an
 * image-source dialog, then permission requests, then the camera or gallery, and back through
 * onActivityResult to deliverFileChooserResult, with fileCallback or uploadCallback holding the
 * pending answer. Verification results, share dialogs, saving images on long press and
 * EventBus-driven page refreshes complete the screen.
 */
package com.alsania.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.AnchorLiveStateAndStoryParser;
import com.alsania.domain.RecommendVideoInfo;
import com.alsania.domain.ShareData;
import com.alsania.event.NewsRefreshEvent;
import com.alsania.resource.RequestManager;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;

import app.account.CustomerServiceManager;
import app.log.LogWriter;
import push.NotificationHelper;
import app.recharge.RechargeController;
import app.recharge.RechargeNavigator;
import app.response.ApiClient;
import app.response.ServerApi;
import app.share.ShareCallback;
import app.share2.ShareHelper;
import app.stats.ContextStack;
import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.DeepLinkRouter;
import app.common.DensityUtils;
import app.common.DialogManager;
import app.common.PhotoFiles;
import app.common.StatusBarUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 显示网页，传入supportPicDownload为true时长按图片可保存到本地
 */
public class HtmlDisplayGuideActivity extends BaseActivity implements OnClickListener {
    /**
     * Created in init and set to null in onDestroy; late callbacks such as handleAlipayCertResult,
     * onNewIntent and refreshNews check it for null before use.
     */
    private WebView webView;
    private Button navLeftButton;
    private TextView navTitle;
    /**
     * Page title from the "title" extra, URL-decoded in init; buildShareData also uses it when
     * shareTitle is empty.
     */
    private String title;
    /**
     * Full URL loaded into the WebView: the intent's "url" extra plus the check, version and
     * context parameters appended in init. It is reloaded as-is when a verification result passes.
     */
    private String url;
    private String shareTitle;
    /**
     * Last http or https URL the page navigated to through shouldOverrideUrlLoading;
     * buildShareData prefers it when it contains the current page's trimmed address.
     */
    private String lastUrl;
    private boolean supportPicDownload;
    private boolean showShare;
    /**
     * When true, generic showself deep links are resolved but not opened; recharge links are still
     * handled.
     */
    private boolean pushOrPull;
    private TextView navRightText;
    private RelativeLayout livingLayout;
    /**
     * A value of 1 makes the live-room entry layout visible and clickable; any other value leaves
     * the layout as inflated.
     */
    private int showEnterRoom;
    private int roomId;
    private RelativeLayout helpLayout;
    private int notification;
    private int type;
    /**
     * Pending answer for the older openFileChooser forms; deliverFileChooserResult uses it only
     * when fileCallback is null.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending answer for onShowFileChooser; set before the source dialog opens and cleared as soon
     * as a value is delivered.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * The URL as the intent gave it, before init appends query parameters; buildShareData falls
     * back to it when the WebView has no original URL.
     */
    private String baseUrl;
    /**
     * Created lazily by whichever request method runs first, then reused so that
     * onRequestPermissionsResult can route results to it.
     */
    private PermissionRequest permissionHelper;
    private boolean chooserPending; // true while the image source dialog is open and nothing was chosen
    /**
     * Built afresh for each AnchorRecognition link, before startFaceVerify uses it.
     */
    private IService verifyService;
    /**
     * Set by a clearhistory link. From then on, both the back key and the left nav button close
     * the activity instead of stepping back in web history.
     */
    private boolean historyCleared;
    /**
     * Created on the first recharge deep link and reused for later ones.
     */
    private RechargeController rechargeHelper;

    /**
     * Asks the server whether the anchor of roomId is online, then either enters the room or opens
     * CardActivity. The signed URL carries roomId and the current user's uid, and the parser
     * yields a HashMap. Both branches also send a click-behaviour record whose callback does
     * nothing.
     */
    private void queryAnchorStatus() {
        RequestParams rp = new RequestParams();
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("roomId", roomId);
        hashMap.put("uid", AppPrefs.getLoginInfo(this).getUserId());
        String url = BaseHttpRequest.buildSignedUrlWithParams("v2/homepage/query/onlineAndStory", 1, hashMap);
        AnchorLiveStateAndStoryParser parser = new AnchorLiveStateAndStoryParser();
        BaseHttpRequest request = new BaseHttpRequest(url, rp, parser, this);
        request.getRequest(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<String, Object> data = (HashMap<String, Object>) result;
                // A null map, or any status code other than ServerApi.defaultCodeA, ends the flow
                // silently with no message to the user.
                if (data == null || (Integer) data.get(ServerApi.statusCodeKey) != ServerApi.defaultCodeA)
                    return;

                // Only online == 1 enters the room directly; every other value shows the story
                // card instead.
                int online = (Integer) data.get("online");
                if (online != 1) {
                    RecommendVideoInfo info = (RecommendVideoInfo) data.get("info");
                    String prompt = (String) data.get("prompt");
                    // The "uid" key may be absent from the map, in which case the anchor id passed
                    // to the card stays 0.
                    int anchorId = 0;
                    if (data.containsKey("uid")) {
                        anchorId = (Integer) data.get("uid");
                    }

                    Intent intentCard = new Intent(HtmlDisplayGuideActivity.this, CardActivity.class);
                    // When info is null, CardActivity starts with no extras at all; id and prompt
                    // are passed only together with a story.
                    if (info != null) {
                        intentCard.putExtra("id", anchorId);
                        intentCard.putExtra("storyInfo", info);
                        intentCard.putExtra("prompt", prompt);
                    }
                    startActivity(intentCard);
                    RequestManager.clickBehaviorRecord(RequestManager.PAGE_H5, RequestManager.ACTION_2ME, 0, HtmlDisplayGuideActivity.this,
                            new OnRequestFinishListener() {

                                @Override
                                public void onRequestFinish(BaseHttpRequest request, Object result) {

                                }
                            });
                } else {
                    RoomEnterHelper.enterRoomFromFollowList(
                            HtmlDisplayGuideActivity.this, roomId, false,
                            RoomEnterHelper.RoomEnterSource.ANCHOR_STORY_PAGE.getValue());
                    RequestManager.clickBehaviorRecord(RequestManager.PAGE_H5, RequestManager.ACTION_2ROOM, 0, HtmlDisplayGuideActivity.this,
                            new OnRequestFinishListener() {

                                @Override
                                public void onRequestFinish(BaseHttpRequest request, Object result) {

                                }
                            });
                }
            }
        });
    }

    /**
     * Handles fullscreen video by swapping the WebView out of its parent for the player view and
     * back again, and routes page file inputs to the image-source dialog. customView and
     * customViewCallback hold the fullscreen state between show and hide.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        // 视频播放相关的方法
        private View customView = null;
        private WebChromeClient.CustomViewCallback customViewCallback = null;

        // Reverses onShowCustomView: it tells the player it is hidden, removes the player view,
        // and puts the WebView back into the same parent. It does nothing when no custom view is
        // showing.
        @Override
        public void onHideCustomView() {
            if (customView != null) {
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                ViewGroup videoContentParent = (ViewGroup) customView.getParent();
                videoContentParent.removeView(customView);
                videoContentParent.addView(webView);
                customView = null;
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A held callback means a fullscreen view is already up, so the new request is
            // answered as hidden and ignored rather than stacking a second view.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
                return;
            }
            // The player view takes the WebView's place in the same parent, so it occupies the
            // WebView's slot in the layout.
            ViewGroup videoContentParent = (ViewGroup) webView.getParent();
            videoContentParent.removeView(webView);
            videoContentParent.addView(view);
            customView = view;
            customViewCallback = callback;
        }

        // Returning true tells the WebView the app will answer filePathCallback itself; the answer
        // arrives later through deliverFileChooserResult.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            fileCallback = filePathCallback;
            showImageSourceDialog();
            return true;
        }

        // These openFileChooser overloads carry no @Override. They match the signatures older
        // WebView versions call, and all of them feed the single-Uri uploadCallback.
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadCallback = valueCallback;
            showImageSourceDialog();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadCallback = valueCallback;
            showImageSourceDialog();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            uploadCallback = valueCallback;
            showImageSourceDialog();
        }
    };

    /**
     * Registers with EventBus before init so that refreshNews can receive events; onDestroy
     * unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_display);
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * Overrides the base refresh hook and takes no action.
     */
    @Override
    public void refresh(Object... params) {

    }

    /**
     * Opens the gallery; the chosen image comes back in onActivityResult under request code 11111.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 11111);
    }

    /**
     * Reports a face-verification response code to the server and acts on its verdict. The request
     * URL carries responseCode, with the user id appended afterwards as a raw uid parameter. A
     * null result is ignored. A nonzero statuscode shows the server's message in a dialog whose
     * confirm button opens customer service.
     */
    private void handleAlipayCertResult(String responseCode) {
        RequestParams rp = new RequestParams();
        HashMap codeMap = new HashMap<>();
        codeMap.put("responseCode", responseCode);
        String urlString = ApiClient.getInstance().buildUrl("v2/anchor/newAlipay/cert/result", codeMap);
        String url = urlString + "&uid=" + AppPrefs.getLoginInfo(this).getUserId();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, rp, parser, this);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                JSONObject jobj = (JSONObject) result;
                if (jobj == null) return;
                if (jobj.optInt("statuscode") == 0) {
                    String passed = jobj.optJSONObject("data").optString("passed");
                    String msg = jobj.optJSONObject("data").optString("msg");

                    // An empty data.msg is replaced by a fixed fallback text, so the failure
                    // dialog never shows a blank message.
                    if (TextUtils.isEmpty(msg)) {
                        msg = "\u5f00\u64ad\u68c0\u6d4b\u672a\u901a\u8fc7";
                    }
                    if ("T".equals(passed)) {
                        if (webView != null) {
                            // The qualified name selects the activity's url field, because the
                            // local url declared in this method shadows it here.
                            webView.loadUrl(HtmlDisplayGuideActivity.this.url);
                        }
                    } else {
                        DialogManager.getInstance().showConfirm(HtmlDisplayGuideActivity.this, "", msg, "\u8054\u7cfb\u5ba2\u670d", 0, true, new DialogManager.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                CustomerServiceManager.getInstance().requestForCurrentUser(HtmlDisplayGuideActivity.this);
                            }

                            @Override
                            public void dismiss() {
                            }
                        });
                    }
                } else {
                    DialogManager.getInstance().showConfirm(HtmlDisplayGuideActivity.this, "", jobj.optString("message"), "\u8054\u7cfb\u5ba2\u670d", 0, true, new DialogManager.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            CustomerServiceManager.getInstance().requestForCurrentUser(HtmlDisplayGuideActivity.this);
                        }

                        @Override
                        public void dismiss() {
                        }
                    });
                }
            }
        });
    }

    /**
     * 检查摄像头和录音权限后请求房间ID并进入直播页。
     */
    private void startLiveAfterCheck() {
        // Each missing permission stops the flow with its own toast. Camera is checked first, so
        // when both are missing only the camera message appears.
        if (!permissionHelper.canUseCamera()) {
            Utils.showToastRes(R.string.camera_permission_lack_prompt);
            return;
        }
        if (!permissionHelper.canRecordAudio()) {
            Utils.showToastRes(R.string.record_permission_lack_prompt);
            return;
        }
        // The signed path embeds the user id, and fuid repeats it as a request parameter.
        RequestParams params = new RequestParams();
        params.putInt("action", 20);
        params.putInt("fuid", AppPrefs.getLoginInfo(this).getUserId());
        String urlString = BaseHttpRequest.buildSignedUrl(String.format(Locale.US, "v2/yrooms/getRoomidBeforeShow/%d", AppPrefs.getLoginInfo(this).getUserId()), 1);
        // Appended after buildSignedUrl returns, so terminalType is added outside whatever that
        // call signs.
        String urlQualityString =  "&terminalType=app";
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(urlString + urlQualityString, params, parser, this);
        request.getRequest(new OnRequestFinishListener() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                JSONObject jobj = (JSONObject) result;
                if (jobj != null) {
                    if (jobj.optInt("statuscode") == 0) {
                        // live_type_check defaults to true when the field is absent, so only an
                        // explicit false blocks the start, with a toast.
                        if (jobj.optJSONObject("data").optBoolean("live_type_check", true)) {
                            int roomid = jobj.optJSONObject("data").optInt("roomid");
                            // enterLiveRoom also finishes this activity, so the web page closes
                            // once the room opens.
                            enterLiveRoom(roomid, jobj.optJSONObject("data").optString("param_quality"));
                        } else {
                            Utils.showToast("\u4e3b\u64ad\u4e0d\u53ef\u5728\u591a\u4e2a\u8bbe\u5907\u540c\u65f6\u5f00\u64ad");
                        }
                    } else {
                        Utils.showToast(jobj.optString("message"));
                    }
                }
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder under external storage, named after
     * the last path segment of imageUrl. For example, an imageUrl ending in "/pics/a.png" is saved
     * as "a.png" even though the bytes are JPEG. It runs on the download thread, so both the
     * success path (via notifyMediaScan) and the failure toast post to the UI thread.
     */
    private void saveBitmap(Bitmap bitmap) {

        File dir = new File(Environment.getExternalStorageDirectory(), "drameren");
        if (!dir.exists()) {
            dir.mkdir();
        }
        String[] split = imageUrl.split("/");
        String imgName = split[split.length - 1];
        File file = new File(dir, imgName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            notifyMediaScan(file);

        } catch (IOException e1) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Utils.showToast("\u4fdd\u5b58\u5931\u8d25");
                }
            });
            e1.printStackTrace();
        }
    }

    /**
     * Picks the URL to share. It takes the WebView's original URL (or baseUrl when there is none),
     * cuts off the query string, and replaces the result with lastUrl when lastUrl contains it.
     * For example, "host/p?a=1" trims to "host/p"; if lastUrl is "host/p?id=7", that is shared
     * whole, query included.
     */
    private ShareData buildShareData() {
        ShareData shareData = new ShareData();
        shareData.content = "";
        shareData.title = TextUtils.isEmpty(shareTitle) ? title : shareTitle;

        String shareUrl = webView.getOriginalUrl();
        if (shareUrl == null) {
            shareUrl = baseUrl;
        }
        // The test is indexOf > 0 rather than >= 0, so a URL that starts with '?' is left
        // untouched.
        if (shareUrl.indexOf("?") > 0) {
            shareUrl = shareUrl.substring(0, shareUrl.indexOf("?"));
        }

        if (!TextUtils.isEmpty(lastUrl) && lastUrl.contains(shareUrl)) {
            shareUrl = lastUrl;
        } else if (shareUrl.equals(baseUrl)) {
            shareUrl = baseUrl;
        }
        shareData.url = shareUrl;
        shareData.image = "https://pics.app.example/icons/icon.png";
        return shareData;
    }

    /**
     * item selects the share target passed on to ShareHelper; onClick maps each share icon to its
     * number.
     */
    private void share(int item) {
        ShareHelper.shareWithData(item,100003, this, buildShareData(), new ShareCallback(this));
    }

    /**
     * Launches the camera to write into Utils.getCameraOutputFile; onActivityResult later reads
     * that same file under request code 22222.
     */
    private void takePhoto() {
        // 打开拍照的Intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager pm = getPackageManager();
        // Pins the intent to the stock camera package only when that package is installed and
        // launchable; otherwise the system picks a camera app.
        Intent packageIntent = pm.getLaunchIntentForPackage("com.android.camera");
        if (packageIntent != null) {
            cameraIntent.setPackage("com.android.camera");
        }
        File out = Utils.getCameraOutputFile(this);
        // Clears any earlier capture so the file read back in onActivityResult is the one just
        // taken.
        if (out.exists()) {
            out.delete();
        }
        // 兼容Android 7.0
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = ShowSelfApp.getInstance().getPackageName() + ".fileprovider";
            fileUri = FileProvider.getUriForFile(this, authority, out);
        } else {
            fileUri = Uri.fromFile(out);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(cameraIntent, 22222);
    }

    /**
     * 处理支付宝回调结果
     */
    private void handleAlipayResult(Map alipayResult) {
        // resultStatus from the verification callback is forwarded as the responseCode that the
        // server judges.
        String resultStatus = (String) alipayResult.get("resultStatus");
        handleAlipayCertResult(resultStatus);
    }

    /**
     * Answers whichever chooser callback is pending and clears it, so each file-input request
     * receives one answer. The Uri[] form wins when both are set. A null result becomes a null
     * array, which the WebView takes as a cancelled pick. It is called after a pick, a capture, a
     * permission denial, or a dialog dismissed without a choice.
     */
    private void deliverFileChooserResult(Uri result) {
        if (fileCallback != null) {
            Uri[] uris = (result == null) ? null : new Uri[]{result};
            fileCallback.onReceiveValue(uris);
            fileCallback = null;
        } else {
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }
    }

    /**
     * Starts the verification service for certifyId under the FACE_SDK business code; its result
     * map comes back through handleAlipayResult.
     */
    private void startFaceVerify(String certifyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("certifyId", certifyId);
        map.put("bizCode", "FACE_SDK");
        verifyService.startService(map, alipayResult -> {
            handleAlipayResult(alipayResult);
        });
    }


    /**
     * 从相册选择图片前请求存储权限。
     */
    private void requestStoragePermissionThenPick() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(this);
        }
        // A denial shows the permission dialog and also answers the pending chooser with null, so
        // the page is not left waiting for a file.
        permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                pickImage();
            }

            @Override
            public void onPermissionDenied(String deniedPermissions) {
                String perTitle = getString(R.string.permission_real_authen);
                PermissionDialogs permissionDialogs = new PermissionDialogs(HtmlDisplayGuideActivity.this);
                permissionDialogs.showPermissionDialog(perTitle, deniedPermissions);
                deliverFileChooserResult(null);
            }
        });
    }

    /**
     * 开播需要摄像头和录音权限。
     */
    private void requestCameraAndRecordPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(this);
        }
        // Unlike the chooser paths, a denial here only shows a dialog, because no web callback is
        // waiting for an answer.
        permissionHelper.requestPermissions(new String[]{
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        }, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                startLiveAfterCheck();
            }

            @Override
            public void onPermissionDenied(String deniedPermissions) {
                PermissionDialogs permissionDialogs = new PermissionDialogs(HtmlDisplayGuideActivity.this);
                permissionDialogs.showPermissionDeniedDialog(deniedPermissions);
            }
        });
    }

    /**
     * 拍照前请求相机和存储权限，被拒绝时取消网页的文件选择。
     */
    private void requestCameraAndStoragePermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(this);
        }
        // Both permissions must be granted before takePhoto runs, because the photo is written to,
        // and later compressed from, the camera output file.
        permissionHelper.requestPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                takePhoto();
            }

            @Override
            public void onPermissionDenied(String deniedPermissions) {
                String perTitle = getString(R.string.permission_real_authen);
                PermissionDialogs permissionDialogs = new PermissionDialogs(HtmlDisplayGuideActivity.this);
                permissionDialogs.showPermissionDialog(perTitle, deniedPermissions);
                deliverFileChooserResult(null);
            }
        });
    }

    /**
     * 检测该URL是否是支付宝连接
     */
    public boolean isAlipayUrl(String url) {
        // The first test matches the joined marker. Above API level M, the two parts may also
        // appear apart: "platformapi/x/startApp" matches there, but not on M or below.
        if (url.contains("platformapi/startApp")) {
            return true;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (url.contains("platformapi") && url.contains("startApp")) {
                return true;
            }
        }
        return false;
    }

    /**
     * URL of the image chosen for saving. It is set on the UI thread in the long-click confirm and
     * read by saveBitmap on the download thread.
     */
    String imageUrl;

    /**
     * Fetches the image over HTTP, decodes it and passes it to saveBitmap. It runs on the worker
     * thread started by the long-click handler, because network access on the main thread throws.
     * Any exception, including a malformed URL, shows the failure toast; a stream that does not
     * decode to a bitmap is dropped without a message.
     */
    public void downloadImage(String url) {
        try {
            URL realUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
            // getContentLength connects implicitly and returns -1 when the server sends no length,
            // which is why the buffer size below is guarded.
            int max = conn.getContentLength();
            conn.connect();
            InputStream in = conn.getInputStream();
            // 服务器未返回长度时使用默认缓冲区大小
            BufferedInputStream bis = max > 0 ? new BufferedInputStream(in, max) : new BufferedInputStream(in);
            Bitmap bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            in.close();
            if (bitmap != null) {
                saveBitmap(bitmap);
            }
        } catch (Exception e1) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Utils.showToast("\u4fdd\u5b58\u5931\u8d25");
                }
            });
            e1.printStackTrace();
        }
    }

    /**
     * Asks the media scanner to index the saved file so it appears in the gallery, then shows the
     * success toast. Both run on the UI thread because saveBitmap is called from a worker.
     */
    private void notifyMediaScan(File file) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                Utils.showToast("\u4fdd\u5b58\u6210\u529f");
            }
        });
    }

    /**
     * Hands off to the live room and closes this page, so leaving the room does not return to this
     * web view.
     */
    protected void enterLiveRoom(int roomid, String quality) {
        RoomEnterHelper.enterRoomByPush(this, roomid, quality);
        finish();
    }

    /**
     * 显示选择图片来源的对话框：拍照 / 从相册选择。
     */
    private void showImageSourceDialog() {
        // chooserPending starts out true, and only the photo and album buttons clear it, each
        // before calling dismiss. The dismiss listener therefore cancels the chooser only for
        // cancel, back, or an outside touch.
        chooserPending = true;
        final Dialog dialog = new Dialog(HtmlDisplayGuideActivity.this, R.style.dialog);
        View view = LayoutInflater.from(HtmlDisplayGuideActivity.this).inflate(R.layout.card_dialog, null);
        TextView textViewOne = (TextView) view.findViewById(R.id.btn_one);
        textViewOne.setText("\u62cd\u6444\u7167\u7247");
        TextView textViewTwo = (TextView) view.findViewById(R.id.btn_two);
        textViewTwo.setText("\u4ece\u76f8\u518c\u4e0a\u4f20");
        TextView textViewCancel = (TextView) view.findViewById(R.id.btn_cancel);
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_one:
                        // Cleared before dismiss, so the dismiss listener leaves the chooser
                        // waiting for the camera result.
                        chooserPending = false;
                        dialog.dismiss();
                        requestCameraAndStoragePermission();
                        break;
                    case R.id.btn_two:
                        chooserPending = false;
                        dialog.dismiss();
                        requestStoragePermissionThenPick();
                        break;
                    case R.id.btn_cancel:
                        // dialog.dismiss() triggers the OnDismissListener, which cancels the
                        // web file chooser because chooserPending is still true.
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        };
        textViewOne.setOnClickListener(listener);
        textViewTwo.setOnClickListener(listener);
        textViewCancel.setOnClickListener(listener);
        // Dismissed without choosing: cancel the web file chooser.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (chooserPending) {
                    deliverFileChooserResult(null);
                }
            }
        });
        dialog.setContentView(view);
        // Full width and anchored to the bottom, so the dialog appears as a bottom sheet.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
        // An outside touch dismisses through the same listener, which cancels the pending chooser.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    // 分享弹框
    private void showShareDialog() {
        // Each icon routes to this activity's onClick, which calls share with that icon's target
        // number; those clicks do not dismiss the dialog.
        final Dialog dialog = new Dialog(HtmlDisplayGuideActivity.this, R.style.dialog);
        View view = LayoutInflater.from(HtmlDisplayGuideActivity.this).inflate(R.layout.share_dialog, null);
        ImageView imageViewFriend = (ImageView) view.findViewById(R.id.iv_share_wx_space);
        ImageView imageViewSpace = (ImageView) view.findViewById(R.id.iv_share_wx_friend);
        ImageView imageViewQzone = (ImageView) view.findViewById(R.id.iv_share_qzone);
        ImageView imageViewQQ = (ImageView) view.findViewById(R.id.iv_share_qq);
        ImageView imageViewWeibo = (ImageView) view.findViewById(R.id.iv_share_sina);
        imageViewFriend.setOnClickListener(this);
        imageViewSpace.setOnClickListener(this);
        imageViewQzone.setOnClickListener(this);
        imageViewQQ.setOnClickListener(this);
        imageViewWeibo.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Shows a loading indicator for each page load, refuses pages with SSL errors, and decides in
     * shouldOverrideUrlLoading which navigations stay in the WebView.
     */
    public class HtmlWebViewClient extends WebViewClient {

        private Context context;

        public HtmlWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            Utils.dismissLoading(context);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            Utils.showLoading(context);
            super.onPageStarted(webView, url, favicon);
        }

        /**
         * Logs the failing URL and cancels the load, so a page with a certificate error is never
         * shown.
         */
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            LogWriter.log(0, "h5 ssl error", webView.getUrl(), "HTML_HtmlDisplayActivity");
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.equalsIgnoreCase("yujia://webview/exit")) {
                finish();
            } else if (url.contains("showself://clearhistory")) {
                historyCleared = true;
            } else if (url.contains("yujia://startPerform")) {
                requestCameraAndRecordPermission();
            } else if (url.contains("showself://AnchorRecognition")) {
                verifyService = ServiceFactory.create(HtmlDisplayGuideActivity.this).build();
                String[] informationUrl = url.substring(11).split("/");
                if (informationUrl.length > 1) {
                    String certifyId = informationUrl[1];
                    startFaceVerify(certifyId);
                }
            } else if (url.contains("drameren://startPerform")) {
                requestCameraAndRecordPermission();
            } else if (url.startsWith("showself://notification/set")) {//通知设置
                NotificationHelper.instance.openSettings(HtmlDisplayGuideActivity.this);
            } else if (url.startsWith("showself://getgold")) {
                RechargeNavigator.openDefault(HtmlDisplayGuideActivity.this);
            } else if (url.startsWith("showself")) {
                try {
                    // DeepLinkRouter turns the link into an Intent. A null intent, or any
                    // exception while building or opening it, drops the link silently. The branch
                    // returns true so the WebView never tries to load a showself URL.
                    Intent intent = DeepLinkRouter.buildIntent(url, HtmlDisplayGuideActivity.this);
                    if (intent != null) {
                        if (url.startsWith("showself://recharge/")) {
                            if (rechargeHelper == null) {
                                rechargeHelper = new RechargeController(HtmlDisplayGuideActivity.this,0);
                            }
                            // The recharge action comes from the "action" extra of the intent that
                            // DeepLinkRouter built.
                            rechargeHelper.requestPay(intent.getStringExtra("action"));
                        } else if (!pushOrPull) {
                            DeepLinkRouter.openIntent(HtmlDisplayGuideActivity.this, intent);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            } else if (url.contains("checkmweb")) {
                // The page is loaded again with an explicit Referer header. The method then
                // returns true, so only this loadUrl call navigates.
                Map<String, String> header = new HashMap<String, String>();
                header.put("Referer", "http://www.site.example");
                view.loadUrl(url, header);
            } else if (url.startsWith("weixin://wap/pay?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // This call throws when no app handles the scheme; that case is reported with
                    // the not-installed toast.
                    startActivity(intent);
                } catch (Exception e) {
                    Utils.showToastRes(R.string.no_install_wx_tip);
                }
            } else if (isAlipayUrl(url)) {
                try {
                    // Parsed as an intent: URI and limited to browsable handling, with component
                    // and selector cleared, so the link resolves through intent filters rather
                    // than a component the page names.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                // Recorded before loading so that buildShareData can share the deeper page.
                lastUrl = url;
                view.loadUrl(url);
                return false;
            } else {
                try {
                    // Any other scheme is offered to an external app; if none handles it, the
                    // exception is swallowed and the page stays where it is.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception ex) {
                }
            }
            return true;
        }
    }

    /**
     * Reads the launch extras, sets up the status bar and title bar, builds the final URL, and
     * configures and loads the WebView. It must run after setContentView, because every view here
     * is looked up by id.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void init() {
        StatusBarUtils.makeTransparent(this, null);
        boolean noTitle = getIntent().getBooleanExtra("noTitleBar", false);
        // noTitleBar hides the native title bar; lightStatusBar then chooses light or dark
        // status-bar icons, with dark as the default.
        if (noTitle) {
            boolean lightStatus = getIntent().getBooleanExtra("lightStatusBar", false);
            if (!lightStatus) {
                StatusBarUtils.setDarkIcons(this);
            } else {
                StatusBarUtils.setLightIcons(this);
            }
            findViewById(R.id.btn_title_relative).setVisibility(View.GONE);
        } else if (StatusBarUtils.isImmersiveSupported()) {
            View immersiveTitle = findViewById(R.id.view_immersive_title_bar);
            immersiveTitle.getLayoutParams().height = StatusBarUtils.getStatusBarHeight();
            StatusBarUtils.applyImmersiveTitle(this, immersiveTitle, com.dravanex.R.color.transparent, true);
        }

        title = getIntent().getStringExtra("title");
        shareTitle = getIntent().getStringExtra("shareTitle");
        try {
            // The title arrives URL-encoded; if decoding fails, the raw text is kept.
            if (!TextUtils.isEmpty(title)) {
                title = URLDecoder.decode(title, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        url = getIntent().getStringExtra("url");
        supportPicDownload = getIntent().getBooleanExtra("supportPicDownload", false);
        type = getIntent().getIntExtra("type", 0);
        notification = getIntent().getIntExtra("notification", 0);
        showEnterRoom = getIntent().getIntExtra("showEnterRoom", 0);
        roomId = getIntent().getIntExtra("roomid", 0);
        // Only non-http(s) values are treated as encoded and passed through Utils.decodeUrl. A
        // decode failure leaves an empty URL, which still gets the parameters appended below.
        if (url != null && !url.startsWith("http:")
                && !url.startsWith("https:")) {
            try {
                url = Utils.decodeUrl(url);
            } catch (Exception e) {
                url = "";
            }
        }
        // type 2 appends the check parameters under activity; any other type appends them under
        // idCheckData. The separator is '&' when the URL already has a query, otherwise '?'. For
        // example, "page?a=1" with type 0 becomes "page?a=1&idCheckData=", then the check
        // parameters, then "&version=" and the app version name.
        String toAppend = type == 2 ? url.contains("?") ? "&activity=" : "?activity="
                : url.contains("?") ? "&idCheckData=" : "?idCheckData=";
        // Captured before the parameters are added, so sharing and its fallbacks use the bare URL.
        baseUrl = url;
        url += toAppend + Utils.getCheckParams(this)+"&version="+ com.blankj.utilcode.util.AppUtils.getAppVersionName();
        url = ContextStack.appendParams(url);

        navTitle = (TextView) findViewById(R.id.tv_nav_title);
        navTitle.setText(title);
        navTitle.setSelected(true);
        showShare = getIntent().getBooleanExtra("showShare", false);
        pushOrPull = getIntent().getBooleanExtra("pushOrPull", false);
        navRightText = (TextView) findViewById(R.id.tv_nav_right);
        if (showShare) {
            navRightText.setVisibility(View.VISIBLE);
            navRightText.setBackgroundResource(R.drawable.html_share_icon);
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) navRightText.getLayoutParams();
            // The share icon is sized 19 by 19 with a right margin of 24, each value passed
            // through DensityUtils.toPx.
            rightParams.width = DensityUtils.toPx(19.0F);
            rightParams.height = DensityUtils.toPx(19.0F);
            rightParams.rightMargin = DensityUtils.toPx(24.0F);
            navRightText.setOnClickListener(this);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        webView = (WebView) findViewById(R.id.webView);
        livingLayout = (RelativeLayout) findViewById(R.id.rl_living);
        if (showEnterRoom == 1) {
            livingLayout.setVisibility(View.VISIBLE);
            livingLayout.setOnClickListener(this);
        }
        HtmlWebViewClient webClient = new HtmlWebViewClient(this);
        webView.setWebViewClient(webClient);
        DownloadListener downloadListener = new FileDownloadListener();
        webView.setDownloadListener(downloadListener);
        webView.getSettings().setJavaScriptEnabled(true);
        int version = Build.VERSION.SDK_INT;
        // 不加载混合内容
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // 判断是否支持安全浏览
        if (version >= 26) {
            // 显式开启当前webview的安全浏览功能
            webView.getSettings().setSafeBrowsingEnabled(true);
        }

        //设置支持插件
        webView.getSettings().setPluginState(PluginState.ON);
        //设置支持DomStorage，用来存储用户数据，和宿主web交互
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // Remote debugging follows the app's debuggable flag, so it is enabled only in debuggable
        // builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setWebChromeClient(chromeClient);
        // Fixed at 100 percent so page text does not scale with the system font size.
        webView.getSettings().setTextZoom(100);
        webView.loadUrl(url);

        helpLayout = (RelativeLayout) findViewById(R.id.setting_help_html);
        navLeftButton = (Button) findViewById(R.id.btn_nav_left);
        navLeftButton.setOnClickListener(this);
        if (supportPicDownload) {
            // Only image hits are handled, and returning true consumes the long press. Anything
            // else returns false, so the WebView's default long-press behaviour still runs.
            webView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final HitTestResult result = webView.getHitTestResult();

                    if (result.getType() == HitTestResult.IMAGE_TYPE || result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        Utils.showConfirmDialog(HtmlDisplayGuideActivity.this, "\u63d0\u793a", "\u4fdd\u5b58\u56fe\u7247\u5230\u672c\u5730", getString(R.string.dialog_button_cancel),
                                getResources().getColor(com.dravanex.R.color.custom_dialog_negative), getString(R.string.dialog_button_confirm), getResources()
                                        .getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {

                                    @Override
                                    public void userAction(boolean action) {
                                        if (action) {
                                            // For these hit types, getExtra holds the image URL.
                                            // It is stored in imageUrl because saveBitmap derives
                                            // the file name from that field.
                                            imageUrl = result.getExtra();
                                            // The download runs on a new thread because
                                            // downloadImage does blocking network I/O.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    downloadImage(imageUrl);
                                                }
                                            }).start();
                                        }
                                    }
                                }, true);
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Handles a relaunch that carries a data URI. Its url query parameter is fetched as a
     * verification-result endpoint, and the JSON answer is treated as in handleAlipayCertResult: a
     * pass reloads the page URL, and a failure shows a dialog leading to customer service.
     * ShareHelper sees every new intent first.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareHelper.onNewIntent(intent);
        Uri data = intent.getData();
        if (webView != null && data != null) {
            String redirectUrl = data.getQueryParameter("url");
            ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
            // The request goes to the URL taken from the intent exactly as given, with no request
            // parameters.
            BaseHttpRequest request = new BaseHttpRequest(redirectUrl, null, parser, this);
            request.getRequest(new OnRequestFinishListener() {
                @Override
                public void onRequestFinish(BaseHttpRequest request, Object result) {
                    JSONObject jobj = (JSONObject) result;
                    if (jobj != null) {
                        if (jobj.optInt("statuscode") == 0) {
                            String passed = jobj.optJSONObject("data").optString("passed");
                            String msg = jobj.optJSONObject("data").optString("msg");
                            if (TextUtils.isEmpty(msg)) {
                                msg = "\u5f00\u64ad\u68c0\u6d4b\u672a\u901a\u8fc7";
                            }
                            if ("T".equals(passed)) {
                                webView.loadUrl(url);
                            } else {
                                DialogManager.getInstance().showConfirm(HtmlDisplayGuideActivity.this, "", msg, "\u8054\u7cfb\u5ba2\u670d", 0, true, new DialogManager.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        CustomerServiceManager.getInstance().requestForCurrentUser(HtmlDisplayGuideActivity.this);
                                    }

                                    @Override
                                    public void dismiss() {
                                    }
                                });
                            }
                        } else {
                            DialogManager.getInstance().showConfirm(HtmlDisplayGuideActivity.this, "", jobj.optString("message"), "\u8054\u7cfb\u5ba2\u670d", 0, true, new DialogManager.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    CustomerServiceManager.getInstance().requestForCurrentUser(HtmlDisplayGuideActivity.this);
                                }

                                @Override
                                public void dismiss() {
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Back steps through web history while any exists and no clearhistory link has arrived;
     * otherwise the default handling closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!historyCleared && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unregisters from EventBus, detaches and destroys the WebView and nulls the field, then
     * clears cookies. CookieManager is shared across the process, so removeAllCookie also clears
     * cookies that other WebViews in the app use.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        webView.removeAllViews();
        helpLayout.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
    }

    /**
     * Share icons map to the target numbers passed to share. The left button mirrors onKeyDown and
     * additionally guards against a null webView.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_share_wx_space:
                share(22);
                break;
            case R.id.iv_share_wx_friend:
                share(2);
                break;
            case R.id.iv_share_qzone:
                share(11);
                break;
            case R.id.iv_share_qq:
                share(1);
                break;
            case R.id.iv_share_sina:
                share(3);
                break;
            case R.id.btn_nav_left:
                if (historyCleared) {
                    finish();
                } else if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.rl_living:
                queryAnchorStatus();
                break;

            case R.id.tv_nav_right:
                showShareDialog();
                break;
            default:
                break;
        }
    }
    
    /**
     * WebView.onPause is called through reflection, pausing what the WebView can pause, such as
     * animations. A lookup or invocation failure is printed, and the activity still pauses.
     */
    @Override
    protected void onPause() {
        try {
            Method method = webView.getClass().getMethod("onPause");
            method.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
    
    /**
     * Mirrors onPause, resuming the WebView before the activity's own resume.
     */
    @Override
    protected void onResume() {
        try {
            Method method = webView.getClass().getMethod("onResume");
            method.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * 通知网页刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshNews(NewsRefreshEvent newsEvent) {
        // Delivered on the main thread, as WebView calls require. The page's refresh function runs
        // only while the WebView is shown and its URL contains h5url; a missing h5url reads as
        // empty and matches any URL. extraInfo is inserted as the literal JavaScript argument, so
        // {"id":3} produces javascript:refresh({"id":3}).
        JSONObject jobj = newsEvent.getJobj();
        if (jobj == null) {
            return;
        }
        try {
            String h5url = jobj.optString("h5url");
            String extraInfo = jobj.optString("extraInfo");
            if (webView != null && webView.isShown() && webView.getUrl().contains(h5url)) {
                if (TextUtils.isEmpty(extraInfo)) {
                    webView.loadUrl("javascript:refresh()");
                } else {
                    webView.loadUrl("javascript:refresh(" + extraInfo + ")");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * ShareHelper sees every result first. For the gallery (11111) and camera (22222) codes, the
     * pending chooser is answered if one exists. A non-OK result answers null. A gallery result
     * passes its data Uri. A camera result compresses the captured file and passes a FileProvider
     * Uri on Android 7.0 and later, or a file Uri before that. A missing photo shows a toast and
     * still answers null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 分享回调
        ShareHelper.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11111 || requestCode == 22222) {
            if (fileCallback != null || uploadCallback != null) {
                Uri uri = null;
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == 11111) {
                        uri = data.getData();
                        if (uri == null) {
                            Utils.showToastRes(R.string.network_get_photo_fail);
                        }
                    } else if (requestCode == 22222) {
                        // Reads the same output file that takePhoto pointed the camera at.
                        File compressedFileP = PhotoFiles.compressImage(this, Utils.getCameraOutputFile(this)
                                .getPath(), -1);
                        // Android 7.0起需通过FileProvider获取Uri
                        if (compressedFileP == null) {
                            Utils.showToastRes(R.string.network_get_photo_fail);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            String em = ShowSelfApp.getInstance().getPackageName() + ".fileprovider";
                            uri = FileProvider.getUriForFile(this, em, compressedFileP);
                        } else {
                            uri = Uri.fromFile(compressedFileP);
                        }
                    }
                }
                deliverFileChooserResult(uri);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Forwards results to permissionHelper so that the granted or denied callbacks of the request
     * methods fire.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Downloads started by the page are not saved by the app. The URL goes to whichever app
     * handles ACTION_VIEW, and if none is installed nothing happens.
     */
    private class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mediatype, long contentLength) {
            // 指定下载地址
            Uri uri = Uri.parse(url);
            // 通过Intent做下载
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can view this download.
            }

        }

    }


}
