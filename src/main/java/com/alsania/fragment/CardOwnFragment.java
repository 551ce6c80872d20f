/*
 * Shows the signed-in user's own profile card and acts as the hub from it to many other screens.
 * Data arrives by two routes. Queued tasks (ids 1004, 1005, 1008, 1013, 200029 and 200031) come
 * back through the Handler into handleTaskResponse, while BaseHttpRequest listeners feed
 * handleWealthResult, handleFansRankResult and handleShareResult. These fill the header, counters,
 * level icons, top-three fans and clothes animation, sharing state through fields such as
 * pageInfo, wealthInfo, cash and two in-flight flags. Taps go through one onClick dispatcher, and
 * the avatar flow runs dialog, permission, camera or gallery, crop, then compressed upload. A
 * broadcast receiver registered in initViews and unregistered in onDestroy triggers reloads and
 * updates the customer-service dots.
 */
package com.alsania.fragment;

import java.util.Locale;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.FansConsumInfo;
import com.alsania.domain.GetFansConsumParser;
import com.alsania.domain.GetPrivilegeParser;
import com.alsania.domain.GetTUPUParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.domain.WealthInfo;
import com.alsania.my.activity.PrettySignActivity;
import com.alsania.my.activity.SpeechBubbleActivity;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ContributionActivity;
import com.alsania.ui.ConvertMoneyActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.HtmlDisplayTixianActivity;
import com.alsania.ui.ManageMoreActivity;
import com.alsania.ui.MedalMoreActivitys;
import com.alsania.ui.MyCar1Activity;
import com.alsania.ui.MyClothActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.VipMoreActivity;
import com.alsania.ui.WardMoreActivity;
import com.alsania.ui.activity.FreeGiftInstructionActivity;
import com.alsania.ui.activity.MyFansActivity;
import com.alsania.ui.activity.MyFollowActivity;
import com.alsania.ui.activity.MyPhotoActivity;
import com.alsania.ui.activity.StoryActivity;
import com.alsania.ui.activity.UserLevelActivity;
import com.alsania.ui.notificationbox.ChatMenuActivity;
import com.alsania.ui.show.GiftPackActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.common.AppPaths;
import app.common.AppPrefs;
import app.common.DialogManager;
import app.common.GreetingFormatter;
import app.common.PhotoFiles;
import app.common.StatusBarUtils;
import app.account.CustomerServiceManager;
import app.pk.ImageLoader2;
import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;
import app.recharge.RechargeNavigator;
import app.response.ServerApi;
import app.response.ServerConfig;
import app.request.TaskParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for every bound view and for the avatar dialog buttons.
 * onCreate reads the arguments "id", "pushOrPull" and "showBack".
 */
