/*
 * Shows another user's profile card: avatar header, name and ID, follow, fan and spend counts,
 * live status, the top three contributors, an outfit overlay, and a two-tab pager with achievement
 * and story pages. onResume calls initData, which queues a user-info task through the host
 * activity. The reply comes back through handler to handleResult; on success it binds the views
 * and starts the fans-rank and subscribe-state HTTP requests. Follow, subscribe, blacklist and
 * report actions either post signed HTTP requests or queue further tasks. Their replies update the
 * shared relation, followState and subscribed fields and then redraw the matching buttons.
 */
package com.alsania.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.drameren.ui.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.FansConsumInfo;
import com.alsania.domain.GetFansConsumParser;
import com.alsania.domain.GetSubscribeParser;
import com.alsania.domain.RecommendVideoInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ContributionActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.activity.MyFansActivity;
import com.alsania.ui.activity.MyFollowActivity;
import com.alsania.ui.notificationbox.ChatNewActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.ReportTypeDialog;
import com.alsania.view.AnchorVideoCard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.adapter.TabPagerAdapter;
import app.common.ConfirmCallback;
import app.common.DensityUtils;
import app.common.DialogManager;
import app.common.GreetingFormatter;
import app.common.StatusBarUtils;
import event.ChatEvent;
import app.pk.ImageLoader2;
import org.greenrobot.eventbus.Subscribe;
import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;
import app.request.TaskParams;
import app.response.ServerApi;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Acts as its own click listener for the header views and its popups, and as the ViewPager's page
 * listener so the tab indicator tracks the pager.
 */
