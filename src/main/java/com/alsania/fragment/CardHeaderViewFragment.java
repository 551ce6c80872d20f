/*
 * Builds the top section of a user card page: onCreateView inflates the layout once, caches its
 * views, sizes the cover image and the nickname from the screen width, and wires the click
 * handlers. Header taps open the profile screen, open the contribution screen, copy a referee show
 * id to the clipboard, or pass avatar taps to the host. Four tab views share one handler that
 * moves the highlight and reports the chosen index. The host activity becomes the
 * HeaderActionListener in onAttach, if it implements it, and is dropped in onDetach.
 */
package com.alsania.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.alsania.domain.FansConsumInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ContributionActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;

import app.common.AppPrefs;
import app.common.DensityUtils;
import app.common.StatusBarUtils;

//用户卡片主页头部Fragment
public class CardHeaderViewFragment extends Fragment {
    /**
     * Kept after the first inflation, so a later onCreateView returns the same view tree instead
     * of building and wiring a new one.
     */
    private View rootView;
    /**
     * Host activity cast to BaseActivity in onCreateView; used to start the profile screen for a
     * result on the user's own card.
     */
    private BaseActivity hostActivity;
    /**
     * Application context taken from the host; used to build intents and to read the saved login
     * info.
     */
    private Context context;

    public TextView nickNameText;
    private ImageLoader imageLoader;//图片加载器
    private LinearLayout userInfoLayout;
    public LinearLayout tabLayout;  // 用于显示Tab的横向线性父布局
    /**
     * 0 until a tab is tapped; 1 to 4 stand for the attention, photo, archive and fans tabs, and
     * this value is what onTabChanged receives.
     */
    private int selectedTab; // 当前选中的Tab索引
    private TextView signatureText;
    private ImageView genderIcon;
    private ImageView profileEditIcon;
    public ImageView coverImage;
    public ImageView headPortraitImage;
    public LinearLayout headView;
    /**
     * Screen width in pixels, set in onCreateView before initViews, which needs it to limit the
     * nickname width.
     */
    private int screenWidth;
    public RelativeLayout followFansLayout;
    private RelativeLayout anchorStateLayout;
    private ImageView anchorStateIcon;  // 主播状态图标
    private ImageView clothImage;
    private ImageView clothLightImage;  // 服装光效图标
    private RelativeLayout clothLayout;
    public TextView approveIdText;
    private TextView userIdText;
    private TextView copyUidText;
    /**
     * Compared with the logged-in user id to choose how the profile screen is started, and sent as
     * the "id" extra to both screens.
     */
    private int userId;
    /**
     * Passed unchanged as the "hiddenRank" extra to the contribution screen.
     */
    private String hiddenRank;
    /**
     * Read in onCreateView; the profile-edit click reads its user id, so it must be set by then.
     */
    private LoginResultInfo loginInfo;
    private LinearLayout idConsumptionLayout;
    private TextView consumptionText;

    private LinearLayout idConsumptionLayout1;
    private TextView consumptionText1;
    private TextView userIdText1;
    private TextView copyUidText1;
    private ArrayList<FansConsumInfo> fansConsumList = new ArrayList<>();

    private UserPageInfo userPageInfo;
    /**
     * Empty unless assigned; sent as the "v_url" extra to the profile screen.
     */
    private String videoUrl = "";

    // 计算昵称最大宽度时从屏幕宽度中预留的宽度（dp）
    private float maxNameWidthDp = 200f;

    // 事件回调接口
    public interface HeaderActionListener {
        /**
         * Called only on an avatar tap, and only when the host activity implements this interface.
         */
        void onAvatarClick();
        /**
         * Receives the 1 to 4 index kept in selectedTab.
         */
        void onTabChanged(int tabPosition);
    }

    /**
     * Null when the host does not implement the interface and after onDetach, so every call site
     * checks it first.
     */
    private HeaderActionListener listener;