public class CardOwnFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Application context set in onCreate, used for image loading, preferences and as the context
     * for queued tasks; updateKefuDot treats null as "not created yet".
     */
    private Context appContext;
    private ImmersiveStatusBar statusBar;
    private TextView followNumText;
    private TextView fansNumText;
    private TextView sendDiamondNumText;
    private TextView diamondNumText;
    private TextView goldNumText;
    /**
     * Latest profile, set by a successful task 1004, by the edit result 512 or restored from the
     * saved state key "pageInfo"; null until one of these happens, which is why several click
     * cases and showAvatarDialog check it.
     */
    private UserPageInfo pageInfo;
    /**
     * Login data, reloaded from preferences in onCreate and again in each onResume; its user id
     * replaces userId on every resume.
     */
    private LoginResultInfo loginInfo;
    private AssetManager assetManager;
    private Typeface typeface;
    private ImageView contributeFirst, contributeSecond, contributeThird;
    /**
     * Screen width in pixels, set in initViews; crop output is a quarter of it on each side.
     */
    private int screenWidth;
    /**
     * Paging start sent with the balance request; reset to 0 by the update broadcast and by
     * requestPrivileges.
     */
    private int startIndex = 0;
    /**
     * Number of records asked for by the balance request.
     */
    private int recordNum = 20;
    /**
     * Wealth level parsed from "exp_info"; passed to the level screen and used as the gate for the
     * free gift screen.
     */
    private WealthInfo wealthInfo;
    /**
     * Anchor level parsed from "anchor_info"; passed to the level screen.
     */
    private WealthInfo starInfo;
    private String anchorImageUrl;
    /**
     * True makes the live indicator tap refuse to enter a room; read from the arguments with false
     * as default.
     */
    private boolean pushOrPull;
    /**
     * Created lazily by either permission request and kept, so onRequestPermissionsResult can
     * forward the system result to the callback it holds.
     */
    private PermissionRequest permissionHelper;
    /**
     * Compressed image from the crop result; a successful task 1013 shows this file as the new
     * avatar.
     */
    private File cameraFile;
    private TextView nameText;
    private ImageView editInfoIcon;
    private ImageView levelIcon;
    private TextView showIdText;
    private TextView signatureText;
    private ImageView starLevelIcon;
    private LinearLayout storyLayout;
    private LinearLayout maishiLayout;
    private LinearLayout liangzhaoLayout;
    private LinearLayout levelLayout;
    private LinearLayout complaintLayout;
    private LinearLayout medalLayout;
    private LinearLayout guardLayout;
    private RelativeLayout diamondLayout;
    private RelativeLayout goldLayout;
    private RelativeLayout contributeLayout;
    private RelativeLayout memberLayout;
    private LinearLayout lianghaoLayout;
    private LinearLayout freeGiftLayout;
    private LinearLayout yongjinLayout;
    private LinearLayout tixianLayout;
    private LinearLayout fashionLayout;
    private LinearLayout carLayout;
    private LinearLayout controllerLayout;
    private LinearLayout giftLayout;
    private LinearLayout authenticationLayout;
    private LinearLayout popLayout;
    private LinearLayout anchorFunctionLayout;
    private LinearLayout userFunctionLayout;
    private LinearLayout userLevelLayout;
    private LinearLayout userKefuLayout;
    private LinearLayout userLiangzhaoLayout;
    private ImageView rechargeIcon;
    private LinearLayout userAuthenticationLayout;
    private LinearLayout userComplaintLayout;
    private LinearLayout userYongjinLayout;
    private BaseActivity activity;
    /**
     * Settlement flag from task 200031, 1 meaning enabled; reset to 0 on every resume, so until
     * the decoration response arrives the withdraw entry logic and the gold screen see it as
     * disabled.
     */
    private Integer cash;
    private ImageView clothesImageView;
    private ImageView clothesView;
    /**
     * Frame animation taken from clothesImageView's drawable; started when a clothes URL is loaded
     * and stopped when the URL is empty.
     */
    private AnimationDrawable clothesAnimation;
    /**
     * Guards against queuing a second task 200031 while one is pending; cleared when its response
     * is handled.
     */
    private boolean decorRequesting;
    private String clothesUrl;
    /**
     * Tells loadClothesImage whether an animation was already taken; on an empty URL the animation
     * is only stopped when this is true.
     */
    private boolean clothesLoaded;
    private LinearLayout publicNumberLayout;

    private int userId;
    /**
     * Guards requestUserPage against a second task 1004; handleTaskResponse clears it for a
     * response to any task, not only 1004.
     */
    private boolean userInfoRequesting = false;
    /**
     * When 1, a cropped photo is sent as task 1005 instead of the avatar upload 1013; reset to 0
     * after each 1005 response.
     */
    private int authPhotoPending;
    /**
     * Rank visibility value from the fans rank result, forwarded to the contribution screen.
     */
    private String hiddenRank;
    private ImageView backIcon;
    private boolean showBackButton = false;
    private UserActionReceiver userActionReceiver;
    private LinearLayout kefuLayout;
    /**
     * Group id from a successful task 200029.
     */
    private int armyGroupId;
    private ImageView headerView;
    private ImageView genderIcon;
    private ImageView settingIcon;
    private ImageView vipMsgDot;
    /**
     * Lowest wealth grade that may open the free gift screen; read once in onCreate.
     */
    private int freeGiftLevel;
    /**
     * Kept so the dialog's own buttons, handled in onClick, can dismiss it.
     */
    private Dialog avatarDialog;
    private TextView followText;
    private TextView fansText;
    private ImageView anchorKefuDot;
    private ImageView userKefuDot;

    /**
     * Handles three groups of the actions registered in initViews: an update reloads the profile
     * and group data, a video error is read, and any of the three message actions refreshes the
     * customer-service dots; the remaining registered actions fall through with no effect.
     */
    private class UserActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.alsania.updata".equals(action)) {
                // Paging restarts from the first record so the balance request issued after the
                // reload does not continue from an old offset.
                startIndex = 0;
                requestUserPage(userId);
                requestArmyGroup(userId);
            } else if ("com.alsania.video_error".equals(action)) {
                intent.getIntExtra("error", -1);
            } else if (AppPaths.messageAction.equals(intent.getAction())
                    || "com.alsania.receive_openfiremsg".equals(intent.getAction())
                    || "com.elbedex.receive_sobot_msg".equals(intent.getAction())) {
                updateKefuDot();
            }
        }
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment
     * and handleMessage runs there; msg.what carries the task id and msg.obj the result map.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            int taskId = msg.what;
            switch (taskId) {
                // Id 101 is consumed without any action; every other id goes to
                // handleTaskResponse.
                case 101:
                    break;
                default:
                    // Only the first two arguments are read by handleTaskResponse; arg1 is passed
                    // but not used there.
                    handleTaskResponse(taskId, msg.obj, msg.arg1);
            }
        }
    };
    /**
     * Value "v_url" from the last successful task 1004, handed to the profile editor; empty before
     * the first load.
     */
    private String vUrl = "";

    /**
     * Queues task 1004 (fuid plus type 1) unless one is already pending. Because the flag is
     * cleared only when a task response arrives, the calls from onViewCreated, onResume, the
     * update broadcast and the edit result collapse into one request while it is outstanding.
     */
    private void requestUserPage(int userId) {
        if (!userInfoRequesting) {
            userInfoRequesting = true;
            HashMap<Object, Object> httpTaskKeyValue = new HashMap<Object, Object>();
            httpTaskKeyValue.put("fuid", userId);
            httpTaskKeyValue.put("type", 1);
            TaskParams params = new TaskParams(1004, httpTaskKeyValue);
            activity.addTask(params, appContext, handler);
        }
    }

    /*
    *图谱认证的结果回调
    *成功时拉起微信小程序,否则弹框提示
    */
    private void handleShareResult(Object resultObject) {
        // Result of requestTupuAuth; a null map does nothing. The status entry must be present
        // because it is unboxed to int.
        HashMap<String, Object> resultMap = (HashMap<String, Object>) resultObject;
        if (resultMap != null) {
            int success = (Integer) (resultMap.get(ServerApi.statusCodeKey));
            String message = (String) resultMap.get(ServerApi.messageKey);
            if (success == ServerApi.defaultCodeA) {
                // On success the server's "str" value becomes the page path of the mini program
                // opened through the WeChat SDK, as a release build.
                String authMsg = (String) resultMap.get("str");
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                req.path = authMsg;
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);

            } else {
                // Any other status shows the server message in a dialog with an empty title.
                DialogManager.getInstance().showDialog(activity, "", message, "", 0,
                        true, null);
            }
        }
    }

    /**
     * Launches image capture for the avatar; the photo lands in the temp photo file and
     * onActivityResult handles request code 2.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   //通过该Intent调用系统默认相机(照相模块)并且用intent向相机模块传值返回值
        PackageManager packageManager = activity.getPackageManager();   //获取应用程序管理类对象
        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.android.camera"); //通过包名返回一个可用于启动该应用的Intent对象
        // The capture intent is pinned to the stock camera package only when that package can be
        // launched; otherwise any camera app may answer it.
        if (launchIntent != null) {
            intent.setPackage("com.android.camera");
        }
        File outFile = Utils.getTempPhotoFile(activity);  //相机拍照输出文件
        // Removing an old capture keeps a leftover file from being read as the new photo if the
        // camera writes nothing.
        if (outFile.exists()) {
            outFile.delete();
        }
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //安卓系统版本7.0以上执行这个代码块-处理文件共享问题的fileProvider
            imageUri = FileProvider.getUriForFile(activity, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", outFile);
        } else {
            imageUri = Uri.fromFile(outFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        activity.startActivityForResult(intent, 2);
    }

    /*
    *处理财富等级、主播等级等信息的结果
    */
    private void handleWealthResult(Object resultObject) {
        // Result of requestPrivileges. "money" goes to the diamond counter and "diamond" to the
        // gold counter. Each level object is replaced only when its JSON parses, so a parse
        // failure keeps the previous wealthInfo or starInfo.
        HashMap<String, Object> resultMap = (HashMap<String, Object>) resultObject;
        if (resultMap != null) {
            int success = (Integer) (resultMap.get(ServerApi.statusCodeKey));
            String message = (String) resultMap.get(ServerApi.messageKey);
            if (success == ServerApi.defaultCodeA) {
                String diamondNum = (String) resultMap.get("money");
                String goldNum = (String) resultMap.get("diamond");
                String wealthInfoStr = (String) resultMap.get("exp_info");
                String expInfoStr = (String) resultMap.get("exp_info");
                String anchorInfoStr = (String) resultMap.get("anchor_info");
                String passStep = (String) resultMap.get("pass_step");
                String passColor = (String) resultMap.get("pass_color");
                String total = (String) resultMap.get("total");
                if (wealthInfoStr != null && !wealthInfoStr.equals("")) {
                    try {
                        new JSONObject(wealthInfoStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (expInfoStr != null && !expInfoStr.equals("")) {
                    // optLong yields 0 for a missing or non-numeric field, so a partial object
                    // produces zero scores rather than an exception.
                    long score = 0, score_up = 0, short_score = 0, grade = 0;
                    String image_url = null;
                    try {
                        JSONObject jsonObject = new JSONObject(expInfoStr);
                        score = jsonObject.optLong("score");
                        score_up = jsonObject.optLong("score_up");
                        short_score = jsonObject.optLong("short_score");
                        grade = jsonObject.optLong("grade");
                        // optString gives an empty string, not null, when "image" is missing.
                        image_url = jsonObject.optString("image");
                        wealthInfo = new WealthInfo();
                        wealthInfo.setScore(score);
                        wealthInfo.setScore_up(score_up);
                        wealthInfo.setShort_score(short_score);
                        wealthInfo.setGrade(grade);
                        wealthInfo.setImage_url(image_url);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (anchorInfoStr != null && !anchorInfoStr.equals("")) {
                    long score = 0, score_up = 0, short_score = 0, grade = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(anchorInfoStr);
                        score = jsonObject.optLong("score");
                        score_up = jsonObject.optLong("score_up");
                        short_score = jsonObject.optLong("short_score");
                        grade = jsonObject.optLong("grade");
                        // Kept in a field so showWealthNumbers can load the star-level icon; an
                        // absent "image" leaves an empty, non-null string, so the load is still
                        // attempted.
                        anchorImageUrl = jsonObject.optString("image");
                        starInfo = new WealthInfo();
                        starInfo.setScore(score);
                        starInfo.setScore_up(score_up);
                        starInfo.setShort_score(short_score);
                        starInfo.setGrade(grade);
                        starInfo.setImage_url(anchorImageUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                ArrayList vehiclePropsBean = (ArrayList) resultMap.get("vehiclePropsBean");
                ArrayList manageRooms = (ArrayList) resultMap.get("manageRoomsBean");
                ArrayList manageMedalBean = (ArrayList) resultMap.get("manageMedalBean");
                // Counters are updated only on the success path; a failure shows the message as a
                // toast and leaves the old numbers.
                showWealthNumbers(diamondNum, goldNum);
            } else {
                Utils.showToast(message);
            }
        }
    }

    /**
     * Asks for camera and storage write together; a grant opens the camera, and a denial shows the
     * denied-permission dialog for the permission the helper reports.
     */
    private void requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(activity);
        }
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // The helper is kept in a field because the system result arrives later in
        // onRequestPermissionsResult, which forwards it here.
        permissionHelper.requestPermissionsFromFragment(this, PERMISSIONS_STORAGE, new PermissionCallback() {

            @Override
            public void onPermissionDenied(String permission) {
                new PermissionDialogs(getActivity()).showPermissionDeniedDialog(permission);
            }

            @Override
            public void onPermissionGranted() {
                openCamera();
            }

        });
    }

    /**
     * Same flow as the camera request but with storage write only; a grant opens the gallery
     * picker.
     */
    private void requestStoragePermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(activity);
        }
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        permissionHelper.requestPermissionsFromFragment(this, PERMISSIONS_STORAGE, new PermissionCallback() {

            @Override
            public void onPermissionDenied(String permission) {
                new PermissionDialogs(getActivity()).showPermissionDeniedDialog(permission);
            }

            @Override
            public void onPermissionGranted() {
                openGalleryPicker();
            }

        });
    }

    // 获取IAP钻石余额
    private void requestDiamondBalance() {
        //HttpTaskKeyValue:
        // type=IAP 内购
        // startindex 起始记录id号
        // recordnum 拉取的记录条数
        // subcategory=android 设备类型：android
        HashMap<Object, Object> httpTaskKeyValue = new HashMap<Object, Object>();
        httpTaskKeyValue.put("type", "IAP");
        httpTaskKeyValue.put("startindex", startIndex);
        httpTaskKeyValue.put("recordnum", recordNum);
        httpTaskKeyValue.put("subcategory", "android");
        // Task 1008; its success response stores the returned "diamond" value as the profile's
        // jewel count.
        TaskParams params = new TaskParams(1008, httpTaskKeyValue);
        activity.addTask(params, appContext, handler);
    }

    /**
     * Returns at once while clothesView is null. An empty URL, or the literal text "null", stops
     * and drops the animation if one was taken. Otherwise the animation is re-read from
     * clothesImageView, started, and the URL loaded into clothesView.
     */
    private void loadClothesImage(String url) {
        if (clothesView == null) {
            return;
        }
        // The text "null" is treated like an empty value, so a server that writes null as a string
        // does not trigger a load.
        if (TextUtils.isEmpty(url) || url.equals("null")) {
            if (clothesLoaded) {
                stopClothesAnimation();
                clothesAnimation = null;
                clothesLoaded = false;
            }
            return;
        }

        if (!clothesLoaded) {
            // The cast requires clothesImageView's drawable to be an AnimationDrawable; any other
            // drawable type throws ClassCastException here.
            clothesAnimation = (AnimationDrawable) clothesImageView.getDrawable();
            clothesLoaded = true;
        }
        clothesAnimation = (AnimationDrawable) clothesImageView.getDrawable();
        startClothesAnimation();
        ImageLoader2.loadImageFromView(url,clothesView);
    }

    /**
     * Starting only when not running keeps repeated loads from restarting the frame sequence.
     */
    private void startClothesAnimation() {
        if (clothesAnimation != null && !clothesAnimation.isRunning()) {
            clothesAnimation.start();
        }
    }

    /**
     * Signed GET parsed by GetTUPUParser; handleShareResult turns the result into a mini program
     * launch or an error dialog.
     */
    private void requestTupuAuth() {
        String url = BaseHttpRequest.buildSignedUrl("v2/users/tupuauth", 1);
        GetTUPUParser parser = new GetTUPUParser();
        BaseHttpRequest request = new BaseHttpRequest(url, new RequestParams(), parser, appContext);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {
                handleShareResult(object);
            }
        });
    }

    /**
     * Each of the three slots first gets its placeholder, then an avatar only for a non-null entry
     * at that index. With a one-entry list the first slot shows that avatar and the other two keep
     * placeholders; a null list leaves all three as placeholders.
     */
    private void showTopFans(ArrayList<FansConsumInfo> fansList, String hiddenRank) {
        this.hiddenRank = hiddenRank;
        ImageLoader2.loadResourceCircle(appContext, R.drawable.icon_contribute_first_default_avatar, contributeFirst);
        ImageLoader2.loadResourceCircle(appContext, R.drawable.icon_contribute_second_default_avatar, contributeSecond);
        ImageLoader2.loadResourceCircle(appContext, R.drawable.icon_contribute_third_default_avatar, contributeThird);
        if (fansList != null) {
            if (fansList.size() > 0 && fansList.get(0) != null) {
                ImageLoader2.loadImageCircle(appContext, fansList.get(0).getAvatar(), contributeFirst);
            }
            if (fansList.size() > 1 && fansList.get(1) != null) {
                ImageLoader2.loadImageCircle(appContext, fansList.get(1).getAvatar(), contributeSecond);

            }
            if (fansList.size() > 2 && fansList.get(2) != null) {
                ImageLoader2.loadImageCircle(appContext, fansList.get(2).getAvatar(), contributeThird);

            }
        }
    }

    /**
     * Both dots are shown when the stored count for the user's show id is above zero and hidden
     * otherwise. Nothing changes before onCreate (no context) or before initViews binds both dots.
     */
    private void updateKefuDot() {
        if (appContext == null) {
            return;
        }
        if (loginInfo == null) {
            // Loaded lazily in case the dot refresh runs before login info was read.
            loginInfo = AppPrefs.getLoginInfo(appContext);
        }
        if (AppPrefs.getSobotShowId(loginInfo.getShowid()) > 0) {
            if (anchorKefuDot != null && userKefuDot != null) {
                anchorKefuDot.setVisibility(View.VISIBLE);
                userKefuDot.setVisibility(View.VISIBLE);
            }
        } else {
            if (anchorKefuDot != null && userKefuDot != null) {
                anchorKefuDot.setVisibility(View.GONE);
                userKefuDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The star icon uses anchorImageUrl from the most recent successful anchor parse, which may
     * come from an earlier response.
     */
    private void showWealthNumbers(String diamondNum, String goldNum) {
        diamondNumText.setText(diamondNum);
        goldNumText.setText(goldNum);
        if (anchorImageUrl != null) {
            ImageLoader2.loadImage(appContext, anchorImageUrl, starLevelIcon);
        }
    }

    /**
     * Writes a profile into the header and counters; called after task 1004 and after the edit
     * result. Views are used without null checks, so initViews must already have run.
     */
    private void bindUserPageInfo(UserPageInfo pageInfo) {
        nameText.setText(pageInfo.getUsername());
        ImageLoader2.loadImageCircleSized(appContext, pageInfo.getAvatar(), R.drawable.defalt_big_image, R.drawable.defalt_big_image,headerView);
        // Gender 1 shows the boy icon; every other value, including 0, shows the girl icon.
        if (pageInfo.getGender() == 1) {
            genderIcon.setImageResource(R.drawable.icon_gender_boy);
        } else {
            genderIcon.setImageResource(R.drawable.icon_gender_girl);
        }
        showIdText.setText("ID:" + pageInfo.getReferee_showid());
        signatureText.setText(GreetingFormatter.getInstance().format(pageInfo.getIntro()));
        // Numbers are joined to an empty string so setText receives text; setText(int) would treat
        // the number as a string resource id.
        followNumText.setText(pageInfo.getFollowings() + "");
        fansNumText.setText(pageInfo.getFollowers() + "");
        sendDiamondNumText.setText(pageInfo.getSpendmoney() + "");
        // The level icon is shown only when a level image URL exists, otherwise it is removed from
        // layout.
        if (!TextUtils.isEmpty(pageInfo.getExp_url())) {
            levelIcon.setVisibility(View.VISIBLE);
            String exp_url = pageInfo.getExp_url();
            ImageLoader2.loadImage(appContext, exp_url, levelIcon);
        } else {
            levelIcon.setVisibility(View.GONE);
        }
        // is_anchor 1 shows the gold box and the anchor function grid; any other value shows the
        // user grid instead. The recharge icon is hidden in both cases.
        if (pageInfo.getIs_anchor() == 1) {
            goldLayout.setVisibility(View.VISIBLE);
            anchorFunctionLayout.setVisibility(View.VISIBLE);
            userFunctionLayout.setVisibility(View.GONE);
            rechargeIcon.setVisibility(View.GONE);
        } else {
            goldLayout.setVisibility(View.GONE);
            anchorFunctionLayout.setVisibility(View.GONE);
            userFunctionLayout.setVisibility(View.VISIBLE);
            rechargeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * First set of requests, run from onViewCreated. onResume issues the same four; the in-flight
     * flags on tasks 1004 and 200031 stop those two from being queued twice, while the group and
     * privilege requests have no such guard.
     */
    private void initData() {
        requestUserPage(userId);
        requestArmyGroup(userId);
        requestPrivileges(userId);
        requestUserDecoration(userId);
    }

    /**
     * A non-success status is ignored silently and the previous avatars stay in place.
     */
    protected void handleFansRankResult(Object resultObject) {
        HashMap<String, Object> resultMap = (HashMap<String, Object>) resultObject;
        if (resultMap != null) {
            int success = (Integer) (resultMap.get(ServerApi.statusCodeKey));
            if (success == ServerApi.defaultCodeA) {
                ArrayList<FansConsumInfo> fansRanks = (ArrayList<FansConsumInfo>) resultMap.get("fansRanks");
                String hiddenRank = (String) resultMap.get("hiddenRank");
                showTopFans(fansRanks, hiddenRank);
            }
        }
    }

    /**
     * A fresh dialog is built on each call and stored in avatarDialog; its camera, gallery and
     * close buttons all route to onClick, which dismisses it.
     */
    private void showAvatarDialog() {
        avatarDialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(appContext).inflate(R.layout.change_master_avatar, null);
        ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar_back);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        Button btn_select1 = (Button) view.findViewById(R.id.btn_avatar_select1);
        Button btn_select2 = (Button) view.findViewById(R.id.btn_avatar_select2);
        btn_select1.setOnClickListener(this);
        btn_select2.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // The preview uses the thumbnail only once a profile with a non-empty thumbnail is loaded;
        // otherwise the layout's own image stays.
        if (pageInfo != null){
            if (!TextUtils.isEmpty(pageInfo.getThumbAvatar())){
                ImageLoader2.loadImageFromView(pageInfo.getThumbAvatar(),iv_avatar);
            }
        }
        avatarDialog.setContentView(view);
        // Full-screen window anchored to the bottom, with a custom window animation.
        avatarDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        avatarDialog.getWindow().setGravity(Gravity.BOTTOM);
        avatarDialog.getWindow().setWindowAnimations(com.dravanex.R.style.animationStyle);
        avatarDialog.setCanceledOnTouchOutside(true);

        avatarDialog.show();
    }

    /**
     * Task 200029 for the given user; a response with status 0 stores the group id.
     */
    private void requestArmyGroup(int userId) {
        HashMap<Object, Object> httpTaskKeyValue = new HashMap<Object, Object>();
        httpTaskKeyValue.put("uid", userId);
        TaskParams params = new TaskParams(200029, httpTaskKeyValue);
        activity.addTask(params, appContext, handler);
    }

    private void requestFansRank() {
        // Locale.US keeps the digits ASCII whatever the device locale, e.g. user id 42 is written
        // as "42" into the rank URL format.
        String fansRankUrl = String.format(Locale.US, ServerApi.userRankInfoUrl, userId);
        String url = BaseHttpRequest.buildSignedUrl(fansRankUrl, 1);
        GetFansConsumParser parser = new GetFansConsumParser();
        BaseHttpRequest request = new BaseHttpRequest(url, new RequestParams(), parser, appContext);
        // Called after each successful profile load, so the top-three avatars refresh with every
        // reload.
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {
                handleFansRankResult(object);
            }
        });
    }

    /**
     * Task 200031 for the given user, skipped while one is pending; the response sets the clothes
     * URL, the settlement flag and the withdraw entry's visibility.
     */
    private void requestUserDecoration(int userId) {
        if (!decorRequesting) {
            decorRequesting = true;
            HashMap<Object, Object> httpTaskKeyValue = new HashMap<Object, Object>();
            httpTaskKeyValue.put("uid", userId);
            TaskParams params = new TaskParams(200031, httpTaskKeyValue);
            activity.addTask(params, appContext, handler);
        }
    }

    /**
     * The id stored under "id" is read back in onCreate; onResume later replaces it with the
     * logged-in user's id.
     */
    public static CardOwnFragment newInstance(int userId) {
        CardOwnFragment cardOwnFragment = new CardOwnFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", userId);
        cardOwnFragment.setArguments(bundle);
        return cardOwnFragment;
    }

    /**
     * Clears the temp picture, then opens the system image picker with request code 1, whose
     * result is cropped in onActivityResult.
     */
    private void openGalleryPicker() {
        File outFile = new File(AppPaths.tempPicturePath);
        if (outFile.exists()) {
            outFile.delete();
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Resets paging, then POSTs the user id to the achievement URL; GetPrivilegeParser builds the
     * map that handleWealthResult reads.
     */
    private void requestPrivileges(int fuid) {
        startIndex = 0;
        RequestParams params = new RequestParams();
        params.putInt("fuid", fuid);
        String url = BaseHttpRequest.buildSignedUrl(ServerApi.profileAchieveUrl, 0);
        GetPrivilegeParser parser = new GetPrivilegeParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getBaseActivity());
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {
                handleWealthResult(object);

            }
        });
    }

    /**
     * Shown after a successful task 1005 when an auth photo upload was pending.
     */
    private void showAuthPhotoAlert() {
        Utils.showAlertDialog(activity, getString(R.string.prompt), getString(R.string.auth_photo_alert), null,
                0, getString(R.string.know),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive), null, true);
    }

    /**
     * Puts the text on the clipboard as a plain text clip labelled "text", then shows a success
     * toast.
     */
    private void copyToClipboard(String content) {
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", content));
        Utils.showSuccessToast("已复制ID");
    }

    /**
     * 处理任务响应消息
     */
    @SuppressWarnings("unchecked")
    public void handleTaskResponse(Object... param) {

        // 返回参数
        int taskId;
        // param[0] is the task id and param[1] the result map. 1004, 1005, 1008 and 1013 treat
        // ServerApi.defaultCodeA as success, while 200029 and 200031 use 0.
        HashMap<String, Object> dataMap;
        int requestRet;
        String errorMsg;
        // Closes the loading dialog opened for the avatar upload, whatever task answered.
        Utils.hideLoading(null);
        userInfoRequesting = false;
        Object dataOP = param[0];
        taskId = (Integer) dataOP;
        dataOP = param[1];
        dataMap = (HashMap<String, Object>)dataOP;
        // A null map ends handling, but the loading dialog and the profile flag are already
        // cleared above.
        if (dataMap == null) {
            return;
        }
        // The status entry must be present, since it is unboxed to int.
        requestRet = (Integer)(dataMap.get(ServerApi.statusCodeKey));
        errorMsg = (String)(dataMap.get(ServerApi.messageKey));
        switch (taskId) {
            case 1004:
                userInfoRequesting = false;
                if (requestRet == ServerApi.defaultCodeA) {
                    UserPageInfo userinfo = (UserPageInfo)(dataMap.get("user"));
                    // The new avatar is copied into loginInfo in memory only; it is not written
                    // back to preferences here.
                    loginInfo.setAvatar(userinfo.getAvatar());
                    //qq群
                    String officialQq = (String)(dataMap.get("official_qq"));
                    String recruitQq = (String)(dataMap.get("recruit_qq"));
                    ShowSelfApp.getInstance().setOfficialQq(officialQq);
                    ShowSelfApp.getInstance().setRecruitQq(recruitQq);
                    // The detail lists from the previous profile are carried into the new object,
                    // so a reload keeps those lists for the profile screens.
                    if (this.pageInfo != null) {
                        userinfo.setGifts_list(this.pageInfo.getGifts_list());
                        userinfo.setAffinity_info(this.pageInfo.getAffinity_info());
                        userinfo.setBeauty_info(this.pageInfo.getBeauty_info());
                        userinfo.setWealth_info(this.pageInfo.getWealth_info());
                    }
                    this.pageInfo = userinfo;
                    // Order matters: pageInfo is assigned before task 1008 is queued, and the 1008
                    // handler writes into it without a null check.
                    requestDiamondBalance();
                    vUrl = (String)dataMap.get("v_url");
                    bindUserPageInfo(this.pageInfo);
                    requestFansRank();
                } else {
                    Utils.showToast(errorMsg);
                }
                break;
            case 1005:
                if (requestRet == ServerApi.defaultCodeA) {
                    if (this.authPhotoPending == 1) {
                        this.showAuthPhotoAlert();
                    }
                } else {
                    Utils.showToast(errorMsg);
                }
                this.authPhotoPending = 0;
                break;
            case 1008:
                userInfoRequesting = false;
                if (requestRet == ServerApi.defaultCodeA) {
                    // The "diamond" entry must be a Long, since it is cast and unboxed.
                    long goldNum = (Long)(dataMap.get("diamond")); // 钻石
                    this.pageInfo.setMyJewel(goldNum);
                }
                break;
            case 1013:
                if (requestRet == ServerApi.defaultCodeA) {
                    // Success with a compressed file shows that local file as the avatar at once
                    // and reloads the profile; the return skips the toast. Any other outcome shows
                    // errorMsg.
                    if (this.cameraFile != null) {
                        ImageLoader2.loadImageCircleSized(appContext,this.cameraFile.getAbsolutePath(),R.drawable.defalt_big_image,
                                R.drawable.defalt_big_image, this.headerView);
                        requestUserPage(userId);
                        return;
                    }
                }
                Utils.showToast(errorMsg);
                break;
            case 200029:
                if (requestRet == 0) {
                    // The "isJoin" and "role" entries must be present as Integers, since they are
                    // unboxed.
                    int isJoin = (Integer)(dataMap.get("isJoin"));
                    armyGroupId = (Integer)(dataMap.get("armyGroupId"));
                    int role = (Integer)(dataMap.get("role"));
                }
                break;
            case 200031:
                decorRequesting = false;
                if (requestRet == 0) {
                    String beautyAvatarUrl = (String)(dataMap.get("guardAvatar"));
                    String vipno = (String)(dataMap.get("vip"));
                    clothesUrl = (String)(dataMap.get("clothes"));
                    // "cash" must be present, since it is unboxed at the visibility check below.
                    cash = (Integer)(dataMap.get("cash"));
                    if (dataMap.get("hasPrettyNo") != null) {
                        boolean hasPrettyNo =  (Boolean)(dataMap.get("hasPrettyNo")); // 用户是否有靓号
                    }
                    // Setting this first makes loadClothesImage skip its first-time branch, and
                    // lets an empty URL stop and clear an existing animation.
                    clothesLoaded = true;
                    loadClothesImage(clothesUrl);
                    // The withdraw entry is visible only when cash is 1 and settlement is enabled;
                    // INVISIBLE keeps its slot in the row.
                    tixianLayout.setVisibility(cash == 1 && ResourceManager.isSettleEnable() ? View.VISIBLE : View.INVISIBLE);
                }
                break;

        }

    }

    /**
     * Public so a host can reapply the transparent immersive bar; does nothing before initViews
     * binds statusBar.
     */
    public void refreshStatusBar() {
        if (statusBar != null) {
            StatusBarUtils.setImmersiveColor(getActivity(), statusBar, com.dravanex.R.color.transparent, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the hosting activity to be a BaseActivity; every queued task goes through it.
        activity = (BaseActivity) getActivity();
        appContext = activity.getApplicationContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getInt("id");
            pushOrPull = bundle.getBoolean("pushOrPull", false);
            showBackButton = bundle.getBoolean("showBack", false);
        }
        // Restores the last profile so the detail lists can be carried over on the next 1004
        // response.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("pageInfo")) {
                pageInfo = (UserPageInfo) savedInstanceState.getSerializable("pageInfo");
            }
        }
        loginInfo = AppPrefs.getLoginInfo(appContext);
        // Read once; a later configuration change has no effect until the fragment is recreated.
        freeGiftLevel = ResourceManager.getFreeGiftShownLevel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered on the activity in initViews, so it is unregistered from the
        // same activity; the null check covers a destroy before initViews ran.
        if (userActionReceiver != null) {
            activity.unregisterReceiver(userActionReceiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            // Without this forward the permission callbacks, and with them the camera or gallery
            // launch, would never fire.
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Any result other than RESULT_OK is ignored. Code 1 is a gallery pick, 2 a camera shot, 111 a
     * cropped image in the temp photo file, and 512 the profile editor's result.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1: {
                // A pick that cannot be resolved to a usable Uri ends with a failure toast and no
                // crop.
                Uri uri = Utils.resolveImageUri(data.getData());
                if (uri == null) {
                    Utils.showToastRes(appContext, R.string.network_get_photo_fail);
                    return;
                }
                // The crop uses a 1:1 aspect with output a quarter of the screen width on each
                // side, e.g. 1080 px wide gives 270 x 270.
                Utils.cropImage(activity, uri, 1, 1, screenWidth / 4, screenWidth / 4);
                break;
            }
            case 2: {
                File outFile = Utils.getTempPhotoFile(activity);
                // A photo that fails to compress ends with a failure toast and no crop.
                File compressedPath = PhotoFiles.compressImage(appContext, outFile.getPath(), -1);
                if (compressedPath == null) {
                    Utils.showToastRes(appContext, R.string.network_get_photo_fail);
                    return;
                }
                Uri outUri;
                // The crop app runs in another process, so from API 24 the compressed file is
                // again shared through FileProvider.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    outUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", compressedPath);
                } else {
                    outUri = Uri.fromFile(compressedPath);
                }
                Utils.cropImage(activity, outUri, 1, 1, screenWidth / 4, screenWidth / 4);
                break;
            }
            case 111: {
                try {
                    String inFileName = Utils.getTempPhotoFile(activity).getPath();
                    this.cameraFile = PhotoFiles.compressImage(appContext, inFileName, -1);
                    // A picture that can't be compressed is not sent; the user is asked to upload again.
                    if (this.cameraFile == null) {
                        Utils.showToast("图片异常，请重新上传");
                        return;
                    }
                    // A pending auth photo goes up as task 1005 with aid 0 and type 1; otherwise
                    // it is the avatar upload, task 1013.
                    if (this.authPhotoPending == 1) {
                        HashMap<Object, Object> httpTaskKeyValue = new HashMap<Object, Object>();
                        httpTaskKeyValue.put("aid", 0);
                        httpTaskKeyValue.put("type", 1);
                        httpTaskKeyValue.put("imagePath", cameraFile.getPath());
                        TaskParams params = new TaskParams(1005, httpTaskKeyValue);
                        activity.addTask(params, appContext, handler);
                    } else {
                        // The avatar path also checks that the compressed file exists. On failure
                        // the user is asked to upload again and no request is sent.
                        if (!this.cameraFile.exists()) {
                            Utils.showToast("图片异常，请重新上传");
                            return;
                        }
                        HashMap<Object, Object> httpTaskKeyValue = new HashMap<Object, Object>();
                        httpTaskKeyValue.put("imagePath", cameraFile.getPath());
                        TaskParams params = new TaskParams(1013, httpTaskKeyValue);
                        activity.addTask(params, appContext, handler);
                        // The loading dialog opened here is closed by handleTaskResponse when the
                        // upload answers.
                        Utils.showLoadingDialog(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 512: {
                // The editor returns the new nickname and avatar URL; the avatar is saved into the
                // stored login info.
                String nickName = data.getStringExtra("nickname");
                nameText.setText(nickName);
                String avatar = data.getStringExtra("avatarurl");
                loginInfo.setAvatar(avatar);
                //更新本地的用户信息
                AppPrefs.saveLoginInfo(appContext, loginInfo);
                UserPageInfo pageInfo = (UserPageInfo) data.getSerializableExtra("pageInfo");
                // A returned profile is shown at once, and the reload below then replaces it with
                // server data.
                if (pageInfo != null) {
                    this.pageInfo = pageInfo;
                    bindUserPageInfo(pageInfo);
                }
                requestUserPage(userId);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_card_own_showId :
                if (pageInfo != null) {
                    // Copies the numeric show id as text; nothing happens before a profile loads.
                    copyToClipboard(pageInfo.getReferee_showid() + "");

                }
                break;
            case R.id.iv_edit_info :     //编辑个人信息的onclick
                Intent intent = new Intent(appContext, ProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", userId);
                bundle.putString("v_url", vUrl);
                bundle.putSerializable("pageInfo", pageInfo);
                intent.putExtras(bundle);
                // Only the user's own profile is opened for result 512, so edits there come back
                // to onActivityResult; other profiles open without a result.
                if (userId == loginInfo.getUserId()) {
                    activity.startActivityForResult(intent, 512);
                } else {
                    startActivity(intent);
                }
                break;
            case R.id.iv_card_own_headerView: //单击更换头像
                showAvatarDialog();
                break;
            case R.id.iv_toolbar_back:
                activity.finish();
                break;
            case R.id.iv_setting:
                Intent settingIntent = new Intent();
                settingIntent.setClass(appContext, FragmentContainerActivity.class);
                settingIntent.putExtra("className", SettingFragment.class.getName());
                startActivity(settingIntent);
                break;
            case R.id.ll_card_own_car :
                Intent carIntent = new Intent();
                carIntent.setClass(appContext, MyCar1Activity.class);
                Bundle carExtras = new Bundle();
                carExtras.putInt("id", userId);
                carIntent.putExtras(carExtras);
                startActivity(carIntent);
                break;
            case R.id.rl_card_own_member:  //VIP特权
                // Marks the VIP page as seen and hides its dot before navigating.
                AppPrefs.setVipPageEntered(true);
                vipMsgDot.setVisibility(View.GONE);
                Intent vipIntent = new Intent();
                // With the new VIP flag an H5 page opens with uid 0, terminal 2 and the app
                // version appended as a query; an empty URL makes the tap do nothing. Without the
                // flag the native VIP screen opens for userId.
                if (ResourceManager.getUseNewVip()) {
                    String baseUrl = ResourceManager.getVIPUrl();
                    if (!TextUtils.isEmpty(baseUrl)) {
                        baseUrl = baseUrl + String.format(Locale.US, "?uid=%d&terminal=2&androidV=%s", 0, SystemInfo.getShareSystem().getA_appver());
                        vipIntent.setClass(appContext, HtmlDisplayActivity.class);
                        vipIntent.putExtra("noTitleBar", true);
                        vipIntent.putExtra("url", baseUrl);
                        vipIntent.putExtra("type", 2);
                        startActivity(vipIntent);
                    }
                } else {
                    vipIntent.setClass(appContext, VipMoreActivity.class);
                    vipIntent.putExtra("id", userId);
                    startActivity(vipIntent);
                    break;
                }
                break;
            case R.id.rl_contribute:
                Intent contributionIntent = new Intent();
                contributionIntent.setClass(appContext, ContributionActivity.class);
                Bundle contributionExtras = new Bundle();
                contributionExtras.putInt("id", userId);
                contributionExtras.putString("hiddenRank", hiddenRank);
                contributionIntent.putExtras(contributionExtras);
                startActivity(contributionIntent);
                break;
            case R.id.rl_gold:
                if (pageInfo == null) {
                    return;
                }
                Intent convertIntent = new Intent(appContext, ConvertMoneyActivity.class);
                // Passes the settlement flag as a boolean; cash is unboxed, and onResume sets it
                // to 0 so it is never null after a resume.
                convertIntent.putExtra("cash", cash == 1);
                startActivity(convertIntent);
                break;
            case R.id.rl_right_msg:

                Intent chatMenuIntent = new Intent(appContext, ChatMenuActivity.class);
                startActivity(chatMenuIntent);
                break;
            case R.id.lottie_living :
                if (pageInfo != null) {
                    // While streaming the tap is refused, and an online flag of 1 is also refused;
                    // otherwise the user enters their own room with the big avatar and an unknown
                    // entry source.
                    if (pushOrPull) {
                        Utils.showToast("直播期间不能跳转房间哦");
                    } else {
                        if (pageInfo.getOnline() == 1) {
                            Utils.showToast("您已开播，不允许重复开播");
                        } else RoomEnterHelper.enterRoomWithUserRoute(activity, pageInfo.getRoomid(), pageInfo.getBigAvatar(),
                                RoomEnterHelper.RoomEnterSource.UNKNOWN.getValue());
                    }
                }
                break;
            case R.id.tv_card_own_fans_num:
            case R.id.tv_card_own_fans_text:
                Intent fansIntent = new Intent(appContext, MyFansActivity.class);
                // Fans and follow lists always use the logged-in user's id, not userId.
                fansIntent.putExtra("id", loginInfo.getUserId());
                startActivity(fansIntent);
                break;
            case R.id.tv_card_own_follow_num:
            case R.id.tv_card_own_follow_text:
                Intent followIntent = new Intent(appContext, MyFollowActivity.class);
                followIntent.putExtra("id", loginInfo.getUserId());
                startActivity(followIntent);
                break;
            case R.id.rl_diamond :
                RechargeNavigator.openDefault(activity);
                break;

            case R.id.ll_user_card_own_kefu:
            case R.id.ll_card_own_kefu:
                // The anchor and user service entries share one handler.
                CustomerServiceManager.getInstance().requestForCurrentUser(requireActivity());
                break;
            case R.id.ll_user_card_own_complaint:
            // The anchor and user complaint entries both open the same H5 page.
            case R.id.ll_card_own_complaint :
                Intent complaintIntent = new Intent(activity, HtmlDisplayActivity.class);
                complaintIntent.putExtra("title", "投诉");
                complaintIntent.putExtra("url", ResourceManager.getWXUrl());
                startActivity(complaintIntent);
                break;
            case R.id.ll_card_own_public_number:
                Intent publicNumberIntent = new Intent();
                publicNumberIntent.setClass(appContext, HtmlDisplayActivity.class);
                publicNumberIntent.putExtra("title", getResources().getText(R.string.follow_public_number));
                publicNumberIntent.putExtra("supportPicDownload", true);
                // The page URL is the alternate server base joined with the public-number path.
                publicNumberIntent.putExtra("url", ServerConfig.altUrl+AppPaths.publicNumberPath);
                startActivity(publicNumberIntent);
                break;
            case R.id.ll_card_own_story :
                if (pageInfo == null) {
                    return;
                }
                Intent storyIntent = new Intent(appContext, StoryActivity.class);
                storyIntent.putExtra("roomId", pageInfo.getRoomid());
                startActivity(storyIntent);
                break;
            case R.id.ll_card_own_maishi:
                Intent showTimeIntent = new Intent(activity, HtmlDisplayActivity.class);
                showTimeIntent.putExtra("title", getResources().getString(R.string.show_mouth_showtime_num) );
                showTimeIntent.putExtra("url", AppPrefs.getWebAddress(appContext) + "/userInfo/tongji");
                startActivity(showTimeIntent);
                break;
            case R.id.ll_user_card_own_liangzhao:
            case R.id.ll_card_own_liangzhao:
                if (pageInfo == null) {
                    return;
                }
                Intent photoIntent = new Intent(activity, MyPhotoActivity.class);
                Bundle photoExtras = new Bundle();
                photoExtras.putSerializable("pageInfo", pageInfo);
                photoIntent.putExtras(photoExtras);
                startActivity(photoIntent);
                break;
            case R.id.ll_user_card_own_level:
            case R.id.ll_card_own_level:
                Intent levelIntent = new Intent(activity, UserLevelActivity.class);
                // Either level object may still be null if the privilege result has not arrived or
                // did not parse.
                levelIntent.putExtra("wealthInfo", wealthInfo);
                levelIntent.putExtra("starInfo", starInfo);
                startActivity(levelIntent);
                break;
            case R.id.ll_card_own_bank_card_manage: //银行卡管理
                Intent bankCardIntent = new Intent();
                bankCardIntent.setClass(appContext, HtmlDisplayActivity.class);
                bankCardIntent.putExtra("type", 2);
                bankCardIntent.putExtra("title", "银行卡管理" );
                bankCardIntent.putExtra("url", "https://h5.app.example/bindBankCard/card");
                startActivity(bankCardIntent);
                break;
            case R.id.ll_card_own_medal :
                Intent medalIntent = new Intent();
                medalIntent.setClass(appContext, MedalMoreActivitys.class);
                Bundle medalExtras = new Bundle();
                medalExtras.putInt("id", userId);
                medalIntent.putExtras(medalExtras);
                startActivity(medalIntent);
                break;
            // 守护功能
            case R.id.ll_card_own_guard :
                Intent guardIntent = new Intent();
                // Same pattern as the VIP entry: the H5 guard page with uid 0 when the new-guard
                // flag is on and the URL is non-empty, otherwise the native guard screen for
                // userId.
                if (ResourceManager.getUseNewGuard()) {
                    String baseUrl = ResourceManager.getGuardNewUrl();
                    if (!TextUtils.isEmpty(baseUrl)) {
                        String url = baseUrl + String.format(Locale.US, "?uid=%d&terminal=2&androidV=%s", 0, SystemInfo.getShareSystem().getA_appver());
                        guardIntent.setClass(appContext, HtmlDisplayActivity.class);
                        guardIntent.putExtra("url", url);
                        guardIntent.putExtra("noTitleBar", true);
                        guardIntent.putExtra("type", 2);
                        startActivity(guardIntent);
                    }
                } else {
                    guardIntent.setClass(appContext, WardMoreActivity.class);
                    guardIntent.putExtra("id", userId);
                    startActivity(guardIntent);
                }
                break;
            case R.id.ll_card_own_controller:
                Intent manageIntent = new Intent();
                manageIntent.setClass(appContext, ManageMoreActivity.class);
                Bundle manageExtras = new Bundle();
                manageExtras.putInt("id", userId);
                manageIntent.putExtras(manageExtras);
                startActivity(manageIntent);
                break;
            case R.id.ll_card_own_gift :
                Intent giftPackIntent = new Intent(appContext, GiftPackActivity.class);
                giftPackIntent.putExtra("isFromMygift", true);
                startActivity(giftPackIntent);
                break;
            case R.id.ll_card_own_pop:
                SpeechBubbleActivity.start(activity, userId);
                break;
            case R.id.ll_card_own_lianghao:
                PrettySignActivity.start(activity, userId);
                break;
            case R.id.ll_card_own_tupu:
                // No loading dialog is shown; the result alone decides between opening the mini
                // program and an error dialog.
                requestTupuAuth();
                break;
            case R.id.ll_user_card_own_authentication:
            case R.id.ll_card_own_authentication:
                Intent identificationIntent = new Intent(activity, HtmlDisplayActivity.class);
                identificationIntent.putExtra("title", getResources().getString(R.string.identification_usercard));
                identificationIntent.putExtra("noTitleBar", true);
                identificationIntent.putExtra("lightStatusBar", true);
                identificationIntent.putExtra("url", ResourceManager.getRealNameIdUrl());
                startActivity(identificationIntent);
                break;
            case R.id.ll_card_own_free_gift:
                if (wealthInfo != null) {
                    // The screen opens when the wealth grade is at least freeGiftLevel; otherwise
                    // the toast shows freeGiftLevel - 1, e.g. level 5 with grade 3 shows 4.
                    // Nothing happens before wealthInfo is parsed.
                    if (wealthInfo.getGrade() >= freeGiftLevel) {
                        Intent i = new Intent(activity, FreeGiftInstructionActivity.class);
                        i.putExtra("wealthInfo", wealthInfo);
                        startActivity(i);
                    } else {
                        Utils.showToast(String.format(getResources().getString(R.string.text_limit_level),
                                freeGiftLevel - 1));
                    }
                }
                break;
            case R.id.ll_card_own_tixian:
                Intent settleIntent = new Intent();
                settleIntent.setClass(appContext, HtmlDisplayTixianActivity.class);
                settleIntent.putExtra("url", ResourceManager.getSettleUrl());
                settleIntent.putExtra("title", "提现");
                settleIntent.putExtra("type", 2);
                settleIntent.putExtra("noTitleBar", true);
                settleIntent.putExtra("lightStatusBar", true);
                startActivity(settleIntent);
                break;
            case R.id.ll_card_own_yongjin:
            case R.id.ll_user_card_own_yongjin:
                Intent commissionIntent = new Intent();
                commissionIntent.setClass(appContext, HtmlDisplayActivity.class);
                commissionIntent.putExtra("type", 2);
                commissionIntent.putExtra("title", "佣金");
                commissionIntent.putExtra("url", ResourceManager.getH5YongJin());
                startActivity(commissionIntent);
                break;
            case R.id.ll_card_own_fashion: // 服饰
                Intent clothesIntent = new Intent();
                // The config value "1" picks the H5 wardrobe with userId, isMyself 1, terminal 2
                // and the app version in the query, skipped if its URL is empty; any other value
                // opens the native wardrobe.
                if ("1".equals(ResourceManager.getConstantsString("user.profile.clothes.h5"))) {
                    String url = ResourceManager.getClothUrl();
                    if (!TextUtils.isEmpty(url)) {
                        clothesIntent.setClass(appContext, HtmlDisplayActivity.class);
                        clothesIntent.putExtra("type", 2);
                        clothesIntent.putExtra("noTitleBar", true);
                        url += String.format(Locale.US, "?uid=%d&isMyself=%d&terminal=2&androidV=%s", userId, 1, SystemInfo.getShareSystem().getA_appver());
                        clothesIntent.putExtra("url", url);
                        startActivity(clothesIntent);
                    }
                } else {
                    clothesIntent.setClass(appContext, MyClothActivity.class);
                    clothesIntent.putExtra("id", userId);
                    startActivity(clothesIntent);
                }
                break;
            case R.id.btn_avatar_select1: //拍照选择更换头像
                requestCameraPermission();
                // The dialog is dismissed right after the request starts; the permission prompt or
                // camera appears independently of it.
                avatarDialog.dismiss();
                break;
            case R.id.btn_avatar_select2: // 图库选择更换头像
                requestStoragePermission();
                avatarDialog.dismiss();
                break;
            case R.id.iv_close:  //关闭对话框
                avatarDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected View createView() {
        // Inflated with the application context and no parent; initViews then looks up views in
        // this layout.
        return View.inflate(appContext, R.layout.fragment_card_own1, null);
    }

    @Override
    protected void initViews() {
        // Display.getWidth is deprecated but still returns the width in pixels used for crop
        // sizing.
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        assetManager = appContext.getAssets();
        // createFromAsset throws if the font asset is missing, so the layout setup would stop
        // here.
        typeface = Typeface.createFromAsset(assetManager, "fonts/OSWALDBOLD.TTF");
        statusBar = (ImmersiveStatusBar) findView(R.id.status_bar);
        settingIcon = (ImageView) findView(R.id.iv_setting);
        backIcon = (ImageView) findView(R.id.iv_toolbar_back);
        headerView = (ImageView) findView(R.id.iv_card_own_headerView);
        genderIcon = (ImageView) findView(R.id.iv_card_own_gender);
        levelIcon = (ImageView) findView(R.id.iv_card_own_level);
        starLevelIcon = (ImageView) findView(R.id.iv_card_own_star_level);
        contributeFirst = (ImageView) findView(R.id.iv_contribute_first);
        contributeSecond = (ImageView) findView(R.id.iv_contribute_second);
        contributeThird = (ImageView) findView(R.id.iv_contribute_third);
        anchorKefuDot = (ImageView) findView(R.id.iv_anchor_kefu_dot);
        userKefuDot = (ImageView) findView(R.id.iv_user_kefu_dot);
        nameText = (TextView) findView(R.id.tv_card_own_name);
        editInfoIcon = (ImageView) findView(R.id.iv_edit_info);
        showIdText = (TextView) findView(R.id.tv_card_own_showId);
        signatureText = (TextView) findView(R.id.tv_card_own_shuoshuo);
        followNumText = (TextView) findView(R.id.tv_card_own_follow_num);
        fansNumText = (TextView) findView(R.id.tv_card_own_fans_num);
        sendDiamondNumText = (TextView) findView(R.id.tv_card_own_send_diamond_num);
        diamondNumText = (TextView) findView(R.id.tv_card_own_diamond_num);
        goldNumText = (TextView) findView(R.id.tv_card_own_gold_num);
        followText = (TextView) findView(R.id.tv_card_own_follow_text);
        fansText = (TextView) findView(R.id.tv_card_own_fans_text);

        diamondLayout = (RelativeLayout) findView(R.id.rl_diamond);
        rechargeIcon = (ImageView) findView(R.id.iv_card_recharge);
        goldLayout = (RelativeLayout) findView(R.id.rl_gold);
        contributeLayout = (RelativeLayout) findView(R.id.rl_contribute);
        kefuLayout = (LinearLayout) findView(R.id.ll_card_own_kefu);
        storyLayout = (LinearLayout) findView(R.id.ll_card_own_story);
        maishiLayout = (LinearLayout) findView(R.id.ll_card_own_maishi);
        liangzhaoLayout = (LinearLayout) findView(R.id.ll_card_own_liangzhao);
        levelLayout = (LinearLayout) findView(R.id.ll_card_own_level);
        complaintLayout = (LinearLayout) findView(R.id.ll_card_own_complaint);
        medalLayout = (LinearLayout) findView(R.id.ll_card_own_medal);
        guardLayout = (LinearLayout) findView(R.id.ll_card_own_guard);
        memberLayout = (RelativeLayout) findView(R.id.rl_card_own_member);
        vipMsgDot = (ImageView) findView(R.id.iv_vip_msg);
        lianghaoLayout = (LinearLayout) findView(R.id.ll_card_own_lianghao);
        freeGiftLayout = (LinearLayout) findView(R.id.ll_card_own_free_gift);
        popLayout = (LinearLayout) findView(R.id.ll_card_own_pop);
        yongjinLayout = (LinearLayout) findView(R.id.ll_card_own_yongjin);
        tixianLayout = (LinearLayout) findView(R.id.ll_card_own_tixian);
        fashionLayout = (LinearLayout) findView(R.id.ll_card_own_fashion);
        carLayout = (LinearLayout) findView(R.id.ll_card_own_car);
        controllerLayout = (LinearLayout) findView(R.id.ll_card_own_controller);
        giftLayout = (LinearLayout) findView(R.id.ll_card_own_gift);
        authenticationLayout = (LinearLayout) findView(R.id.ll_card_own_authentication);
        publicNumberLayout = (LinearLayout) findView(R.id.ll_card_own_public_number);
        anchorFunctionLayout = (LinearLayout) findView(R.id.ll_anchor_function);
        userFunctionLayout = (LinearLayout) findView(R.id.ll_user_function);

        userLevelLayout = (LinearLayout) findView(R.id.ll_user_card_own_level);
        userKefuLayout = (LinearLayout) findView(R.id.ll_user_card_own_kefu);
        userLiangzhaoLayout = (LinearLayout) findView(R.id.ll_user_card_own_liangzhao);
        userAuthenticationLayout = (LinearLayout) findView(R.id.ll_user_card_own_authentication);
        userComplaintLayout = (LinearLayout) findView(R.id.ll_user_card_own_complaint);
        userYongjinLayout = (LinearLayout) findView(R.id.ll_user_card_own_yongjin);

        settingIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        headerView.setOnClickListener(this);
        editInfoIcon.setOnClickListener(this);
        showIdText.setOnClickListener(this);
        followNumText.setOnClickListener(this);
        followText.setOnClickListener(this);
        fansNumText.setOnClickListener(this);
        fansText.setOnClickListener(this);

        diamondLayout.setOnClickListener(this);
        goldLayout.setOnClickListener(this);
        kefuLayout.setOnClickListener(this);
        storyLayout.setOnClickListener(this);
        maishiLayout.setOnClickListener(this);
        liangzhaoLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        complaintLayout.setOnClickListener(this);
        contributeLayout.setOnClickListener(this);
        medalLayout.setOnClickListener(this);
        guardLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        lianghaoLayout.setOnClickListener(this);
        freeGiftLayout.setOnClickListener(this);
        popLayout.setOnClickListener(this);
        yongjinLayout.setOnClickListener(this);
        userYongjinLayout.setOnClickListener(this);
        tixianLayout.setOnClickListener(this);
        fashionLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        controllerLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        authenticationLayout.setOnClickListener(this);
        publicNumberLayout.setOnClickListener(this);
        findView(R.id.rl_right_msg).setOnClickListener(this);

        userLevelLayout.setOnClickListener(this);
        userKefuLayout.setOnClickListener(this);
        userLiangzhaoLayout.setOnClickListener(this);
        userAuthenticationLayout.setOnClickListener(this);
        userComplaintLayout.setOnClickListener(this);

        diamondNumText.setTypeface(typeface);
        goldNumText.setTypeface(typeface);
        followNumText.setTypeface(typeface);
        fansNumText.setTypeface(typeface);
        sendDiamondNumText.setTypeface(typeface);
        // Runs after statusBar is bound, so the immersive color applies at once.
        refreshStatusBar();
        // Eight actions are registered, but the receiver acts only on the update, video error and
        // three message actions.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alsania.updata"); //消息过滤器
        intentFilter.addAction("com.alsania.video_error");
        intentFilter.addAction(AppPaths.messageAction);
        intentFilter.addAction("com.alsania.receive_openfiremsg");
        intentFilter.addAction("com.alsania.action_finish");
        intentFilter.addAction("com.alsania.action_exception");
        intentFilter.addAction("com.alsania.action_status");
        intentFilter.addAction("com.elbedex.receive_sobot_msg");
        userActionReceiver = new UserActionReceiver();
        activity.registerReceiver(userActionReceiver, intentFilter);
        // With a back button the settings icon stays invisible and the edit icon is removed, so
        // the edit path cannot be reached from this mode.
        if (showBackButton) {
            backIcon.setVisibility(View.VISIBLE);
            settingIcon.setVisibility(View.INVISIBLE);
            editInfoIcon.setVisibility(View.GONE);
        } else {
            backIcon.setVisibility(View.GONE);
            settingIcon.setVisibility(View.VISIBLE);
            editInfoIcon.setVisibility(View.VISIBLE);
        }
        boolean vipPageEntered = AppPrefs.isVipPageEntered();
        // The VIP dot starts hidden; its tap handler hides it again.
        vipMsgDot.setVisibility(View.GONE);
        // Disabled bubble and commission entries are INVISIBLE rather than GONE, keeping grid
        // positions stable.
        popLayout.setVisibility(ResourceManager.isBubbleShow() ? View.VISIBLE : View.INVISIBLE);
        if (ResourceManager.isYongJinShow()) {
            yongjinLayout.setVisibility(View.VISIBLE);
            userYongjinLayout.setVisibility(View.VISIBLE);
        } else {
            yongjinLayout.setVisibility(View.INVISIBLE);
            userYongjinLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so settlement-dependent choices count as disabled until task 200031 answers
        // again.
        cash = 0;
        loginInfo = AppPrefs.getLoginInfo(appContext);
        // From here on the fragment always shows the logged-in user, whatever id the arguments
        // carried.
        userId = loginInfo.getUserId();
        // The same four requests as initData; on the first resume the in-flight flags absorb the
        // duplicate profile and decoration requests.
        requestUserPage(userId);
        requestArmyGroup(userId);
        requestPrivileges(userId);
        requestUserDecoration(userId);
        onVisible();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the first round of requests once the view exists, so result handlers find their
        // views bound.
        initData();
    }

    /**
     * Called from onResume; refreshes the customer-service dots from stored counts.
     */
    @Override
    public void onVisible() {
        updateKefuDot();
    }

    /**
     * Public so the host can stop the frame animation; stops only a running animation and keeps
     * the drawable for a later start.
     */
    public void stopClothesAnimation() {
        if (clothesAnimation != null && clothesAnimation.isRunning()) {
            clothesAnimation.stop();
        }
    }

}