public class CardOtherFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Argument keys read in onCreate; newInstance callers put values under these keys, and an "id"
     * of 0 is used when none is given.
     */
    private static final String PARAM_CURRENT = "currentAnchor";
    private static final String PARAM_PROMPT = "prompt";
    private static final String PARAM_STORY = "storyInfo";
    private static final String PARAM_USER_ID = "id";
    /**
     * Read from the "pushOrPull" argument; when true, tapping the live-status views shows a
     * message instead of entering the user's room.
     */
    private boolean isPushOrPull;
    private ImageView topFuncImage;
    /**
     * Host activity, cast in onCreate; it runs the queued tasks, shows the dialogs and receives
     * the follow result through setResult.
     */
    private BaseActivity activity;
    private ImageView backButton;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private CommonNavigatorAdapter navigatorAdapter;
    private TabPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    private TextView toolbarTitle;
    private ImageView bgImage;
    private ImageView genderImage;
    private ImageView clothImage;
    private ImageView clothLight;
    private ImageView firstContributeImage;
    private ImageView secondContributeImage;
    private ImageView thirdContributeImage;
    private TextView nameText;
    private TextView showIdText;
    private TextView copyIdText;
    private TextView introText;
    private TextView followNumText;
    private TextView followText;
    private TextView fansNumText;
    private TextView fansText;
    private TextView sendDiamondText;
    private FrameLayout chatButton;
    private FrameLayout followButton;
    private FrameLayout subscribeButton;
    private ImageView subscribeIcon;
    private TextView subscribeText;
    private RelativeLayout livingStatusView;
    private LinearLayout livingStatusLayout;
    private FrameLayout liveStatusLayout;
    private RelativeLayout contributeLayout;
    private RelativeLayout clothLayout;
    private LottieAnimationView livingAnimation;
    private Context context;
    /**
     * Null until the first successful user-info reply, and set back to null when a later reply
     * fails; most click cases check it before acting.
     */
    private UserPageInfo userInfo;
    /**
     * Profile owner's id from the arguments, used in every request URL and task, and passed on to
     * the follow, fans and contribution pages.
     */
    private int userId;
    /**
     * Same instance as the second entry of fragments; handleResult gives it the user's room id, or
     * 0 when the lookup fails.
     */
    private StoryFragment storyFragment;
    private String prompt;
    /**
     * When the arguments carry this, initViews opens the story dialog 500 ms after setup.
     */
    private RecommendVideoInfo storyInfo;
    /**
     * Selects the story tab (index 1) instead of the achievement tab (index 0) when the pager
     * starts.
     */
    private boolean currentAnchor;
    /**
     * Stored from the "v_url" entry of each successful user-info reply.
     */
    private String vUrl;
    /**
     * Frame animation taken from clothLight's drawable while an outfit URL is shown; null when the
     * outfit layer is hidden.
     */
    private AnimationDrawable clothAnimation;
    /**
     * Thumbnail avatar URL from the last user-info reply; saveAvatar downloads this URL into a
     * file.
     */
    private String thumbAvatar;
    /**
     * Bottom sheet from showAvatarDialog; its save and cancel entries dismiss it through onClick.
     */
    private DialogHelper avatarDialog;
    /**
     * Created on the first save request and reused after that; onRequestPermissionsResult forwards
     * permission results to it.
     */
    private PermissionRequest permissionHelper;
    /**
     * Dismissed and cleared in the tv_cancel_focus_on click case.
     */
    private PopupWindow focusPopup;
    /**
     * Popup built by showCancelSubscribePopup; cleared again after its cancel entry is tapped.
     */
    private PopupWindow cancelSubscribePopup;

    private LinearLayout subscribeLayout;
    /**
     * Last "hiddenRank" value from the fans-rank reply, passed on to ContributionActivity.
     */
    private String hiddenRank;

    /**
     * Set while a user-info task is in flight so repeated resumes do not queue duplicates;
     * handleResult clears it for every reply.
     */
    private boolean isRequesting = false;

    // 0、1：未关注；2、3：已关注
    private int relation;
    // 1：未关注  2：已关注
    private int followState = 0;
    /**
     * Whether the viewer has a go-live reminder set for this user; it decides which subscribe
     * request a tap sends and how updateSubscribeView draws both subscribe controls.
     */
    private boolean subscribed;
    /**
     * Bound each time showFuncMenu inflates the menu, so the blacklist reply updates the label of
     * the most recently opened menu.
     */
    private TextView blacklistText;
    private LinearLayout funcCloseLayout;

    /**
     * Receives replies to tasks queued with activity.addTask and passes what, obj and arg1 to
     * handleResult on the main thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            handleResult(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * Puts the ID on the system clipboard as plain text and confirms it with a toast.
     */
    private void copyId(String id) {
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", id);
        manager.setPrimaryClip(clipData);
        Utils.showToast("已复制ID");
    }

    /**
     * A new DialogHelper is created on each call, and the field keeps the latest one so the save
     * and cancel clicks in onClick can dismiss it.
     */
    private void showAvatarDialog() {
        avatarDialog = new DialogHelper();
        View view = View.inflate(activity, R.layout.dialog_other_avatar, null);
        TextView saveText = view.findViewById(R.id.tv_other_avatar_save);
        TextView cancelText = view.findViewById(R.id.tv_other_avatar_cancel);
        cancelText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        avatarDialog.showDialog(activity, view, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, com.dravanex.R.style.animationStyle);
    }

    /**
     * Shows a confirm dialog with the given message; only a positive answer sends a request, and
     * the request type is picked from the current blacklist flag.
     */
    private void showBlacklistDialog(String title) {
        Utils.showCustomDialog(activity
                , getString(R.string.prompt)
                , title,
                "取消",
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                getString(com.dravanex.R.string.positive),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                new ConfirmCallback() {
                    @Override
                    public void userAction(boolean status) {
                        if (status) {
                            // Flag 1 means already blacklisted, so type 2 is sent to remove the
                            // block; otherwise type 1 adds it, matching how the 10059 reply maps
                            // type back to the flag.
                            if (userInfo.getIn_blacklist() == 1) {
                                blacklistRequest(userId, 2);
                            } else {
                                blacklistRequest(userId, 1);
                            }
                        }
                    }
                }, true);
    }

    /**
     * Clears the header to its empty look after a failed user-info lookup: blank texts, the
     * default image, all live-status views hidden and any running live animation cancelled.
     */
    private void resetViews() {
        nameText.setText("");
        toolbarTitle.setText("");
        showIdText.setText("ID:");
        introText.setText("");
        followNumText.setText("");
        fansNumText.setText("");
        sendDiamondText.setText("");
        bgImage.setImageResource(R.drawable.icon_login);
        livingStatusView.setVisibility(View.GONE);
        livingAnimation.setVisibility(View.GONE);
        livingStatusLayout.setVisibility(View.GONE);
        if (livingAnimation.isAnimating()) {
            livingAnimation.cancelAnimation();
        }
        // Each tab fragment gets its own empty state, chosen by its runtime type.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof AchievementFragment) {
                ((AchievementFragment) fragments.get(i)).resetViews();
            } else if (fragments.get(i) instanceof PhotoFragment) {
                ((PhotoFragment) fragments.get(i)).showEmptyState();
            } else if (fragments.get(i) instanceof StoryFragment) {
                ((StoryFragment) fragments.get(i)).showEmptyView();
            }
        }
    }

    /**
     * Action 0 follows and action 1 unfollows, as chosen in onClick from the current relation.
     * followState is set to action + 1 first, so the callback knows which direction was sent: 1
     * for follow, 2 for unfollow.
     */
    private void followRequest(final int action) {
        followState = action + 1;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("action", action);
        String urlString = String.format(Locale.US, "v2/users/follow/%d", userId);
        urlString = BaseHttpRequest.buildSignedUrlWithParams(urlString, 1, params);
        GetSubscribeParser parser = new GetSubscribeParser();
        RequestParams requestParams = new RequestParams();
        BaseHttpRequest request = new BaseHttpRequest(urlString, requestParams, parser, context);
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<String, Object> map = (HashMap<String, Object>) result;
                // A null parsed result ends the callback with no state change.
                if (map == null) {
                    return;
                }
                int statusCode = (Integer) map.get(ServerApi.statusCodeKey);
                if (statusCode == ServerApi.defaultCodeA) {
                    // Following moves relation from 0 to 2 or from 1 to 3. For example, relation 1
                    // with followState 1 becomes relation 3 and followState 2, and the button then
                    // shows the followed look.
                    if (followState == 1) {
                        followState = 2;
                        if (relation == 1) {
                            relation = 3;
                        } else if (relation == 0) {
                            relation = 2;
                        }
                        userInfo.setRelation(relation);
                        updateRelationState();
                    } else if (followState == 2) {
                        followState = 1;
                        if (relation == 2) {
                            relation = 0;
                        } else if (relation == 3) {
                            relation = 1;
                        }
                        userInfo.setRelation(relation);
                        updateRelationState();
                        requestSubscribe();
                    }
                }
            }
        });
    }

    /**
     * Fetches the top fan ranking with a signed GET for this user; the parsed reply goes to
     * onFansConsumResult.
     */
    private void requestFansConsum() {
        String url = String.format(Locale.US, ServerApi.userRankInfoUrl, userId);
        url = BaseHttpRequest.buildSignedUrl(url, 1);
        GetFansConsumParser parser = new GetFansConsumParser();
        RequestParams params = new RequestParams();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, context);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                onFansConsumResult(result);
            }
        });
    }

    /**
     * Opens the URL and decodes the stream on the calling thread, so it blocks; saveImageToFile
     * calls it from a worker thread. It returns null when the URL is malformed or reading fails.
     */
    private Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        URL avatarUrl = null;
        try {
            avatarUrl = new URL(url);
            InputStream is = avatarUrl.openStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The bundle must hold the keys read in onCreate; only "id" has a usable default.
     */
    public static CardOtherFragment newInstance(Bundle args) {
        CardOtherFragment fragment = new CardOtherFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the current reminder state with a signed GET; onSubscribeResult takes the reply.
     */
    private void requestSubscribe() {
        String urlString = String.format(Locale.US, "v2/users/subscribe/%d", userId);
        urlString = BaseHttpRequest.buildSignedUrl(urlString, 1);
        GetSubscribeParser parser = new GetSubscribeParser();
        RequestParams params = new RequestParams();
        BaseHttpRequest request = new BaseHttpRequest(urlString, params, parser, context);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                onSubscribeResult(result);
            }
        });
    }

    /**
     * Queues task 1004 with the user id and type 1 through the host activity; handler later hands
     * the reply to handleResult. If a request is still in flight, the call does nothing.
     */
    private void requestUserInfo(int userId) {
        if (!isRequesting) {
            isRequesting = true;
            HashMap<Object, Object> params = new HashMap<Object, Object>();
            params.put("fuid", userId);
            params.put("type", 1);
            TaskParams taskParams = new TaskParams(1004, params);
            activity.addTask(taskParams, context, handler);
        }
    }

    /**
     * Builds the tab strip from titles; getCount returns 0 while titles is null, so the indicator
     * can be attached before the lists exist.
     */
    private void setupNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                if (titles != null) {
                    return titles.size();
                }
                return 0;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // Corners are rounded by the indicator-height dimension, and the line sits 8 dp
                // lower than its default position.
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.magic_indicator_height));
                indicator.setYOffset(UIUtil.dip2px(context, 8.0));
                indicator.setColors(context.getResources().getColor(R.color.BlackColor));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView clipPagerTitleView = new SimplePagerTitleView(context);
                clipPagerTitleView.setText(titles.get(index));
                clipPagerTitleView.setNormalColor(context.getResources().getColor(R.color.tag_normal_color));
                clipPagerTitleView.setTextSize(16);
                clipPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.logo_text_color));
                // A tapped title moves the pager, and the pager's page callbacks then move the
                // indicator.
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        commonNavigator.setLeftPadding(2);
        commonNavigator.setRightPadding(2);
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * Asks for write access to external storage; the avatar is saved only when it is granted, and
     * a permanent denial opens the permission explanation dialog.
     */
    private void requestStoragePermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest(activity);
        }
        permissionHelper.requestPermissionsFromFragment(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        saveAvatar();
                    }

                    @Override
                    public void onPermissionDenied(String permanentlyDeniedPermission) {
                        new PermissionDialogs(getActivity()).showPermissionDeniedDialog(permanentlyDeniedPermission);
                    }
                });
    }

    /**
     * The download and file write run on a new thread because downloadBitmap blocks. The toast is
     * shown as soon as the thread starts, without waiting for the result.
     */
    private void saveAvatar() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveImageToFile(thumbAvatar);
            }
        }).start();
        Utils.showToastRes(R.string.save_guest_pic);
    }

    /**
     * Creates the folder if it is missing, then writes the downloaded bitmap as a JPEG named from
     * the current milliseconds, for example 1700000000000.jpg. The file is then registered with
     * MediaStore so it shows up in the gallery.
     */
    private void saveImageToFile(String url) {
        File folder = new File(Utils.getStorageDir(), "Boohee");
        if (!folder.exists()) {
            folder.mkdir();
        }
        Bitmap bitmap = downloadBitmap(url);
        // When the download fails, nothing is written and nothing is added to the gallery.
        if (bitmap == null) {
            return;
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(folder, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues task 20004 with the user's room id, the reported user and the reason text; the "flag"
     * entry is added only for category 3.
     */
    private void reportRequest(int cat, int fuid, String note) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("roomid", userInfo.getRoomid());
        params.put("fuid", fuid);
        params.put("action", cat);
        params.put("note", note);
        if (cat == 3) {
            params.put("flag", 0);
        }
        TaskParams taskParams = new TaskParams(20004, params);
        activity.addTask(taskParams, context, handler);
    }

    /**
     * Queues task 10059; handleResult maps the returned type 1 to blacklisted and type 2 to not
     * blacklisted.
     */
    private void blacklistRequest(int userId, int type) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", userId);
        params.put("type", type);
        TaskParams taskParams = new TaskParams(10059, params);
        activity.addTask(taskParams, context, handler);
    }

    /**
     * Centers the story card at half the screen width and 550 dp high; it is fed the storyInfo and
     * prompt taken from the arguments.
     */
    private void showStoryDialog() {
        DialogHelper helper = new DialogHelper();
        AnchorVideoCard storyDialog = new AnchorVideoCard(activity, helper, storyInfo, prompt);
        helper.showDialogWithStyle(activity, storyDialog.createView(), 1f, Gravity.CENTER, DensityUtils.getScreenWidth() / 2, DensityUtils.dp2px(550.0f), 0, R.style.dialog);
    }

    /**
     * Rebuilds the bottom menu each time. The report and blacklist entries route to onClick, and
     * the close entry dismisses only this menu. Its label switches between the block and unblock
     * wording from the current flag.
     */
    private void showFuncMenu() {
        if (userInfo == null) {
            return;
        }
        final DialogHelper helper = new DialogHelper();
        View view = View.inflate(activity, R.layout.dialog_card_func, null);
        LinearLayout reportLayout = view.findViewById(R.id.ll_card_func_report);
        LinearLayout blacklistLayout = view.findViewById(R.id.ll_card_func_black);
        blacklistText = view.findViewById(R.id.tv_card_func_black);
        funcCloseLayout = view.findViewById(R.id.ll_func_close);
        reportLayout.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);
        funcCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.dismiss();
            }
        });
        blacklistText.setText(userInfo.getIn_blacklist() == 1 ? "解除拉黑" : "拉黑");
        helper.setCanceledOnTouchOutside(true);
        helper.showDialog(activity, view, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, com.dravanex.R.style.animationStyle);
    }

    /**
     * ReportTypeDialog gets this fragment and the user id, and its view is shown as a bottom
     * sheet.
     */
    private void showReportPopup() {
        DialogHelper popupWindow = new DialogHelper();
        ReportTypeDialog window = new ReportTypeDialog(activity, popupWindow, this, userId);
        popupWindow.showDialog(activity, window.createView(), 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * Measures the popup before it is shown to get its height, then anchors it above the subscribe
     * button.
     */
    private void showCancelSubscribePopup() {
        View view = View.inflate(context, R.layout.cancel_subscribe, null);
        TextView cancelText = view.findViewById(R.id.tv_cancel_subscribe);
        cancelText.setOnClickListener(this);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = view.getMeasuredHeight();
        cancelSubscribePopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable lets the focusable popup close on an outside touch or back
        // press.
        cancelSubscribePopup.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        // The button's window y minus the popup height, plus 3 dp, gives the popup's top, so it
        // overlaps the button by 3 dp. For example, a button at y 1500 with a 120 px popup gives
        // 1380 px plus 3 dp.
        subscribeButton.getLocationInWindow(location);
        subscribeButton.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        cancelSubscribePopup.setClippingEnabled(true);
        cancelSubscribePopup.setFocusable(true);
        cancelSubscribePopup.setAnimationStyle(R.style.dancer_popwindow_anim_style);
        cancelSubscribePopup.showAtLocation(subscribeButton, Gravity.TOP | Gravity.END, 0,
                location[1] - popupHeight + DensityUtils.dip2px(context, 3f));
    }

    /**
     * Starts only a stopped animation, so calling it again while it runs does nothing.
     */
    private void startClothAnimation() {
        if (clothAnimation != null && !clothAnimation.isRunning()) {
            clothAnimation.start();
        }
    }

    /**
     * Opens the in-app web page for the report URL held by ResourceManager.
     */
    private void openReportPage() {
        Intent openIntent = new Intent(activity, HtmlDisplayActivity.class);
        openIntent.putExtra("title", "举报");
        openIntent.putExtra("url", ResourceManager.getWXUrl());
        activity.startActivity(openIntent);
    }

    /**
     * Action 0 sets the reminder and action 1 removes it. On reply status 1, subscribed becomes
     * action == 0, the buttons are redrawn, and after a new subscription the profile is loaded
     * again.
     */
    private void subscribeRequest(int action) {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("action", action);
        String urlString = String.format(Locale.US, "v2/users/subscribe/%d", userId);
        urlString = BaseHttpRequest.buildSignedUrlWithParams(urlString, 1, params);
        GetSubscribeParser parser = new GetSubscribeParser();
        RequestParams requestParams = new RequestParams();
        BaseHttpRequest request = new BaseHttpRequest(urlString, requestParams, parser, context);
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object o) {
                HashMap<String, Object> map = (HashMap<String, Object>) o;
                // Any exception, such as a null map or a key with an unexpected type, ends the
                // callback without changes or a message.
                try {
                    int statusCode = (Integer) map.get(ServerApi.statusCodeKey);
                    String message = (String) map.get(ServerApi.messageKey);
                    if (statusCode == ServerApi.defaultCodeA) {
                        if (map.containsKey("status")) {
                            int status = (Integer) map.get("status");
                            if (status == 1) {
                                subscribed = action == 0;
                                updateSubscribeView();
                                if (subscribed) {
                                    initData();
                                }
                            }
                        }
                    } else {
                        // Non-success codes show the server message, and the subscribed state
                        // stays as it was.
                        Utils.showMessage(message);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The arguments must be present. Registering with EventBus here pairs with unregistering in
     * onDestroy, so outfit events arrive for the fragment's whole life. The application context is
     * kept for requests and image loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        Bundle args = getArguments();
        userId = args.getInt(PARAM_USER_ID, 0);
        prompt = args.getString(PARAM_PROMPT);
        storyInfo = (RecommendVideoInfo) args.getSerializable(PARAM_STORY);
        currentAnchor = args.getBoolean(PARAM_CURRENT);
        isPushOrPull = args.getBoolean("pushOrPull", false);
    }

    /**
     * The base class inflates this layout; initViews then looks its views up.
     */
    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_card_other, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Passes results on to the permission helper, which runs the grant or deny callback from
     * requestStoragePermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onVisible() {
    }

    /**
     * Refreshes the profile on every resume, including the first. isRequesting stops a second task
     * while one is pending.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtils.adjustToolbar(getActivity(), toolbar);
        initData();
    }

    /**
     * Confirms that a report was received; only the right button acts, opening the report web
     * page.
     */
    private void showComplaintDialog() {
        DialogManager.getInstance().showConfirmDialog(activity, "", "感谢您的举报，我们会尽快处理，如果您想关心事件进展，请联系客服", "关闭", 0, "联系客服", 0,
                true, new DialogManager.ConfirmDialogListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        openReportPage();
                    }

                    @Override
                    public void dismiss() {
                    }
                });
    }

    private void initData() {
        requestUserInfo(userId);
    }

    /**
     * On a success code, passes the rank list and hiddenRank to updateFansRank; other codes and a
     * null result leave the contributor images as they were.
     */
    protected void onFansConsumResult(Object result) {
        HashMap<String, Object> map = (HashMap<String, Object>) result;
        if (map == null) {
            return;
        }
        int statusCode = (Integer) map.get(ServerApi.statusCodeKey);
        if (statusCode == ServerApi.defaultCodeA) {
            ArrayList<FansConsumInfo> fansRanks = (ArrayList<FansConsumInfo>) map.get("fansRanks");
            String hiddenRank = (String) map.get("hiddenRank");
            updateFansRank(fansRanks, hiddenRank);
        }
    }

    /**
     * The parser's "isSuccess" entry is used as the current reminder state.
     */
    protected void onSubscribeResult(Object result) {
        HashMap<String, Object> map = (HashMap<String, Object>) result;
        if (map == null) {
            return;
        }
        int statusCode = (Integer) map.get(ServerApi.statusCodeKey);
        if (statusCode == ServerApi.defaultCodeA) {
            boolean isSuccess = (Boolean) map.get("isSuccess");
            subscribed = isSuccess;
            updateSubscribeView();
        }
    }

    /**
     * Expects what at index 0 and the parsed map at index 1. isRequesting is cleared before the
     * null check, so a failed reply also unlocks requestUserInfo.
     */
    public void handleResult(Object... msg) {
        int what = (Integer) msg[0];
        isRequesting = false;
        Object obj = msg[1];
        HashMap<String, Object> map = (HashMap<String, Object>) obj;
        if (map == null) {
            return;
        }
        int statusCode = (Integer) map.get(ServerApi.statusCodeKey);
        String message = (String) map.get(ServerApi.messageKey);
        switch (what) {
            case 1004:
                isRequesting = false;
                if (statusCode == ServerApi.defaultCodeA) {
                    // The gift, affinity, beauty and wealth data from the earlier profile object
                    // are carried over, so a refresh does not replace them with the reply's
                    // values.
                    UserPageInfo userInfoTemp = (UserPageInfo) map.get("user");
                    if (userInfoTemp != null) {
                        if (this.userInfo != null) {
                            userInfoTemp.setGifts_list(this.userInfo.getGifts_list());
                            userInfoTemp.setAffinity_info(this.userInfo.getAffinity_info());
                            userInfoTemp.setBeauty_info(this.userInfo.getBeauty_info());
                            userInfoTemp.setWealth_info(this.userInfo.getWealth_info());
                        }
                        userInfo = userInfoTemp;
                        vUrl = (String) map.get("v_url");
                        // relation is copied from the reply before binding, so later follow
                        // toggles start from the server value.
                        relation = userInfo.getRelation();
                        bindUserInfo(userInfo);
                        thumbAvatar = userInfo.getThumbAvatar();
                        // Posts the loaded profile on EventBus as a CARD_OTHER chat event, then
                        // asks for the fan ranking and the reminder state.
                        EventBus.getDefault().post(new ChatEvent(ChatEvent.ChatEventType.CARD_OTHER, userInfo));
                        requestFansConsum();
                        requestSubscribe();
                        storyFragment.setRoomId(userInfo.getRoomid());
                    }
                } else {
                    // On failure the profile is dropped, so later click handlers see null; the
                    // views return to the empty look and the story tab loses its room.
                    Utils.showMessage(message);
                    userInfo = null;
                    resetViews();
                    storyFragment.setRoomId(0);
                }
                break;
            // Code -770 is handled the same as success. The same relation transitions as in
            // followRequest apply, and each direction shows its own toast.
            case 10052:
                if (statusCode == ServerApi.defaultCodeA || statusCode == -770) {
                    if (followState == 1) {
                        followState = 2;
                        if (relation == 1) {
                            relation = 3;
                        } else if (relation == 0) {
                            relation = 2;
                        }
                        userInfo.setRelation(relation);
                        updateRelationState();
                        Utils.showToastRes(R.string.affinity_focus_on);
                    } else if (followState == 2) {
                        followState = 1;
                        if (relation == 2) {
                            relation = 0;
                        } else if (relation == 3) {
                            relation = 1;
                        }
                        userInfo.setRelation(relation);
                        updateRelationState();
                        Utils.showToastRes(R.string.affinity_unfocus_on);
                    }
                } else {
                    Utils.showMessage(message);
                }
                break;
            // The thank-you dialog appears for any non-null reply, whatever its status code.
            case 20004:
                showComplaintDialog();
                break;
            case 10059:
                if (statusCode == ServerApi.defaultCodeA) {
                    // The reply's type sets the flag: 1 blocks and 2 unblocks. The menu label and
                    // the toast follow the new flag.
                    int type = (Integer) map.get("type");
                    if (type == 1) {
                        userInfo.setIn_blacklist(1);
                    } else if (type == 2) {
                        userInfo.setIn_blacklist(0);
                    }
                    blacklistText.setText(userInfo.getIn_blacklist() == 1 ? "解除拉黑" : "拉黑");
                    if (userInfo.getIn_blacklist() == 1) {
                        Utils.showToastRes(R.string.block_user_success1);
                    } else {
                        Utils.showToastRes(R.string.block_user_success2);
                    }
                } else {
                    Utils.showMessage(message);
                }
                break;
        }
    }

    /**
     * One reason opens the report web page instead of sending a request; every other reason is
     * reported as category 3 with the reason as its note.
     */
    public void onReportSelected(String reason, int uid) {
        if ("返现违规".equals(reason)) {
            Intent openIntent = new Intent(activity, HtmlDisplayActivity.class);
            openIntent.putExtra("title", "举报");
            openIntent.putExtra("url", ResourceManager.getWXUrl());
            startActivity(openIntent);
        } else {
            reportRequest(3, uid, reason);
        }
    }

    /**
     * Tab order matters: titles and fragments both hold achievement at index 0 and story at index
     * 1, which currentAnchor and resetViews rely on. The lists must exist before the adapter and
     * navigator are built below.
     */
    @Override
    protected void initViews() {
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        titles.add("成就");
        titles.add("故事");
        fragments.add(AchievementFragment.newInstance(userId));
        storyFragment = StoryFragment.newInstance(userId);
        fragments.add(storyFragment);

        collapsingToolbar = (CollapsingToolbarLayout) findView(R.id.collapsingToolBar_card_other);
        toolbar = (Toolbar) findView(R.id.card_other_toolbar);
        backButton = (ImageView) findView(R.id.iv_toolbar_back);
        backButton.setOnClickListener(this);
        liveStatusLayout = (FrameLayout) findView(R.id.fl_live_status);
        magicIndicator = (MagicIndicator) findView(R.id.card_other_indicator);
        viewPager = (ViewPager) findView(R.id.search_viewpager);
        appBarLayout = (AppBarLayout) findView(R.id.appBarLayout);
        bgImage = (ImageView) findView(R.id.iv_bg_image);
        toolbarTitle = (TextView) findView(R.id.tv_toolbar_title);
        genderImage = (ImageView) findView(R.id.iv_card_other_gender);
        clothImage = (ImageView) findView(R.id.iv_user_cloth);
        clothLight = (ImageView) findView(R.id.iv_cloth_light);
        firstContributeImage = (ImageView) findView(R.id.iv_contribute_first);
        secondContributeImage = (ImageView) findView(R.id.iv_contribute_second);
        thirdContributeImage = (ImageView) findView(R.id.iv_contribute_third);
        nameText = (TextView) findView(R.id.tv_card_other_name);
        showIdText = (TextView) findView(R.id.tv_card_other_showId);
        copyIdText = (TextView) findView(R.id.tv_card_other_copyId);
        introText = (TextView) findView(R.id.tv_card_other_shuoshuo);
        followNumText = (TextView) findView(R.id.tv_card_other_follow_num);
        followText = (TextView) findView(R.id.tv_card_other_follow_text);
        fansNumText = (TextView) findView(R.id.tv_card_other_fans_num);
        fansText = (TextView) findView(R.id.tv_card_other_fans_text);
        sendDiamondText = (TextView) findView(R.id.tv_card_other_send_diamond_num);
        livingStatusView = (RelativeLayout) findView(R.id.rl_other_living_status);
        contributeLayout = (RelativeLayout) findView(R.id.rl_other_contribute);
        clothLayout = (RelativeLayout) findView(R.id.rl_cloth);
        chatButton = (FrameLayout) findView(R.id.btn_other_chat);
        followButton = (FrameLayout) findView(R.id.btn_other_follow);
        subscribeButton = (FrameLayout) findView(R.id.btn_other_subscribe);
        subscribeText = (TextView) findView(R.id.tv_other_subscribe);
        subscribeIcon = (ImageView) findView(R.id.iv_other_subscribe);
        topFuncImage = (ImageView) findView(R.id.iv_top_func);
        subscribeLayout = (LinearLayout) findView(R.id.ll_subscribe);
        livingStatusLayout = (LinearLayout) findView(R.id.ll_other_living_status);
        livingAnimation = (LottieAnimationView) findView(R.id.other_lottie_living);
        livingAnimation.setAnimation("lottie/living.json");

        livingStatusView.setOnClickListener(this);
        livingStatusLayout.setOnClickListener(this);
        copyIdText.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
        topFuncImage.setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);
        followNumText.setOnClickListener(this);
        followText.setOnClickListener(this);
        fansNumText.setOnClickListener(this);
        fansText.setOnClickListener(this);
        contributeLayout.setOnClickListener(this);
        bgImage.setOnClickListener(this);
        // Sizes the header before the pager and listeners are attached.
        updateLayoutSize();

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        setupNavigator();
        viewPager.addOnPageChangeListener(this);
        if (currentAnchor) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Once the bar has scrolled by 200 dp minus the toolbar height, the toolbar and
                // status bar turn white with dark icons and the title appears. For example, at 3x
                // density 600 px minus a 168 px toolbar switches at 432 px.
                int height = DensityUtils.dp2px(200.0f) - toolbar.getHeight();
                if (height <= Math.abs(verticalOffset)) {
                    toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
                    backButton.setImageResource(R.drawable.icon_back_black);
                    toolbarTitle.setVisibility(View.VISIBLE);
                    StatusBarUtils.applyLightStyle(activity);
                    StatusBarUtils.setStatusBarColor(activity, Color.parseColor("#ffffff"));
                } else {
                    toolbar.setBackgroundColor(Color.parseColor("#00000000"));
                    backButton.setImageResource(R.drawable.icon_back_white1);
                    toolbarTitle.setVisibility(View.GONE);
                    StatusBarUtils.applyDarkStyle(activity);
                    StatusBarUtils.setStatusBarColor(activity, Color.parseColor("#00000000"));
                }
            }
        });
        if (storyInfo != null) {
            // Posting with a delay waits until the view is laid out and attached before the dialog
            // opens.
            toolbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showStoryDialog();
                }
            }, 500);
        }
    }

    /**
     * An empty URL or the literal text "null" hides the outfit layer and stops its light.
     * Otherwise clothLight's drawable must be an AnimationDrawable, since it is cast and started
     * before the image loads.
     */
    public void updateClothImage(String url) {
        if (!TextUtils.isEmpty(url) && !url.equals("null")) {
            clothAnimation = (AnimationDrawable) clothLight.getDrawable();
            clothLayout.setVisibility(View.VISIBLE);
            startClothAnimation();
            ImageLoader2.loadUrl(url, clothImage);
        } else {
            clothLayout.setVisibility(View.GONE);
            stopClothAnimation();
            clothAnimation = null;
        }
    }

    /**
     * Stops the light only while it runs; a null animation is ignored.
     */
    public void stopClothAnimation() {
        if (clothAnimation != null && clothAnimation.isRunning()) {
            clothAnimation.stop();
        }
    }


    /**
     * EventBus delivers on the main thread, so the view changes in updateClothImage run there;
     * only SHOW_CLOTH events with data are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(ChatEvent event) {
        if (event == null) {
            return;
        }
        if (event.getType() == ChatEvent.ChatEventType.SHOW_CLOTH) {
            if (event.getData() != null) {
                String url = (String) event.getData();
                updateClothImage(url);
            }
        }
    }

    /**
     * The three page callbacks forward pager motion to the indicator so its line and title colors
     * follow swipes.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        magicIndicator.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        magicIndicator.onPageScrollStateChanged(state);
    }

    /**
     * A single listener for the header views, the menu and dialog entries, and the popups; each
     * case checks the data it needs before acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_other_chat:
                if (userInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, ChatNewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("fuid", userInfo.getUid());
                    bundle.putString("favatar", userInfo.getAvatar());
                    bundle.putInt("relation", userInfo.getRelation());
                    bundle.putString("fnickname", userInfo.getUsername());
                    bundle.putInt("f_gender", userInfo.getGender());
                    bundle.putInt("skip_type", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.btn_other_follow:
                if (userInfo != null) {
                    // Relations 0 and 1 send a follow (action 0); relations 2 and 3 send an
                    // unfollow (action 1).
                    if (userInfo.getRelation() == 0 || userInfo.getRelation() == 1) {
                        followRequest(0);
                    } else if (userInfo.getRelation() == 2 || userInfo.getRelation() == 3) {
                        followRequest(1);
                    }
                }
                break;
            case R.id.tv_cancel_focus_on:
                if (userInfo != null) {
                    if (userInfo.getRelation() == 2 || userInfo.getRelation() == 3) {
                        followRequest(1);
                        focusPopup.dismiss();
                        focusPopup = null;
                    }
                }
                break;
            // A tap while subscribed only offers the cancel popup; a tap while not subscribed
            // subscribes at once.
            case R.id.btn_other_subscribe:
                if (subscribed) {
                    showCancelSubscribePopup();
                } else {
                    subscribeRequest(0);
                }
                break;
            // The popup entry removes the reminder and closes the popup; if the state changed
            // meanwhile, the tap does nothing.
            case R.id.tv_cancel_subscribe:
                if (subscribed) {
                    subscribeRequest(1);
                    cancelSubscribePopup.dismiss();
                    cancelSubscribePopup = null;
                }
                break;
            case R.id.tv_other_avatar_cancel:
                avatarDialog.dismiss();
                break;
            case R.id.tv_other_avatar_save:
                // The sheet is dismissed right away, while the save waits on the permission
                // result.
                requestStoragePermission();
                avatarDialog.dismiss();
                break;
            case R.id.iv_bg_image:
                if (userInfo == null) {
                    return;
                }
                showAvatarDialog();
                break;
            case R.id.iv_toolbar_back:
                activity.finish();
                break;
            case R.id.iv_top_func:
                // Rapid repeat taps are dropped so a double tap does not open two menus.
                if (Utils.isFastClick()) {
                    return;
                }
                showFuncMenu();
                break;
            case R.id.ll_card_func_report:
                showReportPopup();
                break;
            case R.id.ll_card_func_black:
                // This entry exists only in the menu, which showFuncMenu builds only while
                // userInfo is set.
                if (userInfo.getIn_blacklist() == 1) {
                    showBlacklistDialog(getString(R.string.cancel_block_user_alert));
                } else {
                    showBlacklistDialog(getString(R.string.block_user_alert));
                }
                break;
            case R.id.tv_card_other_copyId:
                if (userInfo != null) {
                    // Concatenating with an empty string turns the numeric show id into text for
                    // the clipboard.
                    copyId("" + userInfo.getReferee_showid());
                }
                break;
            case R.id.tv_card_other_follow_num:
            case R.id.tv_card_other_follow_text:
                if (userInfo == null) {
                    return;
                }
                Intent followIntent = new Intent(context, MyFollowActivity.class);
                followIntent.putExtra("id", userId);
                startActivity(followIntent);
                break;
            case R.id.tv_card_other_fans_num:
            case R.id.tv_card_other_fans_text:
                if (userInfo == null) {
                    return;
                }
                Intent fansIntent = new Intent(context, MyFansActivity.class);
                fansIntent.putExtra("id", userId);
                startActivity(fansIntent);
                break;
            case R.id.rl_other_contribute:
                if (userInfo == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, ContributionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", userId);
                bundle.putString("hiddenRank", hiddenRank);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Toggles the reminder directly, without the cancel popup; fast repeat taps are
            // ignored.
            case R.id.ll_subscribe:
                if (Utils.isFastClick()) {
                    return;
                }
                if (subscribed) {
                    subscribeRequest(1);
                } else {
                    subscribeRequest(0);
                }
                break;
            case R.id.rl_other_living_status:
            case R.id.ll_other_living_status:
                if (userInfo != null) {
                    // While the flag is set, the user stays in place and a message is shown
                    // instead of a room change.
                    if (isPushOrPull) {
                        Utils.showMessage("直播期间不能跳转房间哦");
                        return;
                    }
                    RoomEnterHelper.enterRoomWithUserRoute(context, userInfo.getRoomid(), userInfo.getBigAvatar(),
                            RoomEnterHelper.RoomEnterSource.CARD_PAGE_ENTER_ROOM.getValue());
                }
                break;
        }
    }

    /**
     * Fills the header from a fresh profile and then syncs the follow button. Live views depend on
     * the anchor and online flags: online anchors get the looping animation, offline anchors the
     * static status view, and everyone else no live view.
     */
    private void bindUserInfo(UserPageInfo userInfo) {
        nameText.setText(userInfo.getUsername());

        toolbarTitle.setText(userInfo.getUsername());
        toolbarTitle.setSelected(true);
        String originalUrl = userInfo.getAvatar();
        // An avatar URL containing "@" keeps the part before the first "@" and adds "@!" plus the
        // configured style, or "style_1000" when none is set. For example "a.jpg@200w" becomes
        // "a.jpg@!style_1000"; a URL starting with "@" is used unchanged.
        if (originalUrl != null && originalUrl.contains("@")) {
            String imageStyle = TextUtils.isEmpty(ResourceManager.getAvatarStyle()) ?
                    "style_1000" : ResourceManager.getAvatarStyle();
            String ImageUrl;
            if (originalUrl.split("@")[0].length() > 0) {
                ImageUrl = originalUrl.split("@")[0] + "@!" + imageStyle;
            } else {
                ImageUrl = originalUrl;
            }
            ImageLoader2.loadWithPlaceholder(context, ImageUrl, R.drawable.icon_login, R.drawable.icon_login, bgImage);
        } else {
            ImageLoader2.load(context, userInfo.getAvatar(), bgImage);
        }

        if (userInfo.getGender() == 1) {
            genderImage.setImageResource(R.drawable.icon_gender_boy);
        } else {
            genderImage.setImageResource(R.drawable.icon_gender_girl);
        }
        // ID, intro and counts are rewritten on every bind; the numbers become text by string
        // concatenation.
        showIdText.setText("ID:" + userInfo.getReferee_showid());
        introText.setText(GreetingFormatter.getInstance().format(userInfo.getIntro()));
        followNumText.setText(userInfo.getFollowings() + "");
        fansNumText.setText(userInfo.getFollowers() + "");
        sendDiamondText.setText(userInfo.getSpendmoney() + "");
        if (userInfo.getIs_anchor() == 1) {
            if (userInfo.getOnline() == 1) {
                livingStatusView.setVisibility(View.GONE);
                livingStatusLayout.setVisibility(View.VISIBLE);
                livingAnimation.setVisibility(View.VISIBLE);
                livingAnimation.playAnimation();
            } else {
                livingStatusView.setVisibility(View.VISIBLE);
                livingStatusLayout.setVisibility(View.GONE);
                livingAnimation.setVisibility(View.GONE);
                if (livingAnimation.isAnimating()) {
                    livingAnimation.cancelAnimation();
                }
            }
        } else {
            livingStatusView.setVisibility(View.GONE);
            livingStatusLayout.setVisibility(View.GONE);
            livingAnimation.setVisibility(View.GONE);
            if (livingAnimation.isAnimating()) {
                livingAnimation.cancelAnimation();
            }
        }
        updateFollowButton();
    }

    /**
     * Called from async callbacks, so it returns once the fragment is detached to avoid touching
     * views that are gone. Both the subscribe layout and the subscribe button switch backgrounds,
     * text, text color and icon together.
     */
    private void updateSubscribeView() {
        if (!this.isAdded() || getActivity() == null) {
            return;
        }
        if (!subscribed) {
            subscribeLayout.setBackgroundResource(R.drawable.icon_card_subscribe_bg);
            subscribeButton.setBackgroundResource(R.drawable.icon_other_unfollow);
            subscribeText.setText("开播提醒");
            subscribeText.setTextColor(Color.parseColor("#ffffff"));
            subscribeIcon.setImageResource(R.drawable.icon_other_quguanzhu);
        } else {
            subscribeLayout.setBackgroundResource(R.drawable.icon_card_subscribed_bg);
            subscribeButton.setBackgroundResource(R.drawable.icon_other_followed);
            subscribeText.setText("已开播提醒");
            subscribeText.setTextColor(Color.parseColor("#444444"));
            subscribeIcon.setImageResource(R.drawable.icon_other_guanzhu);
        }
    }

    /**
     * Makes the avatar a square as wide as the screen and the collapsing area 200 dp taller. The
     * live-status block sits 82 dp above the avatar's bottom and 12 dp from the right; for
     * example, a 1080 px screen at 3x gives a top margin of 834 px.
     */
    private void updateLayoutSize() {
        int width = DensityUtils.getScreenWidth();
        bgImage.getLayoutParams().height = width;
        collapsingToolbar.getLayoutParams().height = width + DensityUtils.dp2px(200.0f);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) liveStatusLayout.getLayoutParams();
        params.setMargins(0, width - DensityUtils.dp2px(82.0f), DensityUtils.dp2px(12.0f), 0);
        liveStatusLayout.setLayoutParams(params);
    }

    /**
     * Relations 0 and 1 get the not-followed background and all others the followed one; nothing
     * changes while no profile is loaded.
     */
    private void updateFollowButton() {
        if (userInfo != null) {
            if (userInfo.getRelation() == 0 || userInfo.getRelation() == 1) {
                followButton.setBackgroundResource(R.drawable.icon_other_quguanzhu_bg);
            } else {
                followButton.setBackgroundResource(R.drawable.icon_other_guanzhu_bg);
            }
        }
    }

    /**
     * Resyncs followState from relation and puts the result in the host activity's result intent,
     * with followType 1 for followed and 2 for not followed plus the user id, so the page that
     * opened this card can read it. The follow button is then redrawn.
     */
    private void updateRelationState() {
        int re = 0;
        if (relation == 2 || relation == 3) {
            followState = 2;
            re = 1;
        } else {
            followState = 1;
            re = 2;
        }
        Intent data = new Intent();
        data.putExtra("followType", re);
        data.putExtra("id", userId);
        activity.setResult(Activity.RESULT_OK, data);
        updateFollowButton();
    }

    /**
     * Resets all three slots to their default images first, so a shorter list leaves the later
     * slots on the defaults. Then up to three ranked avatars are loaded in order, and a null entry
     * keeps its slot's default.
     */
    private void updateFansRank(ArrayList<FansConsumInfo> fansRanks, String hiddenRank) {
        this.hiddenRank = hiddenRank;
        ImageLoader2.loadResource(context, R.drawable.icon_contribute_first_default_avatar,
                firstContributeImage);
        ImageLoader2.loadResource(context, R.drawable.icon_contribute_second_default_avatar,
                secondContributeImage);
        ImageLoader2.loadResource(context, R.drawable.icon_contribute_third_default_avatar,
                thirdContributeImage);
        if (fansRanks != null) {
            if (fansRanks.size() > 0 && fansRanks.get(0) != null) {
                ImageLoader2.loadAvatar(context, fansRanks.get(0).getAvatar(), firstContributeImage);
            }
            if (fansRanks.size() > 1 && fansRanks.get(1) != null) {
                ImageLoader2.loadAvatar(context, fansRanks.get(1).getAvatar(), secondContributeImage);
            }
            if (fansRanks.size() > 2 && fansRanks.get(2) != null) {
                ImageLoader2.loadAvatar(context, fansRanks.get(2).getAvatar(), thirdContributeImage);
            }
        }
    }
}