    /**
     * One handler for five header views, which dispatches on the id of the tapped view.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_user_head_portrait:
                    if (listener != null) {
                        listener.onAvatarClick();
                    }
                    break;
                case R.id.iv_user_update_pf:
                    //查看和修改个人信息
                    Intent intent = new Intent(context, ProfileActivity.class);
                    Bundle bd = new Bundle();
                    // The profile screen gets the card's user id, the video url and the page info
                    // object as extras under these keys.
                    bd.putInt("id", userId);
                    bd.putString("v_url", videoUrl);
                    bd.putSerializable("pageInfo", userPageInfo);
                    intent.putExtras(bd);

                    //判断是否为自己
                    if (userId == loginInfo.getUserId()) {
                        hostActivity.startActivityForResult(intent, 512);
                    } else {
                        startActivity(intent);
                    }
                    break;
                // The follow, fans and visitor area opens the contribution screen with the user id
                // and the hiddenRank string.
                case R.id.ll_follow_fans_visitant:  //关注 粉丝 来访
                    //跳转贡献榜页面
                    Intent contributionIntent = new Intent();
                    contributionIntent.setClass(context, ContributionActivity.class);
                    Bundle contributionExtras = new Bundle();
                    contributionExtras.putInt("id", userId);
                    contributionExtras.putString("hiddenRank", hiddenRank);
                    contributionIntent.putExtras(contributionExtras);
                    startActivity(contributionIntent);
                    break;
                // Both copy buttons run the same action. The referee show id is joined with "" to
                // make a string, for example 12345 becomes "12345". Nothing happens while
                // userPageInfo is null.
                case R.id.tv_copy_uid:
                case R.id.tv_copy_uid1:
                    if (userPageInfo != null) {
                        copyToClipboard(userPageInfo.getReferee_showid() + "");
                    }
                    break;
            }
        }
    };

    /**
     * Uses getActivity(), so it only works while the fragment is attached. It puts a plain-text
     * clip labelled "text" and then shows a toast.
     */
    private void copyToClipboard(String content) {
        final ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", content);
        cm.setPrimaryClip(clip);
        //复制完成后弹吐司，提示“已复制ID”
        Utils.showToast("已复制ID");
    }

