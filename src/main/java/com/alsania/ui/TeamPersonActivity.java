/*
 * Shows the detail screen for one team (army group) identified by the "jid" extra, and lets the
 * user join it, toggle badge display and open related screens. onCreate inflates the layout and
 * init binds every view into fields and into parallel per-rank arrays. Each onResume starts two
 * loads: a signed POST for team info whose parsed map goes to bindTeamInfo, and a task with action
 * code 20021 whose reply reaches refresh through messageHandler and fills the contribution
 * ranking. Join and badge requests finish in handleActionResult, which reloads both on success.
 * The last responses are held in teamInfo, protectAnchorList and contributionList, and onClick
 * reads them to decide where taps lead.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetBaseParser;
import com.alsania.domain.GetTeamPersonParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.NotificationNumber;
import com.alsania.show.bean.TeamContributionBean;
import com.alsania.show.bean.TeamMemberListBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.show.bean.TeamProtectAnchorBean;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.ArmyBadgeView;
import com.alsania.view.ArmyManageDialog;
import com.alsania.view.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.TeamMassAdapter;
import app.common.AppPrefs;
import app.common.DensityUtils;
import app.request.TaskParams;
import app.response.ServerApi;

/**
 * 小队个人
 */
public class TeamPersonActivity extends BaseActivity implements
        View.OnClickListener, ArmyManageDialog.ArmyManageListener {
    /**
     * Group id read from the "jid" intent extra in init, 0 when the extra is absent; it is sent
     * with the team-info, contribution and join requests and passed to the protect-member and
     * manage screens.
     */
    private int armyGroupId;
    /**
     * Stays null until bindTeamInfo receives a successful response, and is replaced on every
     * reload; many click branches and showPopupMenu dereference it.
     */
    private TeamPersonBean teamInfo;
    /**
     * Stays -1 until the first successful bind, then holds the group id from the response rather
     * than from the intent; onClick passes it to TeamManagerActivity as "jid".
     */
    private int teamGroupId = -1;

    private ImageView teamIcon;
    private TextView titleText;
    private TextView teamNameText;
    private TextView jidText;
    private TextView personNumText;
    private TextView announcementText;
    private ImageView announcementEditIcon;
    private TextView commanderNameText;
    private TextView managerNumText;
    private TextView protectAnchorNumText;
    /**
     * Shown only while the user status is 0, and onClick acts on it only in that status, so in
     * practice it only sends the join request.
     */
    private TextView joinOrSignButton; // 申请加入或者签到
    private RelativeLayout rightLayout;
    private ImageView redDotView;
    private TextView noMassText;
    private RelativeLayout memberLayout; // 小队管理
    private LoginResultInfo loginInfo;
    private ImageView memberAvatar1; // 队群头像
    private ImageView memberAvatar2;
    private ImageView memberAvatar3;
    private ImageView memberAvatar4;
    private ImageView memberAvatar5;
    private LinearLayout memberIdLayout;
    /**
     * Replaced wholesale by the "memberList" value of each successful team-info response, so it
     * can become null when the response lacks that key.
     */
    private ArrayList<TeamMemberListBean> memberList = new ArrayList<TeamMemberListBean>();
    private ArmyBadgeView levelBadgeView; // 小队等级
    private ArmyBadgeView groupBadgeView;
    private ImageView levelImage; // 小队等级ICON

    private RelativeLayout protectLayoutOne; // 守护之星
    private RelativeLayout protectLayoutTwo;
    private RelativeLayout protectLayoutThree;

    private RelativeLayout protectNumLayout; // 守护小队
    private RelativeLayout medalUseLayout;
    private TextView honorValueText; // 荣誉值
    private TextView badgeUseText; // 勋章使用

    /**
     * Entries 0 to 2 feed the three protect slots; onClick checks the list size before indexing,
     * because a slot may have no entry.
     */
    private ArrayList<TeamProtectAnchorBean> protectAnchorList = new ArrayList<TeamProtectAnchorBean>();
    private ImageView protectHeadOne;
    private ImageView protectHeadTwo;
    private ImageView protectHeadThree;
    private TextView protectNameOne;
    private TextView protectNameTwo;
    private TextView protectNameThree;
    private TextView protectContributionOne;
    private TextView protectContributionTwo;
    private TextView protectContributionThree;
    private ImageView protectStatusOne; // 守护小队状态
    private ImageView protectStatusTwo;
    private ImageView protectStatusThree;

    /**
     * Index i here matches rank position i in the contribution arrays below; refresh replaces the
     * list on each successful contribution reply, and the onClick default branch reads it.
     */
    private ArrayList<TeamContributionBean> contributionList = new ArrayList<TeamContributionBean>();
    /**
     * The view arrays below are parallel arrays of ten entries filled in init, where index 0 is
     * the first rank position and index 9 the tenth.
     */
    private RelativeLayout[] contributionLayouts;
    private TextView[] contributionViews;
    private int[] contributionLayoutIds;
    private int[] contributionTextIds;
    private int[] rankIconIds;
    private ImageView[] rankIcons;
    private int[] rankNameIds;
    private TextView[] rankNameViews;
    /**
     * Holds -1 for the first three positions, which have no level icon; init stores null in
     * rankLevelIcons for those.
     */
    private int[] rankLevelIconIds;
    private ImageView[] rankLevelIcons;
    /**
     * Holds -1 for the first four positions; showContributionRanks looks the remaining views up by
     * id when it needs them.
     */
    private int[] rankFrameIds;
    /**
     * 队内贡献请求是否进行中
     */
    private boolean requestPending;
    /**
     * 小队群消息
     */
    private TeamMassAdapter memberAdapter;
    /**
     * Its adapter is created with null data in init.
     */
    private ListView massListView;
    /**
     * 当前登录用户的uid
     */
    private int currentUserId;

    /**
     * 重置守护排行首行UI
     */
    private void resetProtectRank() {
        // Clears the status icon backgrounds, sets the placeholder name text, blanks the
        // contribution numbers and hides the heads with INVISIBLE so the layout keeps its space.
        // Because showProtectAnchors runs this first, a shorter list than last time leaves the
        // unused slots as placeholders; for example, a list of two entries leaves slot three
        // reset.
        protectStatusOne.setBackgroundResource(0);
        protectStatusTwo.setBackgroundResource(0);
        protectStatusThree.setBackgroundResource(0);

        protectNameOne.setText("虚位以待");
        protectNameTwo.setText("虚位以待");
        protectNameThree.setText("虚位以待");

        protectContributionOne.setText("");
        protectContributionTwo.setText("");
        protectContributionThree.setText("");

        protectHeadOne.setVisibility(View.INVISIBLE);
        protectHeadTwo.setVisibility(View.INVISIBLE);
        protectHeadThree.setVisibility(View.INVISIBLE);
    }

    /**
     * 右上角列表popWindow
     */
    private void showPopupMenu() {
        // Needs teamInfo and loginInfo to be non-null. The dialog receives the role, user id,
        // group id and team name, and this activity as its listener, so it can call onSuccess; it
        // is shown full width at the bottom.
        DialogHelper selectorDialog = new DialogHelper();
        ArmyManageDialog pop = new ArmyManageDialog(this, selectorDialog,
                teamInfo.getArmyRole(), loginInfo.getUserId(), armyGroupId,
                teamInfo.getArmyName(), this);
        selectorDialog.showDialog(this, pop.createView(), 1f, Gravity.BOTTOM,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    private void loadContributionList() {
        // Drops a call while an earlier contribution request is in flight. refresh clears the flag
        // for any message it handles; if no reply ever reaches it, the flag stays set and later
        // calls do nothing.
        if (!requestPending) {
            requestPending = true;
            HashMap<Object, Object> param = new HashMap<Object, Object>();
            param.put("armyGroupId", armyGroupId);
            // The code 20021 must match the action that refresh checks for; the reply reaches
            // messageHandler, which passes msg.what to refresh as that action.
            this.addTask(new TaskParams(20021, param),
                    this, this.messageHandler);
        }
    }

    private void loadTeamInfo() {
        // Needs loginInfo, which onCreate sets before the first onResume calls this method; the
        // reply is parsed by GetTeamPersonParser into a map that bindTeamInfo binds.
        RequestParams params = new RequestParams();
        params.putInt("armyGroupId", armyGroupId);
        params.putInt("uid", loginInfo.getUserId());

        // Builds the request URL for the POST method from the service path; the same pattern
        // serves the badge and join requests.
        String url = BaseHttpRequest.buildSignedUrl("armyservice11/armygroupinfo/getarmygroupjoin.do",
                Request.Method.POST);
        GetTeamPersonParser parser = new GetTeamPersonParser();
        new BaseHttpRequest(url, params, parser, this).postText(new OnRequestFinishListener() {

            /**
             * Called when http request finished.
             */
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) object;
                // The map can be null, and bindTeamInfo handles that by only dismissing the
                // progress dialog.
                bindTeamInfo(map);
            }
        });
    }

    /**
     * 更新是否显示勋章
     */
    private void updateShowBadge(boolean isShowBadge) {
        // Sends 1 to show badges and 0 to hide them; onClick picks the value opposite to the
        // current showBadge.
        RequestParams params = new RequestParams();
        params.putInt("uid", loginInfo.getUserId());
        if (isShowBadge)
            params.putInt("isShowBadge", 1);
        else
            params.putInt("isShowBadge", 0);

        String url = BaseHttpRequest.buildSignedUrl("armyservice11/armygroupinfo/updateisShowBadge.do",
                Request.Method.POST);
        GetBaseParser parser = new GetBaseParser();
        new BaseHttpRequest(url, params, parser, this).postText(new OnRequestFinishListener() {

            /**
             * Called when http request finished.
             */
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) object;
                // Action type 3 selects the update-success toast.
                handleActionResult(map, 3);
            }
        });
    }

    // actionType 1 申请加入；2 签到；3 更改徽章接口提示
    private void handleActionResult(HashMap<Object, Object> map, int actionType) {
        // A null map is ignored with no message. Status 0 counts as success: it shows the toast
        // for the action type (1 apply, 2 sign, 3 badge) and reloads. Any other status shows the
        // server's message text.
        if (map != null) {
            int statusCode = (Integer) map
                    .get(ServerApi.statusCodeKey);
            String message = (String) map
                    .get(ServerApi.messageKey);
            if (statusCode == 0) {
                if (actionType == 1)
                    Utils.showToast(getResources().getString(
                            R.string.army_team_apply_success_tip));
                else if (actionType == 2)
                    Utils.showToast(getResources().getString(
                            R.string.army_team_sign_success_tip));
                else if (actionType == 3)
                    Utils.showToast(getResources().getString(
                            R.string.army_team_update_success_tip));
                // The reload makes the bound views reflect the change made on the server, such as
                // the new badge setting. The contribution reload is skipped if an earlier
                // contribution request is still pending.
                loadTeamInfo();
                loadContributionList();
            } else {
                Utils.showToast(message);
            }
        }
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the activity; it delivers the results of tasks queued by loadContributionList to refresh.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (messageHandler == null) {
                return;
            }
            // refresh casts params and map values; any exception from those casts is caught and
            // printed here, so a malformed reply does not escape handleMessage.
            try {
                refresh(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @SuppressWarnings("unchecked")
    private void bindTeamInfo(HashMap<Object, Object> map) {
        // Dismissed before the null check, so the progress dialog also closes when the request
        // yields no map.
        Utils.dismissProgressDialog(this);
        if (map != null) {
            int statusCode = (Integer) map
                    .get(ServerApi.statusCodeKey);
            String message = (String) map
                    .get(ServerApi.messageKey);
            // Success is tested against ServerApi.defaultCodeA here, while handleActionResult and
            // refresh compare the status with 0.
            if (statusCode == ServerApi.defaultCodeA) {
                memberList = (ArrayList<TeamMemberListBean>) map
                        .get("memberList");
                protectAnchorList = (ArrayList<TeamProtectAnchorBean>) map
                        .get("anchorMemberList");
                // Both lists are replaced before these checks, but a null or empty list skips
                // drawing, so the avatars and protect slots from the previous bind stay on screen.
                if (memberList != null && memberList.size() > 0)
                    showMemberAvatars(memberList);
                if (protectAnchorList != null && protectAnchorList.size() > 0)
                    showProtectAnchors(protectAnchorList);

                // The rest of this branch dereferences teamInfo, so a successful response must
                // carry a "teamperson" entry.
                teamInfo = (TeamPersonBean) map.get("teamperson");

                titleText.setText(teamInfo.getArmyName()
                        + getResources().getString(R.string.army_guard));
                // Stored for the member click, which sends it to TeamManagerActivity.
                teamGroupId = teamInfo.getArmyGroupId();
                teamNameText.setText(teamInfo.getArmyName());
                jidText.setText("ID:" + teamInfo.getShowArmyGroupId());
                commanderNameText.setText(getResources().getString(
                        R.string.army_team_commander)
                        + teamInfo.getCreateArmyUserName());
                // Shown as total over capacity, for example "12/50" for 12 members of 50.
                personNumText.setText(teamInfo.getTotalPerson() + "/"
                        + teamInfo.getContainPerson());
                honorValueText.setText(teamInfo.getTotalValue() + "");

                // The manager row shows the same total/capacity string as the person count.
                String managerString = teamInfo.getTotalPerson() + "/"
                        + teamInfo.getContainPerson();
                managerNumText.setText(managerString);
                // The values are joined through string conversion, so for example 3 and 5 give
                // "3/5", and a missing key appears as "null".
                String protectAnchorString = map.get("onshowAnchorNum") + "/"
                        + map.get("totalAnchorNum");
                protectAnchorNumText.setText(protectAnchorString);

                // 更新审核人数显示
                if (teamInfo.getArmyRole() == 0) {
                    // Role 0 zeroes the shared approve count; any other role takes "memberCount"
                    // from the response, and that cast needs the key present as an Integer.
                    NotificationNumber.getShareNotificationNum().setArmyApproveNum(0);
                } else {
                    NotificationNumber.getShareNotificationNum().setArmyApproveNum((Integer) map.get("memberCount"));
                }
                // Reads getArmyNum from the same shared object right after the approve count is
                // set, and shows the red dot only for a count above 0.
                if (NotificationNumber.getShareNotificationNum().getArmyNum() > 0)
                    redDotView.setVisibility(View.VISIBLE);
                else
                    redDotView.setVisibility(View.INVISIBLE);

                announcementText.setText(teamInfo.getAnnouncement());// 队群广播

                // BitmapImageListener places the loaded icon through Utils.getRoundedCornerBitmap.
                ImageLoader.getInstance(this)
                        .displayImage(
                                teamInfo.getArmyIcon(),
                                teamIcon,
                                new TeamPersonActivity.BitmapImageListener(teamIcon));

                // The level image uses the overload without a listener.
                ImageLoader.getInstance(this).displayImage(
                        teamInfo.getAppLevelImage(), levelImage);

                if (teamInfo.getUserStatus() == 0) { // 0：未申请；1：申请中；2：已加入
                    // Status 0 shows the join button and hides the right menu, status 1 hides
                    // both, and status 2 shows only the menu; any other value leaves both
                    // visibilities as they were.
                    joinOrSignButton.setVisibility(View.VISIBLE);
                    joinOrSignButton
                            .setBackgroundResource(R.drawable.army_sign_btn);
                    joinOrSignButton
                            .setText(getResources().getString(R.string.join));
                    rightLayout.setVisibility(View.GONE);
                } else if (teamInfo.getUserStatus() == 1) {
                    joinOrSignButton.setVisibility(View.INVISIBLE);
                    rightLayout.setVisibility(View.GONE);
                } else if (teamInfo.getUserStatus() == 2) {
                    rightLayout.setVisibility(View.VISIBLE);
                    joinOrSignButton.setVisibility(View.INVISIBLE);
                }

                // With showBadge 0 the open drawable is shown and a tap sends 1; with showBadge 1
                // the close drawable is shown and a tap sends 0. Other values leave the background
                // unchanged.
                if (teamInfo.getShowBadge() == 0)
                    badgeUseText
                            .setBackgroundResource(R.drawable.team_person_open);
                else if (teamInfo.getShowBadge() == 1)
                    badgeUseText
                            .setBackgroundResource(R.drawable.team_person_close);
                // This listener is attached only here, after teamInfo is assigned, so the badge
                // branch of onClick can read teamInfo without a null check.
                badgeUseText.setOnClickListener(this);

                levelBadgeView.setBadgeImage(teamInfo.getLevel(),
                        teamInfo.getLevelNumShow(), teamInfo.getAppLevelBgImage());
                groupBadgeView.setBadgeImage(teamInfo.getLevel(),
                        teamInfo.getLevelNumShow(), teamInfo.getAppLevelBgImage());

                // Like the badge listener, these three listeners are attached only after teamInfo
                // is set; the join and announcement branches of onClick rely on that.
                joinOrSignButton.setOnClickListener(this);
                memberIdLayout.setOnClickListener(this);
                announcementEditIcon.setOnClickListener(this);

                // Roles 1 and 2 see the edit icon; onClick checks the role again before opening
                // the editor.
                if (teamInfo.getArmyRole() == 2 || teamInfo.getArmyRole() == 1) {
                    announcementEditIcon.setVisibility(View.VISIBLE);
                } else {
                    announcementEditIcon.setVisibility(View.GONE);
                }

                // The medal row is shown only to joined members, that is, user status 2.
                if (teamInfo.getUserStatus() == 2) {
                    medalUseLayout.setVisibility(View.VISIBLE);
                } else {
                    medalUseLayout.setVisibility(View.GONE);
                }
            } else {
                // Shows the server's message text for a status other than the success code.
                Utils.showToast(message);
            }
        }
    }

    /**
     * 申请加入
     */
    private void applyJoinTeam() {
        // Posts the current user id with the group id; the reply goes through handleActionResult
        // as action 1.
        RequestParams params = new RequestParams();
        params.putInt("uid", loginInfo.getUserId());
        params.putInt("armyGroupId", armyGroupId);

        String url = BaseHttpRequest.buildSignedUrl("armyservice11/custarmygroupmemberapply/savearmygroupmemberapply.do",
                Request.Method.POST);
        GetBaseParser parser = new GetBaseParser();
        new BaseHttpRequest(url, params, parser, this).postText(new OnRequestFinishListener() {

            /**
             * Called when http request finished.
             */
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object object) {
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> map = (HashMap<Object, Object>) object;
                handleActionResult(map, 1);
            }
        });
    }

    /**
     * 加载群头像
     *
     * @param memberList
     */
    private void showMemberAvatars(ArrayList<TeamMemberListBean> memberList) {
        // Positions 0 to 4 map to the five avatar views, and the default branch ignores entries
        // past the fifth. A null entry gets the family_owner background instead of a loaded image.
        // A shorter list leaves the later avatar views as they were; for example, three entries
        // leave avatars 4 and 5 untouched.
        if (memberList == null)
            return;

        for (int i = 0; i < memberList.size(); i++) {
            TeamMemberListBean bean = memberList.get(i);

            switch (i) {
                case 0:
                    if (bean != null) {
                        // A non-null entry loads its avatar through the rounding listener and
                        // makes the view visible.
                        ImageLoader.getInstance(TeamPersonActivity.this)
                                .displayImage(bean.getAvatar(), memberAvatar1,
                                        new TeamPersonActivity.BitmapImageListener(memberAvatar1));
                        memberAvatar1.setVisibility(View.VISIBLE);
                    } else {
                        memberAvatar1.setBackgroundResource(R.drawable.family_owner);
                    }
                    break;

                case 1:
                    if (bean != null) {
                        ImageLoader.getInstance(TeamPersonActivity.this)
                                .displayImage(bean.getAvatar(), memberAvatar2,
                                        new TeamPersonActivity.BitmapImageListener(memberAvatar2));
                        memberAvatar2.setVisibility(View.VISIBLE);
                    } else {
                        memberAvatar2.setBackgroundResource(R.drawable.family_owner);
                    }
                    break;

                case 2:
                    if (bean != null) {
                        ImageLoader.getInstance(TeamPersonActivity.this)
                                .displayImage(bean.getAvatar(), memberAvatar3,
                                        new TeamPersonActivity.BitmapImageListener(memberAvatar3));
                        memberAvatar3.setVisibility(View.VISIBLE);
                    } else {
                        memberAvatar3.setBackgroundResource(R.drawable.family_owner);
                    }
                    break;

                case 3:
                    if (bean != null) {
                        ImageLoader.getInstance(TeamPersonActivity.this)
                                .displayImage(bean.getAvatar(), memberAvatar4,
                                        new TeamPersonActivity.BitmapImageListener(memberAvatar4));
                        memberAvatar4.setVisibility(View.VISIBLE);
                    } else {
                        memberAvatar4.setBackgroundResource(R.drawable.family_owner);
                    }
                    break;

                case 4:
                    if (bean != null) {
                        ImageLoader.getInstance(TeamPersonActivity.this)
                                .displayImage(bean.getAvatar(), memberAvatar5,
                                        new TeamPersonActivity.BitmapImageListener(memberAvatar5));
                        memberAvatar5.setVisibility(View.VISIBLE);
                    } else {
                        memberAvatar5.setBackgroundResource(R.drawable.family_owner);
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Resets all three slots first, so the slots are redrawn from this list alone; bindTeamInfo
     * only calls this with a non-empty list.
     */
    private void showProtectAnchors(ArrayList<TeamProtectAnchorBean> anchorList) {
        if (anchorList != null)
            resetProtectRank();

        // Only the first three entries are drawn, and later ones fall into the default branch.
        for (int i = 0; i < anchorList.size(); i++) {
            TeamProtectAnchorBean bean = anchorList.get(i);

            switch (i) {
                case 0:
                    // Statuses 1, 2 and 3 select the new, have and gone icons, and any other value
                    // hides the icon. The view is set VISIBLE first so that an icon hidden on an
                    // earlier bind reappears when the status is valid.
                    int occupyStatus = bean.getOccupyStatus();
                    protectStatusOne.setVisibility(View.VISIBLE);
                    if (occupyStatus == 1)
                        protectStatusOne
                                .setBackgroundResource(R.drawable.icon_team_protect_status_new);
                    else if (occupyStatus == 2)
                        protectStatusOne
                                .setBackgroundResource(R.drawable.icon_team_protect_status_have);
                    else if (occupyStatus == 3)
                        protectStatusOne
                                .setBackgroundResource(R.drawable.icon_team_protect_status_gone);
                    else
                        protectStatusOne.setVisibility(View.GONE);

                    protectNameOne.setText(bean.getNickName());
                    // A total of 0 hides the contribution text instead of showing "0".
                    if (bean.getToltalContribution() == 0)
                        protectContributionOne.setVisibility(View.INVISIBLE);
                    else
                        protectContributionOne.setText(bean.getToltalContribution()
                                + "");
                    protectHeadOne.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance(TeamPersonActivity.this).displayImage(
                            bean.getAvatar(),
                            protectHeadOne,
                            new TeamPersonActivity.BitmapImageListener(protectHeadOne));

                    // Only filled slots get a click listener; onClick then enters that anchor's
                    // room unless the anchor is the current user.
                    protectLayoutOne.setOnClickListener(this);
                    break;

                case 1:
                    // Same status and contribution mapping as slot one, applied to the second
                    // entry.
                    int occupyStatus2 = bean.getOccupyStatus();
                    protectStatusTwo.setVisibility(View.VISIBLE);
                    if (occupyStatus2 == 1)
                        protectStatusTwo
                                .setBackgroundResource(R.drawable.icon_team_protect_status_new);
                    else if (occupyStatus2 == 2)
                        protectStatusTwo
                                .setBackgroundResource(R.drawable.icon_team_protect_status_have);
                    else if (occupyStatus2 == 3)
                        protectStatusTwo
                                .setBackgroundResource(R.drawable.icon_team_protect_status_gone);
                    else
                        protectStatusTwo.setVisibility(View.GONE);

                    protectNameTwo.setText(bean.getNickName());
                    if (bean.getToltalContribution() == 0)
                        protectContributionTwo.setVisibility(View.INVISIBLE);
                    else
                        protectContributionTwo.setText(bean.getToltalContribution()
                                + "");

                    protectHeadTwo.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance(TeamPersonActivity.this).displayImage(
                            bean.getAvatar(),
                            protectHeadTwo,
                            new TeamPersonActivity.BitmapImageListener(protectHeadTwo));

                    protectLayoutTwo.setOnClickListener(this);
                    break;

                case 2:
                    // Same mapping again, applied to the third entry.
                    int occupyStatus3 = bean.getOccupyStatus();
                    protectStatusThree.setVisibility(View.VISIBLE);
                    if (occupyStatus3 == 1)
                        protectStatusThree
                                .setBackgroundResource(R.drawable.icon_team_protect_status_new);
                    else if (occupyStatus3 == 2)
                        protectStatusThree
                                .setBackgroundResource(R.drawable.icon_team_protect_status_have);
                    else if (occupyStatus3 == 3)
                        protectStatusThree
                                .setBackgroundResource(R.drawable.icon_team_protect_status_gone);
                    else
                        protectStatusThree.setVisibility(View.GONE);

                    protectNameThree.setText(bean.getNickName());
                    if (bean.getToltalContribution() == 0)
                        protectContributionThree.setVisibility(View.INVISIBLE);
                    else
                        protectContributionThree.setText(bean.getToltalContribution()
                                + "");

                    protectHeadThree.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance(TeamPersonActivity.this).displayImage(
                            bean.getAvatar(),
                            protectHeadThree,
                            new TeamPersonActivity.BitmapImageListener(protectHeadThree));

                    protectLayoutThree.setOnClickListener(this);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Sizes a level icon to 15 dp high with a width that keeps the bitmap's aspect ratio, plus a 4
     * dp right margin. The layout params are LinearLayout params, which suit a LinearLayout
     * parent.
     */
    private class SizedImageListener implements ImageListener {
        private ImageView imageView;
        private LinearLayout.LayoutParams layoutParams;

        public SizedImageListener(ImageView imageView) {
            this.imageView = imageView;
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onResponse(ImageContainer response, boolean isImmediate) {
            // Volley's ImageLoader can call onResponse immediately with a null bitmap while the
            // image is still loading; that call is skipped and the later call with the bitmap
            // sizes the view.
            if (response != null && response.getBitmap() != null) {
                // The width uses integer arithmetic before the dp conversion: a 60x20 bitmap gives
                // 15*60/20 = 45 dp, and a 50x30 bitmap gives 750/30 = 25 dp.
                layoutParams.height = DensityUtils.dpToPx(TeamPersonActivity.this, 15);
                layoutParams.width = DensityUtils.dpToPx(TeamPersonActivity.this,
                        15 * response.getBitmap().getWidth() / response.getBitmap().getHeight());
                layoutParams.rightMargin = DensityUtils.dpToPx(TeamPersonActivity.this, 4);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(response.getBitmap());
            }
        }

        /**
         * Load errors are ignored, so the icon keeps whatever it showed before.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }

    /**
     * Entry i of the list fills rank position i across all the parallel arrays. A null entry is
     * skipped, which leaves that position as it was. Level icons are drawn only from position 3
     * on, and frames only from position 4 on.
     */
    private void showContributionRanks(ArrayList<TeamContributionBean> contributionList) {
        if (contributionList == null)
            return;

        for (int i = 0; i < contributionList.size(); i++) {
            TeamContributionBean bean = contributionList.get(i);
            if (bean != null) {
                // The row is made visible and clickable; the onClick default branch maps a click
                // on it back to the same list index.
                if (contributionLayouts[i] != null) {
                    contributionLayouts[i].setVisibility(View.VISIBLE);
                    contributionLayouts[i].setOnClickListener(this);
                } else
                    contributionLayouts[i].setOnClickListener(null);

                rankNameViews[i].setText(bean.getNickName());
                contributionViews[i].setText(bean.getTotalContribution() + "");
                ImageLoader.getInstance(TeamPersonActivity.this).displayImage(
                        bean.getAvatar(),
                        rankIcons[i],
                        new TeamPersonActivity.BitmapImageListener(rankIcons[i]));
                // rankLevelIcons is null for indexes 0 to 2, so the top three ranks get no level
                // icon; the others load Utils.getImageUrl of the normal image through
                // SizedImageListener.
                if (rankLevelIcons[i] != null) {
                    ImageLoader.getInstance(TeamPersonActivity.this).displayImage(
                            Utils.getImageUrl(bean.getNormalImage()),
                            rankLevelIcons[i],
                            new SizedImageListener(rankLevelIcons[i]));
                }
                // rankFrameIds is -1 for indexes 0 to 3; for example, index 5 (the sixth rank)
                // shows the topsix foreground view.
                if (rankFrameIds[i] != -1) {
                    findViewById(rankFrameIds[i]).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void init() {
        // Read from prefs separately from loginInfo; onClick compares protect anchors' uids with
        // it so the user is not sent into their own room.
        currentUserId = AppPrefs.getLoginInfo(TeamPersonActivity.this).getUserId();
        Intent intent = getIntent();
        // Defaults to 0 when the "jid" extra is missing.
        armyGroupId = intent.getIntExtra("jid", 0);
        findViewById(R.id.btn_nav_left).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_nav_title);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_team_person_right);
        rightLayout.setOnClickListener(this);
        redDotView = (ImageView) findViewById(R.id.iv_team_person_red_dot);
        groupBadgeView = (ArmyBadgeView) this.findViewById(R.id.layout_team_group_badge);
        levelBadgeView = (ArmyBadgeView) this.findViewById(R.id.layout_team_person_level);
        medalUseLayout = (RelativeLayout) findViewById(R.id.rl_team_medal_use);

        // The order of these ids defines rank positions 0 to 9, and the onClick default branch
        // searches this same array to turn a clicked row back into an index.
        contributionLayoutIds = new int[]{
                R.id.rl_team_contribution1, R.id.rl_team_contribution2,
                R.id.rl_team_contribution3,
                R.id.rl_team_person_rank_topfour,
                R.id.rl_team_person_rank_topfive, R.id.rl_team_person_rank_topsix,
                R.id.rl_team_person_rank_topseven,
                R.id.rl_team_person_rank_topeight,
                R.id.rl_team_person_rank_topnine,
                R.id.rl_team_person_rank_topten};
        contributionLayouts = new RelativeLayout[contributionLayoutIds.length];
        for (int i = 0; i < contributionLayouts.length; i++) {
            contributionLayouts[i] = (RelativeLayout) findViewById(contributionLayoutIds[i]);
        }

        memberLayout = (RelativeLayout) findViewById(R.id.rl_team_person_member);
        teamIcon = (ImageView) findViewById(R.id.iv_team_person_icon);
        levelImage = (ImageView) findViewById(R.id.iv_level_image);
        //排行榜Icon
        rankIconIds = new int[]{
                R.id.iv_team_person_rank_one,
                R.id.iv_team_person_rank_two,
                R.id.iv_team_person_rank_three,
                R.id.rl_team_person_rank_topfour_icon,
                R.id.rl_team_person_rank_topfive_icon,
                R.id.rl_team_person_rank_topsix_icon,
                R.id.rl_team_person_rank_topseven_icon,
                R.id.rl_team_person_rank_topeight_icon,
                R.id.rl_team_person_rank_topnine_icon,
                R.id.rl_team_person_rank_topten_icon
        };
        rankIcons = new ImageView[rankIconIds.length];
        for (int i = 0; i < rankIcons.length; i++) {
            rankIcons[i] = (ImageView) findViewById(rankIconIds[i]);
        }
        //排行左侧等级
        rankLevelIconIds = new int[]{
                -1, -1, -1,
                R.id.iv_team_person_rank_topfour_levelicon,
                R.id.iv_team_person_rank_topfive_levelicon,
                R.id.iv_team_person_rank_topsix_levelicon,
                R.id.iv_team_person_rank_topseven_levelicon,
                R.id.iv_team_person_rank_topeight_levelicon,
                R.id.iv_team_person_rank_topnine_levelicon,
                R.id.iv_team_person_rank_topten_levelicon
        };
        // The -1 entries become null so showContributionRanks can skip the top three positions.
        rankLevelIcons = new ImageView[rankLevelIconIds.length];
        for (int i = 0; i < rankLevelIcons.length; i++) {
            if (rankLevelIconIds[i] == -1) {
                rankLevelIcons[i] = null;
            } else {

                rankLevelIcons[i] = (ImageView) findViewById(rankLevelIconIds[i]);
            }
        }
        //排行榜昵称
        rankNameIds = new int[]{
                R.id.tv_team_person_rank_name1,
                R.id.tv_team_person_rank_name2,
                R.id.tv_team_person_rank_name3,
                R.id.tv_team_person_rank_topfour_name,
                R.id.tv_team_person_rank_topfive_name,
                R.id.tv_team_person_rank_topsix_name,
                R.id.tv_team_person_rank_topseven_name,
                R.id.tv_team_person_rank_topeight_name,
                R.id.tv_team_person_rank_topnine_name,
                R.id.tv_team_person_rank_topten_name
        };
        rankNameViews = new TextView[rankNameIds.length];
        for (int i = 0; i < rankNameViews.length; i++) {
            rankNameViews[i] = (TextView) findViewById(rankNameIds[i]);
        }
        //排行榜贡献值
        contributionTextIds = new int[]{
                R.id.tv_team_person_rank_contribution1,
                R.id.tv_team_person_rank_contribution2,
                R.id.tv_team_person_rank_contribution3,
                R.id.tv_team_person_rank_topfour_contribution,
                R.id.tv_team_person_rank_topfive_contribution,
                R.id.tv_team_person_rank_topsix_contribution,
                R.id.tv_team_person_rank_topseven_contribution,
                R.id.tv_team_person_rank_topeight_contribution,
                R.id.tv_team_person_rank_topnine_contribution,
                R.id.tv_team_person_rank_topten_contribution
        };
        contributionViews = new TextView[contributionTextIds.length];
        for (int i = 0; i < contributionViews.length; i++) {
            contributionViews[i] = (TextView) findViewById(contributionTextIds[i]);
        }
        //排行榜第五名起的前景图
        rankFrameIds = new int[]{
                -1, -1, -1, -1,
                R.id.iv_team_person_rank_topfive_fg,
                R.id.iv_team_person_rank_topsix_fg,
                R.id.iv_team_person_rank_topseven_fg,
                R.id.iv_team_person_rank_topeight_fg,
                R.id.iv_team_person_rank_topnine_fg,
                R.id.iv_team_person_rank_topten_fg,
        };
        memberIdLayout = (LinearLayout) findViewById(R.id.ll_member_id);
        memberAvatar1 = (ImageView) findViewById(R.id.iv_member1);
        memberAvatar2 = (ImageView) findViewById(R.id.iv_member2);
        memberAvatar3 = (ImageView) findViewById(R.id.iv_member3);
        memberAvatar4 = (ImageView) findViewById(R.id.iv_member4);
        memberAvatar5 = (ImageView) findViewById(R.id.iv_member5);
        announcementEditIcon = (ImageView) findViewById(R.id.iv_team_person_announcement_update);
        noMassText = (TextView) findViewById(R.id.tv_team_no_mass);
        joinOrSignButton = (TextView) findViewById(R.id.tv_team_join_or_sign);
        managerNumText = (TextView) findViewById(R.id.tv_team_manager_num);
        protectAnchorNumText = (TextView) findViewById(R.id.tv_team_protect_anchor_num);
        teamNameText = (TextView) findViewById(R.id.tv_team_person_nickname);
        jidText = (TextView) findViewById(R.id.tv_team_person_jid);
        personNumText = (TextView) findViewById(R.id.tv_team_person_num);
        commanderNameText = (TextView) findViewById(R.id.tv_team_person_commander_name);
        announcementText = (TextView) findViewById(R.id.iv_team_person_announcement_content);

        protectHeadOne = (ImageView) findViewById(R.id.iv_team_protect_rank_head_one);
        protectHeadTwo = (ImageView) findViewById(R.id.iv_team_protect_rank_head_two);
        protectHeadThree = (ImageView) findViewById(R.id.iv_team_protect_rank_head_three);
        protectNameOne = (TextView) findViewById(R.id.tv_team_protect_rank_name_one);
        protectNameTwo = (TextView) findViewById(R.id.tv_team_protect_rank_name_two);
        protectNameThree = (TextView) findViewById(R.id.tv_team_protect_rank_name_three);
        protectContributionOne = (TextView) findViewById(R.id.tv_team_protect_rank_contribution_one);
        protectContributionTwo = (TextView) findViewById(R.id.tv_team_protect_rank_contribution_two);
        protectContributionThree = (TextView) findViewById(R.id.tv_team_protect_rank_contribution_three);

        protectStatusOne = (ImageView) findViewById(R.id.iv_team_protect_rank_status_one);
        protectStatusTwo = (ImageView) findViewById(R.id.iv_team_protect_rank_status_two);
        protectStatusThree = (ImageView) findViewById(R.id.iv_team_protect_rank_status_three);

        protectLayoutOne = (RelativeLayout) findViewById(R.id.rl_protect_contribution_one);
        protectLayoutTwo = (RelativeLayout) findViewById(R.id.rl_protect_contribution_two);
        protectLayoutThree = (RelativeLayout) findViewById(R.id.rl_protect_contribution_three);

        protectNumLayout = (RelativeLayout) findViewById(R.id.rl_team_protect_num);

        // These two listeners are set here, before any data arrives, so their onClick branches
        // check teamInfo for null.
        memberLayout.setOnClickListener(this);
        protectNumLayout.setOnClickListener(this);

        badgeUseText = (TextView) findViewById(R.id.team_badge_use);
        honorValueText = (TextView) findViewById(R.id.tv_team_honor_value);

        massListView = (ListView) findViewById(R.id.lv_team_mass);
        // The adapter starts with null data.
        memberAdapter = new TeamMassAdapter(TeamPersonActivity.this, null);
        massListView.setAdapter(memberAdapter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;

            case R.id.ll_member_id:
            case R.id.rl_team_person_member:
                // The member row can be tapped before the first bind, so the tap does nothing
                // until teamInfo is loaded.
                if (teamInfo == null)
                    break;
                Intent mintent = new Intent(TeamPersonActivity.this,
                        TeamManagerActivity.class);
                // Passes the group id from the response, not armyGroupId from the intent.
                mintent.putExtra("jid", teamGroupId);
                mintent.putExtra("name", teamInfo.getArmyName());
                startActivity(mintent);
                break;

            case R.id.rl_team_protect_num:
                if (teamInfo == null)
                    break;
                Intent intentNum = new Intent(TeamPersonActivity.this,
                        TeamProtectMemberActivity.class);
                // The protect-member screen gets the intent's group id and the role from the
                // loaded team info.
                intentNum.putExtra("armyId", armyGroupId);
                intentNum.putExtra("armyRole", teamInfo.getArmyRole());
                startActivity(intentNum);
                break;

            case R.id.rl_team_person_right:
                // showPopupMenu reads teamInfo, so this tap needs a completed bind.
                showPopupMenu();
                break;

            case R.id.tv_team_join_or_sign:
                // Only status 0 (not yet applied) sends a join request; this branch sends nothing
                // for other statuses.
                if (teamInfo.getUserStatus() == 0) // 申请加入
                    applyJoinTeam();
                break;

            case R.id.team_badge_use:
                // Sends the opposite of the current setting; the reload after success redraws the
                // toggle.
                if (teamInfo.getShowBadge() == 0)
                    updateShowBadge(true);
                else if (teamInfo.getShowBadge() == 1)
                    updateShowBadge(false);
                break;

            case R.id.rl_protect_contribution_one:
                // The size check covers slots with no entry, and the uid check keeps the user from
                // entering a room where the anchor is themself; each of the three slot branches
                // works the same way with indexes 0, 1 and 2.
                if (protectAnchorList != null && protectAnchorList.size() > 0
                        && protectAnchorList.get(0).getUid() != currentUserId)
                    RoomEnterHelper.enterRoomWithSource(this, protectAnchorList.get(0).getRoomId(), "");
                break;
            case R.id.rl_protect_contribution_two:
                if (protectAnchorList != null && protectAnchorList.size() > 1
                        && protectAnchorList.get(1).getUid() != currentUserId)
                    RoomEnterHelper.enterRoomWithSource(this, protectAnchorList.get(1).getRoomId(), "");
                break;
            case R.id.rl_protect_contribution_three:
                if (protectAnchorList != null && protectAnchorList.size() > 2
                        && protectAnchorList.get(2).getUid() != currentUserId)
                    RoomEnterHelper.enterRoomWithSource(this, protectAnchorList.get(2).getRoomId(), "");
                break;
            case R.id.iv_team_person_announcement_update:
                if (teamInfo.getArmyRole() == 2 || teamInfo.getArmyRole() == 1) {
                    int teamId = teamInfo.getArmyGroupId();
                    Intent announcementIntent = new Intent(TeamPersonActivity.this,
                            ArmyAnnouncementActivity.class);
                    announcementIntent.putExtra("armyGroupId", teamInfo.getArmyGroupId());
                    startActivity(announcementIntent);
                }
                break;
            default:
                // Any other id is looked up in contributionLayoutIds; position i maps to
                // contributionList entry i, and the bounds and null checks cover rank rows with no
                // data. The inner break only stops the search loop.
                for (int i = 0; i < contributionLayoutIds.length; i++) {
                    if (view.getId() == contributionLayoutIds[i]) {
                        if (contributionList != null && i < contributionList.size()
                                && contributionList.get(i) != null) { // 部分位置没有数据
                            // 进入个人信息
                            Intent in = new Intent(TeamPersonActivity.this,
                                    CardActivity.class);
                            in.putExtra("id", contributionList.get(i).getUid());
                            startActivity(in);
                        }
                        break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before init, which looks views up by id; loginInfo is set
        // before onResume starts the first requests that use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_person_layout);
        loginInfo = AppPrefs.getLoginInfo(TeamPersonActivity.this);
        init();

    }

    @Override
    protected void onResume() {
        // Reloads every time the screen returns to the foreground, so changes made in the manage,
        // announcement or other opened screens show up.
        super.onResume();
        loadTeamInfo();
        loadContributionList();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        // Cleared first, for every message, so a reply with a null map or a failure status still
        // lets the next contribution load go out. params[0] is the action code and params[1] the
        // parsed map from msg.obj.
        requestPending = false;
        int action = (Integer) params[0];
        HashMap<Object, Object> map = (HashMap<Object, Object>) params[1];
        if (map != null) {
            int statusCode = (Integer) map.get(ServerApi.statusCodeKey);
            String message = (String) map.get(ServerApi.messageKey);
            // Only action 20021 is handled. On status 0 the ranking is redrawn, but a null or
            // empty list leaves the previous rows on screen; on any other status the server's
            // message text is shown.
            if (action == 20021) {
                if (statusCode == 0) {
                    contributionList = (ArrayList<TeamContributionBean>) map.get("armyContribution");
                    if (contributionList != null && contributionList.size() > 0)
                        showContributionRanks(contributionList);
                } else {
                    Utils.showToast(message);
                }
            }
        }
    }

    @Override
    public void onSuccess() {
        // Callback from ArmyManageDialog; when it reports success this screen closes.
        finish();
    }

    /**
     * Puts each loaded image into its view through Utils.getRoundedCornerBitmap with a radius
     * argument of 0; load errors are ignored.
     */
    public class BitmapImageListener implements ImageListener {
        private ImageView imageView;

        public BitmapImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageContainer response, boolean isImmediate) {
            // Runs for every response Volley delivers, including an immediate one, and each call
            // replaces the view's image.
            imageView.setImageBitmap(Utils.getRoundedCornerBitmap(response.getBitmap(), 0));
        }
    }
}
