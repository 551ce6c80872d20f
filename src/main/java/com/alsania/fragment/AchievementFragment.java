/*
 * Shows another user's achievement card (wealth and anchor level progress, army badge, clothing,
 * VIP, car and medals) and opens a detail screen for whichever row is tapped. onCreate reads the
 * user id from the arguments and registers on EventBus, and initViews binds the views and asks for
 * the VIP display config. Each onResume fires the privilege, army and cloth requests. Privilege
 * results flow through onPrivilegeLoaded into bindMedalsAndCar, while army and cloth results come
 * back through taskHandler into onTaskResult. The isCleared flag is set by resetViews and dropped
 * by a CARD_OTHER chat event; while it is set, clicks, new requests and late results are all
 * ignored, so a reset card stays blank.
 */
package com.alsania.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.GetPrivilegeParser;
import com.alsania.domain.SystemInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.MedalMoreActivitys;
import com.alsania.ui.MotoringMoreActivity;
import com.alsania.ui.MyClothActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.VipMoreActivity;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;
import com.alsania.view.hall.setting.ProgressTextView;

import app.common.AppPrefs;
import app.common.DensityUtils;
import app.pk.ImageLoader2;
import app.request.TaskParams;
import app.response.ApiClient;
import app.response.ServerApi;

import event.ChatEvent;
import event.ChatEvent.ChatEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**********************************************************
 * 文件名称：AchievementFragment.java
 * 文件描述：个人名片页面成就
 *
 **********************************************************/