    //切换tab的点击事件
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case returns early when its tab is already selected, so a repeated tap neither
            // restyles the tabs nor calls onTabChanged. Otherwise it stores the new index,
            // highlights the tapped tab and dims the other three.
            switch (v.getId()) {
                case R.id.user_card_attention_tab:
                    if (selectedTab == 1) return; // 防止重复点击
                    selectedTab = 1;
                    updateTabState(R.id.user_card_attention_tab, true);
                    updateTabState(R.id.user_card_photo_tab, false);
                    updateTabState(R.id.user_card_archive_tab, false);
                    updateTabState( R.id.user_card_fans_tab, false);
                    break;
                case R.id.user_card_photo_tab:
                    if (selectedTab == 2) return; // 防止重复点击
                    selectedTab = 2;
                    updateTabState(R.id.user_card_attention_tab, false);
                    updateTabState(R.id.user_card_photo_tab, true);
                    updateTabState(R.id.user_card_archive_tab, false);
                    updateTabState(R.id.user_card_fans_tab, false);
                    break;
                case R.id.user_card_archive_tab:
                    if (selectedTab == 3) return; // 防止重复点击
                    selectedTab = 3;
                    updateTabState(R.id.user_card_attention_tab, false);
                    updateTabState(R.id.user_card_photo_tab, false);
                    updateTabState(R.id.user_card_fans_tab, false);
                    updateTabState(R.id.user_card_archive_tab, true);
                    break;
                case R.id.user_card_fans_tab:
                    if (selectedTab == 4) return; // 防止重复点击
                    selectedTab = 4;
                    updateTabState(R.id.user_card_attention_tab, false);
                    updateTabState(R.id.user_card_photo_tab, false);
                    updateTabState(R.id.user_card_archive_tab, false);
                    updateTabState(R.id.user_card_fans_tab,true);
                    break;
            }
            // An id that matches no case leaves selectedTab unchanged but still reports it to the
            // listener.
            if (listener != null) {
                listener.onTabChanged(selectedTab);
            }
        }
    };

    /**
     * Needs rootView and screenWidth to be set already, so it runs only from onCreateView after
     * both are assigned.
     */
    private void initViews() {
        //头部的封面图
        coverImage = (ImageView) rootView.findViewById(R.id.iv_card_head_cover);
        //头部的头像
        headPortraitImage = (ImageView) rootView.findViewById(R.id.iv_user_head_portrait);
        //编辑个人信息按钮
        profileEditIcon = (ImageView) rootView.findViewById(R.id.iv_user_update_pf);
        //关注、粉丝、来访
        followFansLayout = (RelativeLayout) rootView.findViewById(R.id.ll_follow_fans_visitant);
        headView = (LinearLayout) rootView.findViewById(R.id.ll_usercard_head_view);
        genderIcon = rootView.findViewById(R.id.iv_user_gender);
        nickNameText = rootView.findViewById(R.id.tv_user_nick_name);
        approveIdText = rootView.findViewById(R.id.tv_approve_id);
        userInfoLayout = rootView.findViewById(R.id.ll_user_info);
        signatureText = rootView.findViewById(R.id.tv_user_signature);
        anchorStateLayout = (RelativeLayout) rootView.findViewById(R.id.rlv_anchor_state);
        anchorStateIcon = (ImageView) rootView.findViewById(R.id.iv_anchor_state);
        clothLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cloth);
        clothImage = (ImageView) rootView.findViewById(R.id.iv_user_cloth);
        clothLightImage = (ImageView) rootView.findViewById(R.id.iv_cloth_light);
        tabLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_card_tab);
        idConsumptionLayout = (LinearLayout) rootView.findViewById(R.id.ll_id_consumption);
        idConsumptionLayout1 = (LinearLayout) rootView.findViewById(R.id.ll_id_consumption1);
        consumptionText = (TextView) rootView.findViewById(R.id.tv_user_consumption);
        consumptionText1 = (TextView) rootView.findViewById(R.id.tv_user_consumption1);
        userIdText = (TextView) rootView.findViewById(R.id.tv_user_id);
        userIdText1 = (TextView) rootView.findViewById(R.id.tv_user_id1);
        copyUidText = (TextView) rootView.findViewById(R.id.tv_copy_uid);
        copyUidText1 = (TextView) rootView.findViewById(R.id.tv_copy_uid1);

        // Only these five views use the header handler; the tab views get their own handler in
        // setTabListeners.
        followFansLayout.setOnClickListener(headerClickListener);
        headPortraitImage.setOnClickListener(headerClickListener);
        profileEditIcon.setOnClickListener(headerClickListener);
        copyUidText.setOnClickListener(headerClickListener);
        copyUidText1.setOnClickListener(headerClickListener);

        //计算封面距离父布局的高：height = screenWidth * 187 / 360;
        RelativeLayout.LayoutParams coverLayout = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        // The cover keeps a 360:187 shape across the screen width. The multiply happens before the
        // integer divide, so a 1080 px wide screen gives 1080*187/360 = 561 px.
        coverLayout.height = DensityUtils.getScreenWidth() * 187 / 360;
        coverImage.setLayoutParams(coverLayout);
        RelativeLayout.LayoutParams headViewParams = (RelativeLayout.LayoutParams) headView.getLayoutParams();
        // Pushes the head block below the status bar plus 50 dp, so it does not sit under the
        // system bar.
        headViewParams.topMargin = StatusBarUtils.getStatusBarHeight() + DensityUtils.dip2px(50);
        headView.setLayoutParams(headViewParams);

        // 计算并限制昵称最大宽度
        int reserved = DensityUtils.dip2px(maxNameWidthDp);
        // The nickname may use the screen width minus the 200 dp reserve. For example, if
        // dip2px(200) gives 600 on a 1080 px screen, the limit is 480 px.
        int maxWidth = screenWidth - reserved;
        nickNameText.setMaxWidth(maxWidth);
    }

    // 设置Tab点击监听器
    private void setTabListeners() {
        // All four tabs share tabClickListener, which tells them apart by view id.
        rootView.findViewById(R.id.user_card_attention_tab).setOnClickListener(tabClickListener);
        rootView.findViewById(R.id.user_card_photo_tab).setOnClickListener(tabClickListener);
        rootView.findViewById(R.id.user_card_archive_tab).setOnClickListener(tabClickListener);
        rootView.findViewById(R.id.user_card_fans_tab).setOnClickListener(tabClickListener);
    }

    //判断高亮，更改样式
    private void updateTabState(int tabResId, boolean isSelected) {
        // Each tab layout must contain the bottom line, the count text and the title text with
        // these ids, because they are looked up inside the tab view.
        View tab = rootView.findViewById(tabResId);
        ImageView bottomLine = tab.findViewById(R.id.iv_tab_category_bottom);
        TextView textNum = tab.findViewById(R.id.tv_card_head_show_num);
        TextView textTitle = tab.findViewById(R.id.tv_user_card_tab_category_title);

        // 确保可见
        tab.setVisibility(View.VISIBLE);
        // Selected tabs use the purple colour for both title and count; the others use grey.
        int colorSelected = Color.parseColor("#af41cf");
        int colorUnselected = Color.parseColor("#505050");
        int color = isSelected ? colorSelected : colorUnselected;

        if (isSelected) {
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the line's space, so tab heights do not change when
            // the selection moves.
            bottomLine.setVisibility(View.INVISIBLE);
        }
        textTitle.setTextColor(color);
        textNum.setTextColor(color);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the cached tree, so views are looked up and listeners set only once per fragment
        // instance.
        if (rootView != null) return rootView;
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_user_card_header_view, container, false);
        hostActivity = (BaseActivity) getActivity();
        context = hostActivity.getApplicationContext();
        screenWidth = DensityUtils.getScreenWidth();
        // Login info is read before initViews so it is ready by the time the profile click reads
        // it.
        loginInfo = AppPrefs.getLoginInfo(context);
        initViews();
        // Tab listeners are set after initViews, once rootView holds the inflated tree.
        setTabListeners(); // 初始化Tab监听器
        return rootView;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // The listener is taken from the attaching activity only when it implements
        // HeaderActionListener; otherwise it stays null.
        if (ctx instanceof HeaderActionListener) {
            listener = (HeaderActionListener) ctx;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to an activity it is no longer attached to.
        listener = null;
    }
}