public class AchievementFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout profileLayout;
    private RelativeLayout wealthLayout;
    private RelativeLayout starLayout;
    private RelativeLayout armyLayout;
    private RelativeLayout clothLayout;
    /**
     * Unlike the other row layouts, this one gets its click listener only in onVipConfigLoaded, so
     * taps do nothing until the VIP config has loaded successfully.
     */
    private RelativeLayout vipLayout;
    private RelativeLayout carLayout;
    private RelativeLayout medalLayout;
    private ImageView currentWealthLevelIcon;

    private ImageView nextWealthLevelIcon;
    private ImageView currentStartLevelIcon;
    private ImageView nextStartLevelIcon;
    private ImageView clothIcon;
    private ImageView vipIcon;
    private ImageView carIcon;
    private TextView wealthValueText;
    private TextView startValueText;

    /**
     * Both bars take a fraction from 0 to 1, computed in bindWealthLevel and bindStarLevel.
     */
    private ProgressTextView wealthProgress;
    private ProgressTextView startProgress;

    /**
     * Read from the "id" argument that newInstance stores; it goes into every request and into the
     * extras of each detail screen.
     */
    private int userId;
    private BaseActivity activity;
    private Context context;
    /**
     * Set while a privilege request is in flight, so requestPrivilege drops a second call instead
     * of sending a duplicate.
     */
    private boolean isPrivilegeLoading = false;
    private ArmyBadgeView armyBadge;
    private TextView noArmyText;
    /**
     * Zero means the user is in no group; onClick then ignores taps on the army row.
     */
    private int armyGroupId;
    private int armyLevel;
    private int showLevel;

    private ImageView medalIcon1;
    private ImageView medalIcon2;
    private ImageView medalIcon3;


    /**
     * Filled by onPrivilegeLoaded and read only when onClick builds the level-detail URLs; they
     * stay 0 until a privilege response arrives.
     */
    private long expScore;
    private long wealthScore;
    private long anchorScore;
    private long expScoreUp;
    private long wealthScoreUp;
    private long anchorScoreUp;

    private long expShortScore;
    private long wealthShortScore;
    private long anchorShortScore;

    private long expGrade;
    private long wealthGrade;
    private long anchorGrade;

    /**
     * The anchor level image name; onClick derives the star level from it, and while it is empty
     * the star row does nothing.
     */
    private String anchorImage;

    private ImageView vipArrowIcon;
    /**
     * Defaults to false, so a VIP tap before the config says otherwise only shows the limit toast.
     */
    private boolean vipDisplay;


    /**
     * True after resetViews and until a CARD_OTHER event; checked by onClick, initData,
     * onPrivilegeLoaded and onTaskResult.
     */
    private boolean isCleared = false;

    private ImageLoader imageLoader;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        userId = getArguments().getInt("id");

        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(ChatEvent event) {
        if (event == null) {
            return;
        }
        if (event.getType() == ChatEventType.CARD_OTHER) {
            isCleared = false;
        }
    }
    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_other_card_achievement, null);
    }

    @Override
    protected void initViews() {
        profileLayout = (RelativeLayout) findView(R.id.rl_other_profile);
        wealthLayout = (RelativeLayout) findView(R.id.rl_other_wealth);
        starLayout = (RelativeLayout) findView(R.id.rl_other_star);
        armyLayout = (RelativeLayout) findView(R.id.rl_other_army);
        clothLayout = (RelativeLayout) findView(R.id.rl_other_cloth);
        vipLayout = (RelativeLayout) findView(R.id.rl_other_vip);
        carLayout = (RelativeLayout) findView(R.id.rl_other_car);
        medalLayout = (RelativeLayout) findView(R.id.rl_other_medal);

        currentWealthLevelIcon = (ImageView) findView(R.id.iv_current_wealth_level);
        nextWealthLevelIcon = (ImageView) findView(R.id.iv_next_wealth_level);
        currentStartLevelIcon = (ImageView) findView(R.id.iv_current_start_level);
        nextStartLevelIcon = (ImageView) findView(R.id.iv_next_start_level);
        clothIcon = (ImageView) findView(R.id.iv_achieve_cloth_icon);
        vipIcon = (ImageView)findView(R.id.iv_achieve_vip_icon);
        vipArrowIcon = (ImageView) findView(R.id.iv_other_vip_arrow);
        carIcon = (ImageView)findView(R.id.iv_achieve_motoring_icon);
        medalIcon1 = (ImageView)findView(R.id.iv_achieve_medal_icon1);
        medalIcon2 = (ImageView)findView(R.id.iv_achieve_medal_icon2);
        medalIcon3 = (ImageView)findView(R.id.iv_achieve_medal_icon3);

        wealthValueText = (TextView) findView(R.id.tv_upgrade_wealth_value);
        startValueText = (TextView) findView(R.id.tv_upgrade_start_value);
        noArmyText = (TextView)findView(R.id.tv_no_army);

        wealthProgress = (ProgressTextView) findView(R.id.tv_wealth_progress);
        startProgress = (ProgressTextView) findView(R.id.tv_start_progress);
        armyBadge = (ArmyBadgeView) findView(R.id.iv_achieve_myarmy);

        profileLayout.setOnClickListener(this);
        wealthLayout.setOnClickListener(this);
        starLayout.setOnClickListener(this);
        armyLayout.setOnClickListener(this);
        clothLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        medalLayout.setOnClickListener(this);

        requestVipConfig();
    }

    @Override
    public void onVisible() {
    }

    /**
     * Blanks the card to its default icons and zero progress and sets isCleared. Fields such as
     * armyGroupId and the scores keep their values, but onClick ignores taps while cleared.
     */
    public void resetViews() {
        isCleared = true;
        currentWealthLevelIcon.setVisibility(View.GONE);
        nextWealthLevelIcon.setVisibility(View.GONE);
        currentStartLevelIcon.setVisibility(View.GONE);
        nextStartLevelIcon.setVisibility(View.GONE);
        wealthValueText.setVisibility(View.GONE);
        startValueText.setVisibility(View.GONE);
        wealthProgress.setPercent(0);
        startProgress.setPercent(0);
        armyBadge.setVisibility(View.GONE);
        clothIcon.setImageResource(R.drawable.icon_no_fashion);
        vipIcon.setImageResource(R.drawable.icon_usercard_show_vip_default);
        carIcon.setImageResource(R.drawable.icon_usercard_show_roomcar_default);
        medalIcon1.setVisibility(View.GONE);
        medalIcon2.setVisibility(View.GONE);
        medalIcon3.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // While cleared, every tap is ignored, so stale ids and scores cannot open a detail
        // screen.
        if (isCleared) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_other_profile:
                //个人资料信息
                Intent profileIntent = new Intent();
                profileIntent.setClass(context, ProfileActivity.class);
                Bundle profileExtras = new Bundle();
                profileExtras.putInt("id", userId);
                profileIntent.putExtras(profileExtras);
                startActivity(profileIntent);
                break;
            case R.id.rl_other_wealth://财富等级详情
                Intent wealthIntent = new Intent(activity, HtmlDisplayActivity.class);
                wealthIntent.putExtra("title", getString(R.string.wealth_detail_explain));
                // The level sent is one below wealthGrade. For example, grade 5, score 1000,
                // score_up 3000 and short 500 give
                // "/level/rich?level=4&score_down=1000&score_up=3000&short_score=500".
                wealthIntent.putExtra("url", AppPrefs.getWebAddress(context) + "/level/rich?level=" + (wealthGrade - 1)
                        + "&score_down=" + wealthScore + "&score_up=" + wealthScoreUp
                        + "&short_score=" + wealthShortScore);
                startActivity(wealthIntent);
                break;

            case R.id.rl_other_star://主播等级
                // anchorImage stays empty until a privilege response with an anchor block arrives,
                // so early taps do nothing.
                if (TextUtils.isEmpty(anchorImage)) {
                    return;
                }
                Intent starIntent = new Intent(activity, HtmlDisplayActivity.class);
                starIntent.putExtra("title", getString(R.string.star_detail_explain));
                String[] level = anchorImage.split("_");
                // 取图片名最后一段并去掉4位扩展名
                String starLevel = level[level.length - 1].substring(0, level[level.length - 1].length() - 4);
                starIntent.putExtra("url", AppPrefs.getWebAddress(context) + "/level/anchor?level=" + anchorGrade
                        + "&score_down=" + anchorScore + "&score_up=" + anchorScoreUp
                        + "&short_score=" + anchorShortScore + "&startLve=" + starLevel);

                startActivity(starIntent);
                break;

            case R.id.rl_other_army://家族
                // No group, no screen: a zero id means the user belongs to no army group.
                if(armyGroupId == 0){
                    return;
                }
                Intent teamIntent = new Intent(activity, TeamPersonActivity.class);
                teamIntent.putExtra("jid", armyGroupId);
                activity.startActivity(teamIntent);
                break;

            case R.id.rl_other_cloth:  //装扮
                Intent i = new Intent();
                // Only the constant value "1" selects the web page; any other value, including a
                // missing one, opens the native clothing screen.
                if (!"1".equals(ResourceManager.getConstantsString("user.profile.clothes.h5"))) {
                    i.setClass(context, MyClothActivity.class);
                    i.putExtra("id", userId);
                    startActivity(i);
                } else {
                    String url = ResourceManager.getClothUrl();
                    if (!TextUtils.isEmpty(url)) {
                        i.setClass(context, HtmlDisplayActivity.class);
                        i.putExtra("type", 2);
                        i.putExtra("noTitleBar", true);
                        // Appends uid, isMyself=0, terminal=2 and the app version. If the cloth
                        // URL is empty, the tap does nothing.
                        i.putExtra("url", url + String.format(Locale.US, "?uid=%d&isMyself=%d&terminal=2&androidV=%s",
                                userId, 0, SystemInfo.getShareSystem().getA_appver()));
                        startActivity(i);
                    }
                }
                break;

            case R.id.rl_other_vip:
                // vipDisplay comes from onVipConfigLoaded; when it is false, a toast explains the
                // limit instead of opening anything.
                if (!vipDisplay) {
                    Utils.showToast(ResourceManager.getVipLimitText());
                    return;
                }
                // With the new-VIP switch on, the web page is opened and the native
                // VipMoreActivity path is skipped, even when the URL is empty.
                if (ResourceManager.getUseNewVip()) {
                    Intent intent = new Intent();
                    String url = ResourceManager.getVIPUrl();
                    if (!TextUtils.isEmpty(url)) {
                        url = url + String.format(Locale.US, "?uid=%d&terminal=2&androidV=%s", userId,
                                SystemInfo.getShareSystem().getA_appver());
                        intent.setClass(context, HtmlDisplayActivity.class);
                        intent.putExtra("noTitleBar", true);
                        intent.putExtra("url", url);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }
                    return;
                }
                Intent vipIntent = new Intent();
                vipIntent.setClass(context, VipMoreActivity.class);
                vipIntent.putExtra("id", userId);
                startActivity(vipIntent);
                break;

            case R.id.rl_other_car:  //座驾
                Intent carIntent = new Intent();
                carIntent.setClass(context, MotoringMoreActivity.class);
                Bundle carExtras = new Bundle();
                carExtras.putInt("id", userId);
                carIntent.putExtras(carExtras);
                startActivity(carIntent);
                break;

            case R.id.rl_other_medal:  //勋章
                Intent medalIntent = new Intent();
                medalIntent.setClass(context, MedalMoreActivitys.class);
                Bundle medalExtras = new Bundle();
                medalExtras.putInt("id", userId);
                medalIntent.putExtras(medalExtras);
                startActivity(medalIntent);
                break;

        }
    }

    /**
     * Groups digits in threes by reversing the string, cutting three-character chunks and
     * reversing back. For 1234567, the reversed "7654321" becomes "765,432,1", which reverses to
     * "1,234,567".
     */
    private String formatWithCommas(long money) {
        String res = String.valueOf(money);
        if (TextUtils.isEmpty(res)) {
            return null;
        }
        StringBuffer sb = new StringBuffer(res).reverse();
        String newString = sb.toString();
        int zeroNum = 0;
        // zeroNum is the number of groups, len/3 rounded up: 7 digits give 3 groups and 6 give 2.
        if (sb.length() % 3 == 0) {
            zeroNum = sb.length() / 3;
        } else {
            zeroNum = sb.length() / 3 + 1;
        }
        // Strings shorter than three characters skip grouping and come back unchanged, for example
        // 42 gives "42".
        if (sb.length() >= 3) {
            String newString2 = "";
            for (int i = 0; i < zeroNum - 1; i++) {
                String str = sb.substring(i * 3, i * 3 + 3) + ",";
                newString2 = newString2 + str;
            }
            // Runs exactly once and appends the last group of one to three characters without a
            // trailing comma.
            for (int i = zeroNum - 1; i < zeroNum; i++) {
                String str = sb.substring(i * 3);
                newString2 = newString2 + str;
            }
            newString = newString2;
        }
        return (new StringBuffer(newString)).reverse().toString();
    }

    /**
     * Fires three independent requests: privilege results return through a callback, while army
     * and cloth results come back through taskHandler.
     */
    private void initData() {
        if (!isCleared) {
            requestPrivilege(userId);
            requestArmyInfo(userId);
            requestClothInfo(userId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Task 200029 queued on the activity; its result arrives in taskHandler and is handled in the
     * 200029 case of onTaskResult.
     */
    private void requestArmyInfo(int uid) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", uid);
        TaskParams taskParams = new TaskParams(200029, params);
        activity.addTask(taskParams, context, taskHandler);
    }

    /**
     * Task 200031 returns the clothing and VIP image URLs, handled in the 200031 case of
     * onTaskResult.
     */
    private void requestClothInfo(int uid) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", uid);
        TaskParams taskParams = new TaskParams(200031, params);
        activity.addTask(taskParams, context, taskHandler);
    }

    /**
     * A GET to the user's vipDisplayConfig path, built by ApiClient and parsed as a JSON object,
     * then handed to onVipConfigLoaded.
     */
    private void requestVipConfig() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String url = String.format(Locale.US, "v2/users/%d/vipDisplayConfig", userId);
        url  = ApiClient.getInstance().buildUrl(url);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.getRequest((req, obj) -> onVipConfigLoaded(req, obj));
    }

    /**
     * Stores the id under "id", the key onCreate reads back.
     */
    public static AchievementFragment newInstance(int userId) {
        AchievementFragment fragment = new AchievementFragment();
        Bundle args = new Bundle();
        args.putInt("id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**********************************************************
     * 方法名称：requestPrivilege
     *
     * @param uid
     *            用户ID
     **********************************************************/
    private void requestPrivilege(int uid) {
        // Only one privilege request at a time. The flag is cleared in the callback before
        // onPrivilegeLoaded runs, and also in onTaskResult.
        if (!isPrivilegeLoading) {
            isPrivilegeLoading = true;
            RequestParams params = new RequestParams();
            params.putInt("fuid", uid);
            // The achievement endpoint is signed and posted with the viewed user as "fuid";
            // GetPrivilegeParser turns the reply into the map read by onPrivilegeLoaded.
            String url = BaseHttpRequest.buildSignedUrl(ServerApi.profileAchieveUrl, 0);
            GetPrivilegeParser parser = new GetPrivilegeParser();
            BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getBaseActivity());
            request.postText(new OnRequestFinishListener() {

                @Override
                public void onRequestFinish(BaseHttpRequest request, Object obj) {
                    isPrivilegeLoading = false;
                    onPrivilegeLoaded(obj);
                }
            });
        }
    }

    private void onVipConfigLoaded(BaseHttpRequest request, Object object) {
        // Replies that are not JSON, or that arrive after the activity started finishing, are
        // dropped before any view is touched.
        if (!(object instanceof JSONObject) || activity.isFinishing()) {
            return;
        }
        JSONObject json = (JSONObject) object;
        int status = json.optInt("statuscode");
        String msg = json.optString("message");
        if (status == 0) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                vipDisplay = data.optBoolean("display");
                // INVISIBLE rather than GONE keeps the arrow's space. The row becomes clickable
                // only here, so a failed config leaves it inert.
                vipArrowIcon.setVisibility(vipDisplay ? View.VISIBLE : View.INVISIBLE);
                vipLayout.setOnClickListener(this);
            }
        } else {
            Utils.showToast(msg);
        }
    }

    private void onPrivilegeLoaded(Object object) {
        // The cast runs before the cleared check. The status value must be an Integer, because it
        // is unboxed for the comparison.
        HashMap<String, Object> retMap = (HashMap<String, Object>) object;
        if (isCleared) {
            return;
        }
        if (retMap == null) {
            return;
        }
        int status = (Integer) retMap.get(ServerApi.statusCodeKey);
        String msg = (String) retMap.get(ServerApi.messageKey);
        if (status == ServerApi.defaultCodeA) {
            String expLevel = (String) retMap.get("exp_info");
            // The wealth level is the exp_info block (GetPrivilegeParser: coins spent), the same
            // block that CardOwnFragment reads for wealth.
            String richLevel = (String) retMap.get("exp_info");
            String anchorLevel = (String) retMap.get("anchor_info");

            // Each block is parsed on its own, so a malformed block leaves that block's fields at
            // their previous values without affecting the others.
            if (expLevel != null && !expLevel.equals("")) {
                try {
                    JSONObject obj = new JSONObject(expLevel);
                    expScore = obj.optLong("score");
                    expScoreUp = obj.optLong("score_up");
                    expShortScore = obj.optLong("short_score");
                    expGrade = obj.optLong("grade");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (richLevel != null && !richLevel.equals("")) {
                try {
                    JSONObject obj = new JSONObject(richLevel);
                    wealthScore = obj.optLong("score");
                    wealthScoreUp = obj.optLong("score_up");
                    wealthShortScore = obj.optLong("short_score");
                    wealthGrade = obj.optLong("grade");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // anchorImage is set only here, which is what enables the star row in onClick.
            if (anchorLevel != null && !anchorLevel.equals("")) {
                try {
                    JSONObject obj = new JSONObject(anchorLevel);
                    anchorScore = obj.optLong("score");
                    anchorScoreUp = obj.optLong("score_up");
                    anchorShortScore = obj.optLong("short_score");
                    anchorGrade = obj.optLong("grade");
                    anchorImage = obj.optString("image");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ArrayList<PropShallBean> PropShallBeanList = (ArrayList<PropShallBean>) retMap.get("vehiclePropsBean"); // 坐骑
            ArrayList<PropShallBean> manageMedalBeans = (ArrayList<PropShallBean>) retMap.get("manageMedalBean"); // 勋章
            // The level blocks are passed as raw strings and parsed again inside bindMedalsAndCar
            // to draw the icons and progress.
            bindMedalsAndCar(PropShallBeanList, manageMedalBeans, richLevel, anchorLevel);
        } else {
            Utils.showToast(msg);
        }
    }

    @SuppressLint("NewApi")
    private void bindStarLevel(JSONObject json) {
        long starScore = json.optLong("score");
        long nextStarScore = json.optLong("score_up");
        long shortStarScore = json.optLong("short_score");
        String shortStarScoreStr = formatWithCommas(shortStarScore);
        imageLoader.displayImage(json.optString("image"), currentStartLevelIcon);      //主播等级显示图片
        imageLoader.displayImage(json.optString("next_image"), nextStartLevelIcon);    //主播下一等级显示图片

        // Dims the next-level icon so that it reads as not yet reached.
        nextStartLevelIcon.setAlpha(0.6f);
        currentStartLevelIcon.setVisibility(View.VISIBLE);
        nextStartLevelIcon.setVisibility(View.VISIBLE);
        startValueText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(shortStarScoreStr)) {
            startValueText.setText("还差" + shortStarScoreStr + "友金");
        }
        // For example, score 1000, score_up 3000 and short_score 500 give a span of 2000 and
        // earned 1500, so the bar shows 0.75.
        long temp = nextStarScore - starScore;
        long gained = temp - shortStarScore;
        if (gained <= 0) {
            startProgress.setPercent(0f);
        } else {
            startProgress.setPercent(gained * 1.0f / temp);
        }
    }

    @SuppressLint("NewApi")
    private void bindWealthLevel(JSONObject json) {

        long wealthScore = json.optLong("score");
        long nextWealthScore = json.optLong("score_up");
        long shortWealthScore = json.optLong("short_score");
        int  grade = json.optInt("grade");
        String shortWealthScoreStr = formatWithCommas(shortWealthScore);
        String image = json.optString("image");
        String nextImage = json.optString("next_image");
        // The two checks are separate: at grade 27 only the next-level image is converted, and
        // from grade 28 both are.
        if (grade >= 28) {
            image = Utils.toLevelImageUrl(image);
        }
        if (grade + 1 >= 28) {
            nextImage = Utils.toLevelImageUrl(nextImage);
        }
        imageLoader.displayImage(image, currentWealthLevelIcon, new ScaledImageListener(currentWealthLevelIcon)); //财富等级显示图片
        imageLoader.displayImage(nextImage, nextWealthLevelIcon, new ScaledImageListener(nextWealthLevelIcon));    //财富下一等级显示图片

        nextWealthLevelIcon.setAlpha(0.6f);
        currentWealthLevelIcon.setVisibility(View.VISIBLE);
        nextWealthLevelIcon.setVisibility(View.VISIBLE);
        wealthValueText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(shortWealthScoreStr)) {
            wealthValueText.setText("还差" + shortWealthScoreStr + "友币");
        }
        long temp = nextWealthScore - wealthScore;
        long gained = temp - shortWealthScore;
        if (gained <= 0) {
            wealthProgress.setPercent(0f);
        } else {
            wealthProgress.setPercent(gained * 1.0f / temp);
        }
    }

    /**
     * Only the clothing and VIP icons are drawn, each falling back to its default drawable; the
     * other arguments are not used here.
     */
    private void bindClothAndVip(String guardUrl, String vipUrl, String clothUrl, boolean hasPretty) {
        imageLoader.displayImage(clothUrl, clothIcon, R.drawable.icon_no_fashion);
        imageLoader.displayImage(vipUrl, vipIcon, R.drawable.icon_usercard_show_vip_default);
    }

    private void bindMedalsAndCar(ArrayList<PropShallBean> cars, ArrayList<PropShallBean> medals, String richLevel, String anchorLevel) {

        // Both level blocks share one try, so a malformed wealth block throws before the anchor
        // block is bound.
        try {
            if(richLevel != null && !TextUtils.isEmpty(richLevel)){
                JSONObject json = new JSONObject(richLevel);
                bindWealthLevel(json);
            }

            if(anchorLevel != null && !TextUtils.isEmpty(anchorLevel)){
                JSONObject json = new JSONObject(anchorLevel);
                bindStarLevel(json);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the first car is shown. With no cars, carIcon keeps its current image, which is the
        // default after resetViews.
        if (cars != null && !cars.isEmpty()) {
            ImageLoader2.loadWithPlaceholder(context, cars.get(0).getPic_url(), R.drawable.icon_usercard_show_roomcar_default, R.drawable.icon_usercard_show_roomcar_default, carIcon);
        }

        medalIcon1.setVisibility(View.VISIBLE);
        // Up to three medals are shown in list order, and each extra view is hidden when there is
        // no medal for it. With a null or empty list, the first view shows the default medal
        // image.
        if (medals != null) {
            if (medals.size() > 0) {
                // The first medal view is made visible above, so it shows again after a reset.
                ImageLoader2.loadImageCircleSized(context, medals.get(0).getMedal_url(),R.drawable.icon_usercard_show_uesrmedal_default, R.drawable.icon_usercard_show_uesrmedal_default, medalIcon1);
                if (medals.size() > 1) {
                    medalIcon2.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImageCircleSized(context, medals.get(1).getMedal_url(),R.drawable.icon_usercard_show_uesrmedal_default, R.drawable.icon_usercard_show_uesrmedal_default, medalIcon2);
                    if (medals.size() > 2) {
                        medalIcon3.setVisibility(View.VISIBLE);
                        ImageLoader2.loadImageCircleSized(context, medals.get(2).getMedal_url(),R.drawable.icon_usercard_show_uesrmedal_default, R.drawable.icon_usercard_show_uesrmedal_default, medalIcon3);
                    } else {
                        medalIcon3.setVisibility(View.GONE);
                    }
                } else {
                    medalIcon2.setVisibility(View.GONE);
                    medalIcon3.setVisibility(View.GONE);
                }
            } else {
                medalIcon1.setImageResource(R.drawable.icon_usercard_show_uesrmedal_default);
                medalIcon2.setVisibility(View.GONE);
                medalIcon3.setVisibility(View.GONE);
            }
        } else {
            medalIcon1.setImageResource(R.drawable.icon_usercard_show_uesrmedal_default);
            medalIcon2.setVisibility(View.GONE);
            medalIcon3.setVisibility(View.GONE);
        }
    }
    /**
     * Unpacks each task result into onTaskResult: msg.what becomes the task id, obj the result map
     * and arg1 the third argument.
     */
    private Handler taskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (taskHandler == null)
                return;
            int taskId = msg.what;
            onTaskResult(taskId, msg.obj, msg.arg1);
        }
    };

    /**
     * Expects the task id, the result map and arg1, in that order. Loading is dismissed and
     * isPrivilegeLoading cleared for every task, even when the card is cleared.
     */
    public void onTaskResult(Object... args) {
        Utils.dismissLoading(null);
        isPrivilegeLoading = false;
        int taskId = (Integer) args[0];
        HashMap<String, Object> retMap = (HashMap<String, Object>) args[1];
        if (isCleared) {
            return;
        }
        if (retMap != null) {
            int status = (Integer) retMap.get(ServerApi.statusCodeKey);
            String msg = (String) retMap.get(ServerApi.messageKey);

            switch (taskId) {
            case 200029:
                if (status == 0) {
                    armyGroupId = (Integer)retMap.get("armyGroupId");
                    armyLevel = (Integer) retMap.get("armyLevel");
                    showLevel = (Integer) retMap.get("levelNumShow");
                    // Group id 0 means no group: the no-army text shows in place of the badge.
                    if (armyGroupId == 0) {
                        noArmyText.setVisibility(View.VISIBLE);
                        armyBadge.setVisibility(View.GONE);
                    } else {
                        noArmyText.setVisibility(View.GONE);
                        armyBadge.setVisibility(View.VISIBLE);
                        armyBadge.setBadgeImage(armyLevel, showLevel, (String) retMap.get("appLevelBgImage"));
                    }
                }
                break;

            case 200031:
                if (status == 0) {
                    String guardUrl = (String) retMap.get("guardAvatar");
                    String vipUrl = (String) retMap.get("vip");
                    String clothUrl = (String) retMap.get("clothes");
                    boolean hasPretty = false;
                    // hasPrettyNo may be absent, in which case the flag stays false instead of
                    // unboxing a null.
                    if (retMap.get("hasPrettyNo") != null) {
                        hasPretty = (Boolean) retMap.get("hasPrettyNo");
                    }
                    bindClothAndVip(guardUrl, vipUrl, clothUrl, hasPretty);
                    // Posts the clothing URL as a SHOW_CLOTH event so that other EventBus
                    // subscribers can show the same outfit.
                    EventBus.getDefault().post(new ChatEvent(ChatEventType.SHOW_CLOTH, clothUrl));

                }
                break;
            }
        }
    }

    /**
     * Resizes a level icon to a fixed 15dp height and a width that keeps the bitmap's aspect
     * ratio. The view's parent must supply LinearLayout.LayoutParams for the constructor's cast.
     */
    private class ScaledImageListener implements com.android.volley.toolbox.ImageLoader.ImageListener {
        private ImageView imageView;
        private LinearLayout.LayoutParams layoutParams;

        public ScaledImageListener(ImageView imageView) {
            this.imageView = imageView;
            layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        }

        @Override
        public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
            // Volley can call back immediately with no bitmap yet; those calls are skipped, and
            // the later call with the bitmap does the sizing.
            if (response != null && response.getBitmap() != null) {
                // 固定高度，宽度自适应
                layoutParams.height = DensityUtils.dipToPx(activity, 15);
                // The width uses integer division in dp. For example, a 60×20 bitmap gives
                // 60*15/20 = 45, so the icon becomes 45dp wide and 15dp high.
                layoutParams.width = DensityUtils.dipToPx(activity, response.getBitmap().getWidth() * 15 / response.getBitmap().getHeight());
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(response.getBitmap());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }
}
