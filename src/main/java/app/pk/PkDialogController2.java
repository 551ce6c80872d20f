/*
 * Runs the PK dialogs of a live audio room: an invite list, a ranked-match card with its record
 * list, an appointment dialog for one or two target anchors, and a co-mic (link) dialog. Tab
 * clicks first pass a ban check, then set pkMode (0 rank, 1 appointment, 2 link, -1 invite list)
 * and swap dialogs. Buttons post JSON requests through ApiRequests, and each callback updates
 * pkState and calls the refresh method for the open dialog, which switches layouts by state and
 * reloads data. showPkDialog must run first because it sets roomId, which the request paths use.
 */
package app.pk;

import java.util.Locale;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.pk.PKAnchorInfoBean;
import com.alsania.domain.pk.PKDetailInfo;
import com.alsania.domain.pk.PKInviteBean;
import com.alsania.domain.pk.PKInviteList;
import com.alsania.domain.pk.PKRankRecord;
import com.alsania.domain.pk.PKRankRecordList;
import com.alsania.domain.pk.PKRecordInfo;
import com.alsania.domain.pk.PKingAnchorInfo;
import com.alsania.show.view.PkLockDialog;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import app.adapter.PkAnchorAdapter;
import app.adapter.PkInviteAdapter;
import app.adapter.PkRankRecordAdapter;
import app.adapter.PkRecordAdapter;
import app.common.AppPrefs;
import app.common.DensityUtils;
import app.common.ViewItemCallback;
import app.http.ApiRequests;

import com.drameren.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tracking.EventAction;
import tracking.EventBuilder;
import tracking.EventTracker;
import app.http.response.PkResponseCallback;
import app.http.response.PkResponseData;

import org.json.JSONException;
import org.json.JSONObject;

public class PkDialogController2 {
    /**
     * Holds the same object as activity, kept as a Context for inflating views, loading images and
     * reaching system services.
     */
    private Context context;
    private AudioShowActivity activity;
    /**
     * Read once in the constructor; its user id goes into every tracking event and into the
     * operateCmBeforePk request.
     */
    private LoginResultInfo loginInfo;

    /**
     * The only dialog helper that is reused: showPkDialog creates it once, while the other dialog
     * fields get a new DialogHelper each time they are shown.
     */
    private DialogHelper pkDialog;
    private DialogHelper rankDialog;
    private DialogHelper recordDialog;
    private DialogHelper linkDialog;
    private DialogHelper appointDialog;

    private PkInviteAdapter inviteAdapter;
    /**
     * Backing list of inviteAdapter, created anew by initInviteView; loadPkInvites clears and
     * refills it in place so the adapter keeps its reference.
     */
    private List<PKInviteBean> inviteList;

    /**
     * Adapter for the multi-anchor list in the appointment dialog, filled by refreshMultiStart
     * with every anchor except this room's.
     */
    private PkAnchorAdapter multiAdapter;
    /**
     * Set only by showPkDialog and used in request URLs and parameters, and to drop this room's
     * own anchor in refreshMultiStart.
     */
    private int roomId;

    private ImageView rankBack;
    private ImageView rankPkIcon;
    private ImageView appointBack;
    private ImageView linkBack;
    private TextView appointMultiText;
    private TextView appointMulti1Text;
    private TextView appointMultiStartBtn;
    private TextView appointFinishText;
    private TextView linkNickname1;
    private TextView linkNickname2;
    private TextView linkNickname3;
    private TextView linkBtnText;
    private TextView linkStatusText;
    private TextView linkFinishText;
    private TextView appointWaitText;
    private TextView appointStartBtn;
    private TextView appointHangUpText;
    private LinearLayout appointPrepareBtnLayout;
    /**
     * Countdown for the appointment start button; bindPkAnchors replaces it, and
     * refreshAppointState and the appointment dismiss listener cancel and null it.
     */
    private CountDownTimer appointCountdown;

    private RelativeLayout rankBtnLayout;
    private RelativeLayout appointBtnLayout;
    private RelativeLayout rankPrepareLayout;
    private LinearLayout rankPrepareBtnLayout;
    private EditText linkEdit;
    private TextView linkEtText;
    private EditText appointEdit1;
    private EditText appointEdit2;
    private TextView appointEtText;
    private TextView hangUpText;
    private TextView rankStartBtn;
    private TextView rankFinishText;
    private TextView rankWaitText;
    /**
     * Set true only after this side's ready request succeeds; while pkState is 2, the refresh
     * methods then show the wait text instead of the prepare buttons.
     */
    private boolean opponentReady;
    /**
     * Cleared by showPkDialog; while true, the three dismiss listeners stop their timers and skip
     * reopening or closing the invite dialog.
     */
    private boolean suppressDismissFlag;
    /**
     * Countdown for the rank start button, built by bindRankAnchors and cancelled by
     * refreshRankState or when the rank dialog closes.
     */
    private CountDownTimer rankCountdown;
    private TextView rankValue2;
    private TextView rankWinTimes2;
    private PkRecordAdapter appointAdapter;
    private TextView appointAppointBtnText;
    private TextView appointAppointStatusText;
    private ImageView appointAppointAvatar1;
    private TextView appointAppointNickname1;
    private ImageView appointAppointAvatar2;
    private TextView appointAppointNickname2;
    private ImageView appointAppointAvatar3;
    private TextView appointAppointNickname3;
    private ImageView appointAppointLevel1;
    private ImageView appointAppointLevel2;
    private ImageView appointAppointLevel3;
    private ImageView appointAppointVs;

    private LinearLayout appointAppointPrepareLayout;
    private LinearLayout appointAppointMultiPrepareLayout;
    private LinearLayout appointGiftLayout3;
    private LinearLayout linkPkingLayout;
    private LinearLayout appointLinkPkingLayout;
    private ImageView rankLevel1, rankLevel2;
    private RelativeLayout linkBtnLayout;
    private ImageView linkAvatar1, linkAvatar2, linkAvatar3;
    private ImageView linkLevel1, linkLevel2, linkLevel3;
    private ImageView linkVs;
    private LinearLayout linkGiftLayout3;
    private RelativeLayout currentAnchorLayout;
    private LinearLayout linkPrepareLayout;
    private PkRecordAdapter linkAdapter;
    private PkRankRecordAdapter recordAdapter;
    private PKAnchorInfoBean rankAnchor;
    private TextView rankLevelText;
    private TextView rankValueText;
    private TextView rankStreakText;
    private TextView rankBtnText;
    private TextView rankStatusText;
    private LinearLayout rankRecordLayout;
    private TextView randomRecordText;
    private List<PKAnchorInfoBean> linkList;
    private ImageView rankAvatar1, rankAvatar2;
    private TextView rankNickname1;
    private TextView rankNickname2;
    private TextView rankValue1;
    private TextView rankWinTimes1;
    private List<PKAnchorInfoBean> appointList;
    private List<PKRankRecord> recordList;
    private List<PKAnchorInfoBean> anchorList;
    /**
     * Shared state read by every refresh method and dismiss listener: 0 is the normal state and 1
     * matching (see refreshRankState); callbacks move it, for example createPk to 1,
     * acceptPkInvite and kickOffPk to 2, the cancel requests back to 0.
     */
    private int pkState;
    /**
     * Co-mic id taken from startCmPk or bindLinkAnchors; the link button sends it to cancelCm
     * while matching, and the link finish button sends it too.
     */
    private int linkCmId;
    /**
     * Room id of the other anchor, set by bindRankAnchors and sent only in tracking events.
     */
    private int fromRoomId;
    /**
     * Starts at -1 and is set by the tab handlers (0 rank, 1 appointment, 2 link) or to 1 by
     * acceptPkInvite; callbacks use it to decide which dialog to redraw.
     */
    private int pkMode;
    /**
     * Trimmed texts of the two appointment edits, saved when a search starts so refreshMultiStart
     * can show them; state 2 of refreshAppointState clears both.
     */
    private String appointTargetId1;
    private String appointTargetId2;
    private String linkTargetId;
    /**
     * PK id used by kickoff, cancel, hang-up tracking and loadPkInfo; set by createPk and
     * bindRankAnchors, and a value of 0 makes kickOffPk do nothing.
     */
    private int appointPkId;
    /**
     * True when createPk returned more than two anchors; state 1 of refreshAppointState then shows
     * the multi-anchor layout.
     */
    private boolean multiMode;
    /**
     * Set before a request is posted and cleared in its callback; click handlers return early
     * while it is true, so only one PK request runs at a time.
     */
    private boolean requestBusy;
    /**
     * Read only here, to pick the hang-up button background and to decide whether a hang-up click
     * sends operate 2 or shows a toast.
     */
    private boolean canHangUp;

    public PkDialogController2(AudioShowActivity activity) {
        // The initial values put the controller in state 0, with no mode and no multi-anchor PK,
        // before any dialog is shown.
        this.requestBusy = false;
        this.pkMode = -1;
        this.multiMode = false;
        this.pkState = 0;
        this.appointTargetId1 = "";
        this.appointTargetId2 = "";
        this.opponentReady = false;
        this.suppressDismissFlag = false;
        this.activity = activity;
        this.context = activity;
        this.loginInfo = AppPrefs.getLoginInfo(activity);
    }

    /**
     * 停止pk
     */
    private void cancelPk(int pkId, int showCancel) {
        // showCancel is 0 when the appointment cancel buttons call this and 1 when a finish button
        // does; requestBusy blocks other clicks until the reply arrives.
        requestBusy = true;
        Map<String, Object> params = new HashMap<>();
        params.put("pkId", pkId);
        params.put("roomId", roomId);
        params.put("showCancel", showCancel);

        ApiRequests.postJson("/v2/ygames/pk/cancel", params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        requestBusy = false;
                        // On success pkState goes back to 0, but only the appointment dialog is
                        // redrawn; leaving multiMode first makes the state-0 layout show the
                        // single-PK card. On failure the server message is shown and state is
                        // kept.
                        if (apiCode == 0) {
                            pkState = 0;
                            if (pkMode == 1) {
                                if (multiMode) {
                                    multiMode = false;
                                }
                                refreshAppointState();
                            }
                        } else {
                            Utils.showToast(message);
                        }
                    }
                });
    }

    /**
     * 取消连麦pk
     */
    private void cancelCm(int cmId) {
        // Used three ways: to refuse a link invite from the invite list (pkMode -1), to cancel a
        // link search, and to end a link PK. The co-mic id is in the path and the body is empty.
        requestBusy = true;
        Map<String, Object> params = new HashMap<>();
        ApiRequests.postJson(String.format(Locale.US, "/v2/ygames/cm/cancel/%d", cmId), params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        requestBusy = false;
                        if (apiCode == 0) {
                            pkState = 0;
                            // After the state is reset, link mode redraws the link dialog, while
                            // the invite list mode reloads invites only if that dialog is still
                            // open; other modes only change state.
                            if (pkMode == 2) {
                                refreshLinkState();
                            } else if (pkMode == -1 && pkDialog != null && pkDialog.isShowing()) {
                                loadPkInvites();
                            }
                        } else {
                            Utils.showToast(message);
                        }
                    }
                });
    }

    /**
     * 取消自动随机匹配
     */
    private void cancelAutoSearch() {
        // The request needs the grade from rankAnchor, which loadAnchorInfo fills, so nothing is
        // sent before that reply. A failed reply leaves the card unchanged and shows no toast.
        if (rankAnchor == null) {
            return;
        }
        requestBusy = true;
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("pkType", 1);
        params.put("drill", true);
        params.put("pkGrade", rankAnchor.getPkGrade());
        ApiRequests.postJson("/v2/ygames/pk/cancel/autosearch", params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        requestBusy = false;
                        // Success restores the idle rank card: start button text, status line
                        // hidden, back arrow shown again.
                        if (apiCode == 0) {
                            pkState = 0;
                            rankBtnText.setText("开始匹配");
                            rankStatusText.setVisibility(View.GONE);
                            rankBack.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Runs the tab action only when the room is allowed to play. It does not touch requestBusy, so
     * a tab click can fire while another request is pending.
     */
    private void checkBannedThen(final Runnable action) {
        Map<String, Object> params = new HashMap<>();
        ApiRequests.getJson(String.format(Locale.US, "/v2/ygames/banned/room/%d/info", roomId), params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        if (apiCode == 0) {
                            try {
                                JSONObject json = new JSONObject(result.data);
                                int inBlackList = json.getInt("inBlackList");
                                // A blacklisted room with a positive bannedDuration gets the lock
                                // dialog and the action is skipped; for example inBlackList 1 with
                                // bannedDuration 0 still runs the action.
                                if (inBlackList == 1) {
                                    long duration = json.getLong("bannedDuration");
                                    if (duration > 0) {
                                        new PkLockDialog(context, duration).show();
                                    } else {
                                        action.run();
                                    }
                                } else {
                                    action.run();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                String msg = TextUtils.isEmpty(message) ? "接口请求失败，请重试" : message;
                                Utils.showToast(msg);
                            }
                        } else {
                            String msg = TextUtils.isEmpty(message) ? "接口请求失败，请重试" : message;
                            Utils.showToast(msg);
                        }
                    }
                });
    }

    /**
     * 发起连麦pk
     */
    private void startCmPk(int roomId) {
        // The parameter shadows the roomId field: the path puts this room first and the target
        // second, so field 100 and target 200 give "/v2/ygames/cm/100/create/coomic/200".
        requestBusy = true;
        Map<String, Object> params = new HashMap<>();
        ApiRequests.postJson(String.format(Locale.US, "/v2/ygames/cm/%d/create/coomic/%d", this.roomId, roomId), params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        requestBusy = false;
                        // Success moves to state 1 and keeps the returned co-mic id so the link
                        // button can cancel this search; refreshLinkState then shows the matching
                        // layout.
                        if (apiCode == 0) {
                            pkState = 1;
                            PKingAnchorInfo pki = result.parse(PKingAnchorInfo.class);
                            linkCmId = pki.getBasedata().getCmId();
                            refreshLinkState();
                        } else {
                            Utils.showToast(message);
                        }
                    }
                });
    }

    /**
     * 主动发起pk请求
     */
    private void createPk(String roomIds, int pkType) {
        // In rank mode the string goes out under "roomId" with the cm flag; in the other modes
        // this room's id is sent as roomId and the comma-separated targets as roomIds.
        requestBusy = true;
        Map<String, Object> params = new HashMap<>();
        if (pkMode == 0) {
            params.put("roomId", roomIds);
            params.put("cm", 1);
            params.put("autoDrill", true);
        } else {
            params.put("roomId", roomId);
            params.put("roomIds", roomIds);
            params.put("autoDrill", true);
        }
        params.put("pkType", pkType);
        ApiRequests.postJson("/v2/ygames/pk/create", params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        requestBusy = false;
                        if (apiCode == 0) {
                            // In rank mode only state 0 is raised to 1, so a repeated reply does
                            // not overwrite a later state; the button turns into a cancel button
                            // and the back arrow is hidden while matching.
                            if (pkMode == 0) {
                                if (pkState == 0) {
                                    pkState = 1;
                                }
                                rankBtnText.setText("取消");
                                rankStatusText.setText("(匹配中...)");
                                rankStatusText.setVisibility(View.VISIBLE);
                                rankBack.setVisibility(View.GONE);
                            } else if (pkMode == 1) {
                                pkState = 1;
                                // Appointment mode stores the PK id and anchor list; more than two
                                // anchors (this room plus two targets) switch on multi mode before
                                // the redraw.
                                PKingAnchorInfo info = result.parse(PKingAnchorInfo.class);
                                appointPkId = info.getBasedata().getPkId();
                                anchorList = info.getAnchors();
                                multiMode = anchorList.size() > 2;

                                //多人pk修改倒计时
                                if (multiMode) {
                                    // For a multi-anchor PK the shared timeout from basedata is
                                    // copied onto each anchor, so every row uses the same
                                    // countdown.
                                    long pkTimeOut = info.getBasedata().getPkTimeOut();
                                    for (PKAnchorInfoBean anchor : anchorList) {
                                        anchor.setPkTimeOut(pkTimeOut);
                                    }
                                }
                                refreshAppointState();
                            } else {
                                pkState = 1;
                            }
                        } else {
                            Utils.showToast(message);
                        }
                    }
                });
    }

    /**
     * 加载anchorInfo
     */
    private void loadCmInfo() {
        // Three loaders hit the same co-mic info endpoint for this room and differ only in the
        // binder they call; failures and empty bodies are ignored.
        HashMap<String, Object> params = new HashMap<>();
        ApiRequests.getJson(String.format(Locale.US, "/v2/ygames/cm/info/%d", roomId), params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        if (apiCode == 0) {
                            PKingAnchorInfo pki = result.parse(PKingAnchorInfo.class);
                            if (pki != null) {
                                bindPkAnchors(pki);
                            }
                        }
                    }
                });
    }

    /**
     * 加载anchorInfo(rankDialog型)
     */
    private void loadCmInfoForRank() {
        // The rank variant fills the two-sided rank prepare card.
        HashMap<String, Object> params = new HashMap<>();
        ApiRequests.getJson(String.format(Locale.US, "/v2/ygames/cm/info/%d", roomId), params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        if (apiCode == 0) {
                            PKingAnchorInfo pki = result.parse(PKingAnchorInfo.class);
                            if (pki != null) {
                                bindRankAnchors(pki);
                            }
                        }
                    }
                });
    }

    /**
     * 加载anchorInfo(linkDialog型)
     */
    private void loadCmInfoForLink() {
        // The link variant also refreshes linkCmId through bindLinkAnchors.
        HashMap<String, Object> params = new HashMap<>();
        ApiRequests.getJson(String.format(Locale.US, "/v2/ygames/cm/info/%d", roomId), params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        if (apiCode == 0) {
                            PKingAnchorInfo pki = result.parse(PKingAnchorInfo.class);
                            if (pki != null) {
                                bindLinkAnchors(pki);
                            }
                        }
                    }
                });
    }

    /**
     * 加载当前主播的排位信息
     */
    private void loadAnchorInfo() {
        // Stores the reply in rankAnchor even when it is null, which also decides whether
        // cancelAutoSearch can send its request.
        HashMap<String, Object> params = new HashMap<>();
        ApiRequests.getJson(String.format(Locale.US, "/v2/ygames/pk/%d/anchorInfo", roomId), params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        if (apiCode == 0) {
                            rankAnchor = result.parse(PKAnchorInfoBean.class);
                            if (rankAnchor != null) {
                                bindRankInfo(rankAnchor);
                            }
                        }
                    }
                });
    }

    /**
     * 加载pk的详细信息
     */
    private void loadPkInfo(int pkId) {
        // Loads one PK by id; refreshAppointState uses it in states 4 and 5 with appointPkId.
        HashMap<String, Object> params = new HashMap<>();
        ApiRequests.getJson(String.format(Locale.US, "/v2/ygames/pk/%d", pkId), params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        if (apiCode == 0) {
                            PKingAnchorInfo pki = result.parse(PKingAnchorInfo.class);
                            if (pki != null) {
                                bindPkAnchors(pki);
                            }
                        }
                    }
                });
    }

    /**
     * 加载pk邀请列表
     */
    private void loadPkInvites() {
        // Requests the first 20 invites for this room; the list is cleared when the body or its
        // pks list is null, so stale rows disappear, while a failed reply keeps the current rows.
        HashMap<String, Object> params = new HashMap<>();
        params.put("startindex", 0);
        params.put("recordnum", 20);
        ApiRequests.getJson(String.format(Locale.US, "/v2/ygames/pk/%d/pks/cm", roomId), params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        if (apiCode == 0) {
                            PKInviteList pil = result.parse(PKInviteList.class);
                            if (pil != null && pil.getPks() != null) {
                                inviteList.clear();
                                inviteList.addAll(pil.getPks());
                            } else {
                                inviteList.clear();
                            }
                            inviteAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * 加载pk历史列表
     */
    private void loadPkHistory(final int pkType) {
        // pkType 0 fills the appointment history; any other value fills the link history (the link
        // dialog passes 5).
        HashMap<String, Object> params = new HashMap<>();
        ApiRequests.getJson(String.format(Locale.US, "/v2/ygames/pk/%d/pkhistory/%d", roomId, pkType), params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        if (apiCode == 0) {
                            PKRecordInfo pki = result.parse(PKRecordInfo.class);
                            if (pkType == 0) {
                                if (pki != null && pki.getPks() != null) {
                                    appointList.clear();
                                    appointList.addAll(pki.getPks());
                                } else {
                                    appointList.clear();
                                }
                                // Row actions are hidden while pkState is 1, so no new invite can
                                // be sent from history during a search.
                                appointAdapter.setShowAction(pkState != 1);
                                appointAdapter.notifyDataSetChanged();
                            } else {
                                if (pki != null && pki.getPks() != null) {
                                    linkList.clear();
                                    linkList.addAll(pki.getPks());
                                } else {
                                    linkList.clear();
                                }
                                linkAdapter.setShowAction(pkState != 1);
                                linkAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * 加载排位赛pk历史列表
     */
    private void loadRankRecords() {
        // Ranked history for this room; the empty-state layout is shown only when no record comes
        // back.
        HashMap<String, Object> params = new HashMap<>();
        ApiRequests.getJson(String.format(Locale.US, "/v2/ygames/pk/%d/pkhistory", roomId), params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        if (apiCode == 0) {
                            PKRankRecordList pkl = result.parse(PKRankRecordList.class);
                            if (pkl != null && pkl.getPks() != null && pkl.getPks().size() > 0) {
                                recordList.clear();
                                recordList.addAll(pkl.getPks());
                                rankRecordLayout.setVisibility(View.GONE);
                            } else {
                                recordList.clear();
                                rankRecordLayout.setVisibility(View.VISIBLE);
                            }
                            recordAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Turns show ids into room ids, then starts the PK for the current mode. For ids [101, 202]
     * the loop builds "101,202".
     */
    private void fetchAnchorsAndStart(List<Long> appointList, final boolean startPk) {
        requestBusy = true;
        String ids = "";
        for (int i = 0; i < appointList.size(); i++) {
            ids += String.valueOf(appointList.get(i));
            if (i != appointList.size() - 1) {
                ids += ",";
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("showIds", ids);
        ApiRequests.getJson("/v2/ygames/anchor/infos", params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        if (apiCode == 0) {
                            String str = result.getString("strList");
                            List<String> roomIds = new Gson().fromJson(str, new TypeToken<List<String>>() {
                            }.getType());
                            // An empty or missing list means no match; the server message is shown
                            // and requestBusy is cleared because no follow-up request will clear
                            // it.
                            if (roomIds == null || roomIds.size() == 0) {
                                Utils.showToast(message);
                                requestBusy = false;
                                return;
                            }
                            // Link mode uses only the first room id returned, since a co-mic PK
                            // has one target.
                            if (pkMode == 2) {
                                EventTracker.getInstance().track(EventBuilder.create().page("Room").module("PK").element("Enterid").action(EventAction.Click)
                                        .put("uid", loginInfo.getUserId())
                                        .put("roomid", roomId)
                                        .put("fromroomid", roomIds.get(0))
                                        .put("Pktype", 2).build());
                                if (startPk) {
                                    startCmPk(Integer.parseInt(roomIds.get(0)));
                                }
                            } else {
                                // Appointment mode joins every returned room id with commas, for
                                // example ["5", "9"] gives "5,9", and passes it to createPk with
                                // pkType 0.
                                String appointIds = "";
                                for (int i = 0; i < roomIds.size(); i++) {
                                    appointIds += roomIds.get(i);
                                    if (i != roomIds.size() - 1) {
                                        appointIds += ",";
                                    }
                                }
                                EventTracker.getInstance().track(EventBuilder.create().page("Room").module("PK").element("Enterid").action(EventAction.Click)
                                        .put("uid", loginInfo.getUserId())
                                        .put("roomid", roomId)
                                        .put("fromroomid", appointIds)
                                        .put("Pktype", 1).build());
                                if (startPk) {
                                    createPk(appointIds, 0);
                                }
                            }
                        } else {
                            Utils.showToast(message);
                            requestBusy = false;
                        }
                    }
                });
    }

    /**
     * Fills the appointment "in PK" card: this room's anchor goes first and the rest are sorted by
     * ascending room id. For anchors in rooms [50, 10, 30] with this room 30, the list becomes
     * [30, 10, 50].
     */
    private void bindPkAnchors(PKingAnchorInfo pki) {
        List<PKAnchorInfoBean> tempList = pki.getAnchors();
        // Rows are filled only when there are at least two anchors; the third row and vs icon
        // appear only when a third anchor exists.
        if (tempList.size() > 1) {
            // 当前主播roomId
            int currentRoomId = activity.getRoomId();
            // 先查找当前主播
            PKAnchorInfoBean currentAnchorBean = null;
            for (PKAnchorInfoBean cursorBean : tempList) {
                if (currentRoomId == cursorBean.getRoomId()) {
                    // 如果找到了,此处赋值并结束
                    currentAnchorBean = cursorBean;
                    break;
                }
            }
            if (currentAnchorBean != null) {
                // 移除集合中的当前主播(后面有add 保证结果正确)
                tempList.remove(currentAnchorBean);
            }
            // 排序
            Collections.sort(tempList,
                    (o1, o2) -> compareAnchorRoomIds(o1, o2));
            if (currentAnchorBean != null) {
                // 首个添加当前主播
                tempList.add(0, currentAnchorBean);
            }
            // Reads pki.getAnchors() again after sorting tempList; the rows follow the sorted
            // order only when that call returns the same list object.
            ImageLoader2.loadAvatar(context, pki.getAnchors().get(0).getAvatar(), appointAppointAvatar1);
            appointAppointNickname1.setText(pki.getAnchors().get(0).getNickname());
            if (!TextUtils.isEmpty(pki.getAnchors().get(0).getLevel())) {
                appointAppointLevel1.setVisibility(View.VISIBLE);
                ImageLoader2.loadLevel(context, pki.getAnchors().get(0).getLevel(), appointAppointLevel1);
            } else {
                appointAppointLevel1.setVisibility(View.GONE);
            }
            ImageLoader2.loadAvatar(context, pki.getAnchors().get(1).getAvatar(), appointAppointAvatar2);
            appointAppointNickname2.setText(pki.getAnchors().get(1).getNickname());
            if (!TextUtils.isEmpty(pki.getAnchors().get(1).getLevel())) {
                appointAppointLevel2.setVisibility(View.VISIBLE);
                ImageLoader2.loadLevel(context, pki.getAnchors().get(1).getLevel(), appointAppointLevel2);
            } else {
                appointAppointLevel2.setVisibility(View.GONE);
            }
            if (pki.getAnchors().size() > 2) {
                appointAppointVs.setVisibility(View.VISIBLE);
                appointGiftLayout3.setVisibility(View.VISIBLE);
                ImageLoader2.loadAvatar(context, pki.getAnchors().get(2).getAvatar(), appointAppointAvatar3);
                appointAppointNickname3.setText(pki.getAnchors().get(2).getNickname());
                if (!TextUtils.isEmpty(pki.getAnchors().get(2).getLevel())) {
                    appointAppointLevel3.setVisibility(View.VISIBLE);
                    ImageLoader2.loadLevel(context, pki.getAnchors().get(2).getLevel(), appointAppointLevel3);
                } else {
                    appointAppointLevel3.setVisibility(View.GONE);
                }
            } else {
                appointAppointVs.setVisibility(View.GONE);
                appointGiftLayout3.setVisibility(View.GONE);
            }
        }
        // 挂断按钮背景
        if (canHangUp) {
            appointHangUpText.setBackgroundResource(R.drawable.rank_pk_hang_up_bg);
        } else {
            appointHangUpText.setBackgroundResource(R.drawable.rank_pk_wait_bg);
        }
        // 设置倒计时
        if (pki.getBasedata().getTime() > 0) {
            int totalTime = (int) (pki.getBasedata().getTime());
            if (appointCountdown != null) {
                appointCountdown.cancel();
                appointCountdown = null;
            }
            // The total is converted to milliseconds and ticks every second; for time 15 the timer
            // runs 15000 ms, and the label shows the whole seconds left, such as 14s.
            appointCountdown = new CountDownTimer(totalTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks only update the label while the PK is in state 2, so the timer can
                    // keep running in other states without changing the text.
                    if (pkState == 2) {
                        appointStartBtn.setText("开始PK（" + millisUntilFinished / 1000 + "s）");
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            appointCountdown.start();
        }
    }

    /**
     * Builds the invite list view: the three tab entries go to the shared click listener, the list
     * gets a fresh backing list, and invites load at the end.
     */
    private void initInviteView(View v) {
        LinearLayout rankBtn = (LinearLayout) v.findViewById(R.id.ll_rank_pk);
        LinearLayout appointBtn = (LinearLayout) v.findViewById(R.id.ll_appoint_pk);
        LinearLayout linkBtn = (LinearLayout) v.findViewById(R.id.ll_link_pk);
        RecyclerView rl = (RecyclerView) v.findViewById(R.id.pk_dialog_recycler);
        rankBtn.setOnClickListener(tabClickListener);
        appointBtn.setOnClickListener(tabClickListener);
        linkBtn.setOnClickListener(tabClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rl.setLayoutManager(layoutManager);
        rl.setNestedScrollingEnabled(false);
        inviteList = new ArrayList<>();
        inviteAdapter = new PkInviteAdapter(context, inviteList);
        inviteAdapter.setListener(new ViewItemCallback() {
            @Override
            public void onItemClick(View v, Object o, int position) {
                // Both the fast-click check and requestBusy must pass, so an accept or refuse
                // cannot be sent twice while one is pending.
                if (Utils.isFastClick()) {
                    return;
                }
                if (requestBusy) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.tv_invite_accept: {
                        PKInviteBean pi = (PKInviteBean) o;
                        // pkWebType 0 marks an appointment invite; any other value is handled as a
                        // co-mic invite, and the tracking event records type 1 or 2 to match.
                        if (pi.getPkWebType() == 0) {
                            //appoint
                            EventTracker.getInstance().track(EventBuilder.create().page("Room").module("PK").element("PKList").action(EventAction.Click)
                                    .put("uid", loginInfo.getUserId())
                                    .put("roomid", roomId)
                                    .put("fromroomid", pi.getRoomId())
                                    .put("Pkid", pi.getPkId())
                                    .put("Pktype", 1).build());
                            acceptPkInvite(pi);
                        } else {
                            // link
                            EventTracker.getInstance().track(EventBuilder.create().page("Room").module("PK").element("PKList").action(EventAction.Click)
                                    .put("uid", loginInfo.getUserId())
                                    .put("roomid", roomId)
                                    .put("fromroomid", pi.getRoomId())
                                    .put("Pkid", pi.getPkId())
                                    .put("Pktype", 2).build());
                            acceptCmInvite(pi.getPkId());
                        }
                        break;
                    }
                    case R.id.tv_invite_refuse: {
                        PKInviteBean pi = (PKInviteBean) o;
                        // Refusing an appointment invite quits it on the server, while refusing a
                        // co-mic invite cancels it by its pk id through cancelCm.
                        if (pi.getPkWebType() == 0) {
                            rejectInvite(pi);
                        } else {
                            cancelCm(pi.getPkId());
                        }
                        break;
                    }
                }
            }
        });
        rl.setAdapter(inviteAdapter);
        loadPkInvites();
    }

    /**
     * Accepts a co-mic invite for this room; success only closes the invite dialog and leaves
     * pkState and pkMode as they were.
     */
    private void acceptCmInvite(int pkId) {
        requestBusy = true;
        HashMap<String, Object> params = new HashMap<>();
        ApiRequests.postJson(String.format(Locale.US, "/v2/ygames/cm/%d/accept/%d", roomId, pkId), params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        requestBusy = false;
                        if (apiCode == 0) {
                            dismissPkDialog();
                        } else {
                            Utils.showToast(message);
                        }
                    }
                });
    }

    /**
     * Creates the backing list and the adapter for the ranked record dialog; loadRankRecords fills
     * them afterwards.
     */
    private void initRankRecordView(View v) {
        recordList = new ArrayList<>();
        ImageView back = (ImageView) v.findViewById(R.id.iv_random_record_back);
        RecyclerView rl = (RecyclerView) v.findViewById(R.id.rank_pk_record_recycler);
        rankRecordLayout = (LinearLayout) v.findViewById(R.id.ll_rank_pk_record);
        back.setOnClickListener(tabClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rl.setLayoutManager(layoutManager);
        recordAdapter = new PkRankRecordAdapter(context, recordList);
        rl.setAdapter(recordAdapter);
    }

    /**
     * Sends the activity's room id rather than the roomId field. On success the controller enters
     * appointment mode in state 2.
     */
    private void acceptPkInvite(PKInviteBean pi) {
        requestBusy = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", activity.getRoomId());
        params.put("pkId", pi.getPkId());
        ApiRequests.postJson("/v2/ygames/pk/accept", params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        requestBusy = false;
                        if (apiCode == 0) {
                            dismissPkDialog();
                            pkMode = 1;
                            pkState = 2;
                            // The appointment dialog opens only when toRoomIds has no comma, that
                            // is, for a single target.
                            if (!pi.getToRoomIds().contains(",")) {
                                showAppointDialog(0);
                            }
                        } else {
                            ToastUtils.showShort(message);
                        }
                    }
                });
    }

    /**
     * Binds the rank card views and routes each of its clicks to the shared listener; the back
     * arrow is shown only in state 0 so it cannot be used during a search or PK.
     */
    private void initRankView(View v) {
        rankBack = (ImageView) v.findViewById(R.id.iv_rank_pk_back);
        rankPkIcon = (ImageView) v.findViewById(R.id.iv_rank_pk);
        rankLevelText = (TextView) v.findViewById(R.id.tv_rank_pk_level);
        rankValueText = (TextView) v.findViewById(R.id.tv_rank_pk_value);
        rankStreakText = (TextView) v.findViewById(R.id.tv_rank_pk_liansheng);
        rankBtnText = (TextView) v.findViewById(R.id.tv_rank_pk_btn);
        rankStatusText = (TextView) v.findViewById(R.id.tv_rank_pk_status);
        rankBtnLayout = (RelativeLayout) v.findViewById(R.id.rl_rank_pk_btn);
        randomRecordText = (TextView) v.findViewById(R.id.tv_random_pk_record);
        currentAnchorLayout = (RelativeLayout) v.findViewById(R.id.rl_current_anchor);
        rankPrepareLayout = (RelativeLayout) v.findViewById(R.id.rl_rank_pk_prepare);
        rankPrepareBtnLayout = (LinearLayout) v.findViewById(R.id.ll_rank_pk_prepare_btn);
        rankAvatar1 = (ImageView) v.findViewById(R.id.iv_rank_pk_anchor_avatar1);
        rankAvatar2 = (ImageView) v.findViewById(R.id.iv_rank_pk_anchor_avatar2);
        rankNickname1 = (TextView) v.findViewById(R.id.tv_rank_pk_anchor_nickname1);
        rankNickname2 = (TextView) v.findViewById(R.id.tv_rank_pk_anchor_nickname2);
        rankLevel1 = (ImageView) v.findViewById(R.id.iv_rank_pk_anchor_level1);
        rankLevel2 = (ImageView) v.findViewById(R.id.iv_rank_pk_anchor_level2);
        rankValue1 = (TextView) v.findViewById(R.id.tv_rank_pk_anchor_value1);
        rankValue2 = (TextView) v.findViewById(R.id.tv_rank_pk_anchor_value2);
        rankWinTimes1 = (TextView) v.findViewById(R.id.tv_rank_pk_anchor_wintimes1);
        rankWinTimes2 = (TextView) v.findViewById(R.id.tv_rank_pk_anchor_wintimes2);
        hangUpText = (TextView) v.findViewById(R.id.tv_hang_up);
        rankStartBtn = (TextView) v.findViewById(R.id.tv_rank_pk_start_btn);
        rankFinishText = (TextView) v.findViewById(R.id.tv_rank_pk_finish);
        rankWaitText = (TextView) v.findViewById(R.id.tv_rank_pk_wait);
        rankBack.setOnClickListener(tabClickListener);
        rankBtnLayout.setOnClickListener(tabClickListener);
        randomRecordText.setOnClickListener(tabClickListener);
        hangUpText.setOnClickListener(tabClickListener);
        rankStartBtn.setOnClickListener(tabClickListener);
        rankFinishText.setOnClickListener(tabClickListener);
        rankWaitText.setOnClickListener(tabClickListener);
        //卡片的初始化状态
        if (pkState == 0) {
            rankBack.setVisibility(View.VISIBLE);
        } else {
            rankBack.setVisibility(View.GONE);
        }

        refreshRankState();
    }

    /**
     * Switches the rank card layout by pkState. The states other than 2 cancel the countdown and
     * put back the plain start label, so a later prepare phase starts with a fresh timer.
     */
    private void refreshRankState() {
        switch (pkState) {
            case 0:
            case 1: {
                // 0:正常状态 1:匹配状态
                currentAnchorLayout.setVisibility(View.VISIBLE);
                rankPrepareLayout.setVisibility(View.GONE);
                rankPrepareBtnLayout.setVisibility(View.GONE);
                rankFinishText.setVisibility(View.GONE);
                rankWaitText.setVisibility(View.GONE);
                opponentReady = false;
                if (rankCountdown != null) {
                    rankCountdown.cancel();
                    rankCountdown = null;
                    rankStartBtn.setText("开始PK");
                }
                break;
            }
            // State 2 is the prepare phase: the two-sided card is shown with either the prepare
            // buttons or, once this side is ready, the wait text.
            case 2: {
                currentAnchorLayout.setVisibility(View.GONE);
                rankPrepareLayout.setVisibility(View.VISIBLE);
                rankFinishText.setVisibility(View.GONE);
                if (opponentReady) {
                    rankPrepareBtnLayout.setVisibility(View.GONE);
                    rankWaitText.setVisibility(View.VISIBLE);
                } else {
                    rankPrepareBtnLayout.setVisibility(View.VISIBLE);
                    rankWaitText.setVisibility(View.GONE);
                }
                break;
            }
            case 3: {
                currentAnchorLayout.setVisibility(View.VISIBLE);
                rankPrepareLayout.setVisibility(View.GONE);
                rankPrepareBtnLayout.setVisibility(View.GONE);
                rankFinishText.setVisibility(View.GONE);
                rankWaitText.setVisibility(View.GONE);
                opponentReady = false;
                if (rankCountdown != null) {
                    rankCountdown.cancel();
                    rankCountdown = null;
                    rankStartBtn.setText("开始PK");
                }
                break;
            }
            // State 4 shows the two-sided card without any buttons.
            case 4: {
                currentAnchorLayout.setVisibility(View.GONE);
                rankPrepareLayout.setVisibility(View.VISIBLE);
                rankPrepareBtnLayout.setVisibility(View.GONE);
                rankFinishText.setVisibility(View.GONE);
                rankWaitText.setVisibility(View.GONE);
                opponentReady = false;
                if (rankCountdown != null) {
                    rankCountdown.cancel();
                    rankCountdown = null;
                    rankStartBtn.setText("开始PK");
                }
                break;
            }case 5:{
                currentAnchorLayout.setVisibility(View.GONE);
                rankPrepareLayout.setVisibility(View.VISIBLE);
                rankPrepareBtnLayout.setVisibility(View.GONE);
                rankFinishText.setVisibility(View.VISIBLE);
                rankWaitText.setVisibility(View.GONE);
                if (rankCountdown != null) {
                    rankCountdown.cancel();
                    rankCountdown = null;
                    rankStartBtn.setText("开始PK");
                }
                break;
            }
        }
    }

    /**
     * Puts this room's anchor on the left of the rank card and stores the other room as
     * fromRoomId. Only indexes 0 and 1 are read, so at least two anchors are needed.
     */
    private void bindRankAnchors(PKingAnchorInfo pki) {
        appointPkId = pki.getBasedata().getPkId();
        // For anchors in rooms [7, 3] with this room 3, the check fails, so index 1 goes on the
        // left and fromRoomId becomes 7.
        if (activity.getRoomId() == pki.getAnchors().get(0).getRoomId()) {
            fromRoomId = pki.getAnchors().get(1).getRoomId();
            ImageLoader2.loadAvatar(context, pki.getAnchors().get(0).getAvatar(), rankAvatar1);
            rankNickname1.setText(pki.getAnchors().get(0).getNickname());
            if (!TextUtils.isEmpty(pki.getAnchors().get(0).getLevel())) {
                rankLevel1.setVisibility(View.VISIBLE);
                ImageLoader2.loadLevel(context, pki.getAnchors().get(0).getLevel(), rankLevel1);
            } else {
                rankLevel1.setVisibility(View.GONE);
            }
            rankValue1.setText("战力值:" + pki.getAnchors().get(0).getPkPower());
            rankWinTimes1.setText("连胜场次:" + pki.getAnchors().get(0).getWinTimes());

            ImageLoader2.loadAvatar(context, pki.getAnchors().get(1).getAvatar(), rankAvatar2);
            rankNickname2.setText(pki.getAnchors().get(1).getNickname());
            if (!TextUtils.isEmpty(pki.getAnchors().get(1).getLevel())) {
                rankLevel2.setVisibility(View.VISIBLE);
                ImageLoader2.loadLevel(context, pki.getAnchors().get(1).getLevel(), rankLevel2);
            } else {
                rankLevel2.setVisibility(View.GONE);
            }
            rankValue2.setText("战力值:" + pki.getAnchors().get(1).getPkPower());
            rankWinTimes2.setText("连胜场次:" + pki.getAnchors().get(1).getWinTimes());
        } else {
            fromRoomId = pki.getAnchors().get(0).getRoomId();
            ImageLoader2.loadAvatar(context, pki.getAnchors().get(1).getAvatar(), rankAvatar1);
            rankNickname1.setText(pki.getAnchors().get(1).getNickname());
            if (!TextUtils.isEmpty(pki.getAnchors().get(1).getLevel())) {
                rankLevel1.setVisibility(View.VISIBLE);
                ImageLoader2.loadLevel(context, pki.getAnchors().get(1).getLevel(), rankLevel1);
            } else {
                rankLevel1.setVisibility(View.GONE);
            }
            rankValue1.setText("战力值:" + pki.getAnchors().get(1).getPkPower());
            rankWinTimes1.setText("连胜场次:" + pki.getAnchors().get(1).getWinTimes());

            ImageLoader2.loadAvatar(context, pki.getAnchors().get(0).getAvatar(), rankAvatar2);
            rankNickname2.setText(pki.getAnchors().get(0).getNickname());
            if (!TextUtils.isEmpty(pki.getAnchors().get(0).getLevel())) {
                rankLevel2.setVisibility(View.VISIBLE);
                ImageLoader2.loadLevel(context, pki.getAnchors().get(0).getLevel(), rankLevel2);
            } else {
                rankLevel2.setVisibility(View.GONE);
            }
            rankValue2.setText("战力值:" + pki.getAnchors().get(0).getPkPower());
            rankWinTimes2.setText("连胜场次:" + pki.getAnchors().get(0).getWinTimes());
        }
        // 挂断按钮背景
        if (canHangUp) {
            hangUpText.setBackgroundResource(R.drawable.rank_pk_hang_up_bg);
        } else {
            hangUpText.setBackgroundResource(R.drawable.rank_pk_wait_bg);
        }
        // 设置倒计时
        if (pki.getBasedata().getTime() > 0) {
            int totalTime = (int) (pki.getBasedata().getTime());
            if (rankCountdown != null) {
                rankCountdown.cancel();
                rankCountdown = null;
            }
            rankCountdown = new CountDownTimer(totalTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (pkState == 2) {
                        rankStartBtn.setText("开始PK（" + millisUntilFinished / 1000 + "s）");
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            rankCountdown.start();
        }
    }

    /**
     * Quits an appointment invite with remove 0; on success every open dialog is refreshed, which
     * reloads invites and resets the appointment and link states.
     */
    private void rejectInvite(final PKInviteBean pi) {
        requestBusy = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", activity.getRoomId());
        params.put("pkId", pi.getPkId());
        params.put("remove", 0);
        ApiRequests.postJson("/v2/ygames/pk/anchorquit", params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        requestBusy = false;
                        if (apiCode == 0) {
                            refreshDialogs();
                        } else {
                            ToastUtils.showShort(message);
                        }
                    }
                });
    }

    /**
     * Starts a multi-anchor PK after one invitee accepted. With no PK id it returns before setting
     * requestBusy. Success leaves multi mode and moves to state 2, the two-anchor prepare view.
     */
    private void kickOffPk() {
        if (appointPkId == 0) {
            return;
        }
        requestBusy = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("pkId", appointPkId);
        ApiRequests.postJson("/v2/ygames/pk/kickoff", params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        requestBusy = false;
                        if (apiCode == 0) {
                            multiMode = false;
                            pkState = 2;
                            refreshAppointState();
                        }
                    }
                });
    }

    public void dismissAppointDialog() {
        if (appointDialog != null && appointDialog.isShowing()) {
            appointDialog.dismiss();
        }
    }


    /**
     * Binds the appointment dialog, which has three layouts: single prepare, multi-anchor prepare
     * and in-PK; refreshAppointState picks between them.
     */
    private void initAppointView(View v) {
        appointList = new ArrayList<>();
        appointBack = (ImageView) v.findViewById(R.id.iv_appoint_pk_back);
        appointBtnLayout = (RelativeLayout) v.findViewById(R.id.rl_appoint_pk_btn);
        appointAppointBtnText = (TextView) v.findViewById(R.id.tv_appoint_pk_btn);
        appointAppointStatusText = (TextView) v.findViewById(R.id.tv_appoint_pk_status);
        appointEdit1 = (EditText) v.findViewById(R.id.et_appoint_pk);
        appointEdit2 = (EditText) v.findViewById(R.id.et_appoint_pk1);
        appointEtText = (TextView) v.findViewById(R.id.tv_appoint_et);
        // 多人PK相关
        appointMulti1Text = (TextView) v.findViewById(R.id.tv_appoint_multi_pk1);
        appointMultiText = (TextView) v.findViewById(R.id.tv_appoint_multi_pk);
        appointMultiStartBtn = (TextView) v.findViewById(R.id.tv_appoint_multi_pk_start_btn);
        appointLinkPkingLayout = (LinearLayout) v.findViewById(R.id.ll_appoint_pk_pking);
        appointPrepareBtnLayout = (LinearLayout) v.findViewById(R.id.ll_appoint_pk_prepare_btn);
        appointWaitText = (TextView) v.findViewById(R.id.tv_appoint_pk_wait);
        appointAppointPrepareLayout = (LinearLayout) v.findViewById(R.id.ll_appoint_pk_prepare);
        appointAppointMultiPrepareLayout = (LinearLayout) v.findViewById(R.id.ll_appoint_multi_pk_prepare);
        appointAppointAvatar1 = (ImageView) v.findViewById(R.id.iv_appoint_pk_anchor_avatar1);
        appointAppointNickname1 = (TextView) v.findViewById(R.id.tv_appoint_pk_anchor_nickname1);
        appointAppointAvatar2 = (ImageView) v.findViewById(R.id.iv_appoint_pk_anchor_avatar2);
        appointAppointNickname2 = (TextView) v.findViewById(R.id.tv_appoint_pk_anchor_nickname2);
        appointAppointAvatar3 = (ImageView) v.findViewById(R.id.iv_appoint_pk_anchor_avatar3);
        appointAppointNickname3 = (TextView) v.findViewById(R.id.tv_appoint_pk_anchor_nickname3);
        appointAppointLevel1 = (ImageView) v.findViewById(R.id.iv_appoint_pk_anchor_level1);
        appointAppointLevel2 = (ImageView) v.findViewById(R.id.iv_appoint_pk_anchor_level2);
        appointAppointLevel3 = (ImageView) v.findViewById(R.id.iv_appoint_pk_anchor_level3);
        appointGiftLayout3 = (LinearLayout) v.findViewById(R.id.ll_appoint_pk_anchor_info3);
        appointAppointVs = (ImageView) v.findViewById(R.id.iv_appoint_vs1);
        appointFinishText = (TextView) v.findViewById(R.id.tv_appoint_pk_finish);
        RecyclerView rl = (RecyclerView) v.findViewById(R.id.appoint_pk_recycler);
        RecyclerView mulRL = (RecyclerView) v.findViewById(R.id.rv_appoint_multi_pk);


        appointBack.setOnClickListener(tabClickListener);
        appointBtnLayout.setOnClickListener(tabClickListener);
        v.findViewById(R.id.tv_appoint_multi_cancel_pk).setOnClickListener(tabClickListener);
        // The finish button is registered twice; the second call replaces the first listener with
        // the same one.
        appointFinishText.setOnClickListener(tabClickListener);
        appointFinishText.setOnClickListener(tabClickListener);
        appointHangUpText = (TextView) v.findViewById(R.id.tv_appoint_pk_hang_up);
        appointHangUpText.setOnClickListener(tabClickListener);
        appointStartBtn = (TextView) v.findViewById(R.id.tv_appoint_pk_start_btn);
        appointStartBtn.setOnClickListener(tabClickListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rl.setLayoutManager(layoutManager);
        appointAdapter = new PkRecordAdapter(context, appointList);
        appointAdapter.setClickListener(new ViewItemCallback() {
            @Override
            public void onItemClick(View v, Object o, int position) {
                if (Utils.isFastClick()) {
                    return;
                }
                if (requestBusy) {
                    return;
                }
                // A history row with a non-zero room id starts a PK on that room directly, without
                // the id lookup in fetchAnchorsAndStart; the first edit shows its show id and the
                // second edit is cleared.
                PKAnchorInfoBean pi = (PKAnchorInfoBean) o;
                if (pi.getRoomId() != 0) {
                    EventTracker.getInstance().track(EventBuilder.create().page("Room").module("PK").element("Invite").action(EventAction.Click)
                            .put("uid", loginInfo.getUserId())
                            .put("roomid", roomId)
                            .put("fromroomid", pi.getRoomId())
                            .put("Pktype", 1).build());
                    appointEdit1.setText(pi.getShowid() + "");
                    appointEdit2.setText("");
                    hideKeyboard(appointEdit1);
                    hideKeyboard(appointEdit2);
                    createPk(pi.getRoomId() + "", 0);
                }
            }
        });
        rl.setAdapter(appointAdapter);

        appointEtText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastClick()) {
                    return;
                }
                // The text over the edit only shows a toast while a request or PK is under way; in
                // state 0 it does nothing.
                if (pkState != 0) {
                    Utils.showToast("当前邀请发送中，无法更改ID");
                }
            }
        });

        appointWaitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showShort("您已点击开始");
            }
        });


        mulRL.setAdapter(multiAdapter = new PkAnchorAdapter());


        // Shows the cursor on touch and returns false so the EditText still handles the touch and
        // can open the keyboard; hideKeyboard hides the cursor again.
        appointEdit1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    appointEdit1.setCursorVisible(true);
                }
                return false;
            }
        });

        appointEdit2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    appointEdit2.setCursorVisible(true);
                }
                return false;
            }
        });

    }


    /**
     * Every caller starts the PK once the ids have been resolved.
     */
    private void startAppointPk(List<Long> ids) {
        fetchAnchorsAndStart(ids, true);
    }

    /**
     * Sorts by ascending room id: for rooms 300 and 120 the result is 180, which is positive, so
     * 120 comes first.
     */
    private static int compareLinkRoomIds(PKAnchorInfoBean o1, PKAnchorInfoBean o2) {
        int roomId1 = o1.getRoomId();
        int roomId2 = o2.getRoomId();
        return roomId1 - roomId2;
    }

    private static int compareAnchorRoomIds(PKAnchorInfoBean o1, PKAnchorInfoBean o2) {
        int roomId1 = o1.getRoomId();
        int roomId2 = o2.getRoomId();
        return roomId1 - roomId2;
    }

    public void dismissLinkDialog() {
        if (linkDialog != null && linkDialog.isShowing()) {
            linkDialog.dismiss();
        }
    }

    /**
     * Binds the link dialog; a history row with a non-zero room id starts a co-mic PK with that
     * room directly.
     */
    private void initLinkView(View v) {
        linkList = new ArrayList<>();
        linkBack = (ImageView) v.findViewById(R.id.iv_link_pk_back);
        linkEdit = (EditText) v.findViewById(R.id.et_link_pk);
        linkEtText = (TextView) v.findViewById(R.id.tv_link_et);
        linkPrepareLayout = (LinearLayout) v.findViewById(R.id.ll_link_pk_prepare);
        linkBtnLayout = (RelativeLayout) v.findViewById(R.id.rl_link_pk_btn);
        linkBtnText = (TextView) v.findViewById(R.id.tv_link_pk_btn);
        linkStatusText = (TextView) v.findViewById(R.id.tv_link_pk_status);
        linkPkingLayout = (LinearLayout) v.findViewById(R.id.ll_link_pk_pking);
        linkAvatar1 = (ImageView) v.findViewById(R.id.iv_link_pk_anchor_avatar1);
        linkNickname1 = (TextView) v.findViewById(R.id.tv_link_pk_anchor_nickname1);
        linkAvatar2 = (ImageView) v.findViewById(R.id.iv_link_pk_anchor_avatar2);
        linkNickname2 = (TextView) v.findViewById(R.id.tv_link_pk_anchor_nickname2);
        linkAvatar3 = (ImageView) v.findViewById(R.id.iv_link_pk_anchor_avatar3);
        linkNickname3 = (TextView) v.findViewById(R.id.tv_link_pk_anchor_nickname3);
        linkLevel1 = (ImageView) v.findViewById(R.id.iv_link_pk_anchor_level1);
        linkLevel2 = (ImageView) v.findViewById(R.id.iv_link_pk_anchor_level2);
        linkLevel3 = (ImageView) v.findViewById(R.id.iv_link_pk_anchor_level3);
        linkGiftLayout3 = (LinearLayout) v.findViewById(R.id.ll_link_pk_anchor_info3);
        linkVs = (ImageView) v.findViewById(R.id.iv_link_vs1);
        linkFinishText = (TextView) v.findViewById(R.id.tv_link_pk_finish);
        linkBack.setOnClickListener(tabClickListener);
        linkBtnLayout.setOnClickListener(tabClickListener);
        linkFinishText.setOnClickListener(tabClickListener);
        RecyclerView rl = (RecyclerView) v.findViewById(R.id.link_pk_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rl.setLayoutManager(layoutManager);
        linkAdapter = new PkRecordAdapter(context, linkList);
        linkAdapter.setClickListener(new ViewItemCallback() {
            @Override
            public void onItemClick(View v, Object o, int position) {
                if (Utils.isFastClick()) {
                    return;
                }
                if (requestBusy) {
                    return;
                }
                PKAnchorInfoBean pi = (PKAnchorInfoBean) o;
                if (pi.getRoomId() != 0) {
                    EventTracker.getInstance().track(EventBuilder.create().page("Room").module("PK").element("Invite").action(EventAction.Click)
                            .put("uid", loginInfo.getUserId())
                            .put("roomid", roomId)
                            .put("fromroomid", pi.getRoomId())
                            .put("Pktype", 2).build());
                    startCmPk(pi.getRoomId());
                }
            }
        });
        rl.setAdapter(linkAdapter);
        linkEtText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isFastClick()) {
                    return;
                }
                if (pkState != 0) {
                    Utils.showToast("当前邀请发送中，无法更改ID");
                }
            }
        });
    }

    /**
     * Stores the co-mic id, then orders the anchors the same way as bindPkAnchors: this room
     * first, the rest by ascending room id.
     */
    private void bindLinkAnchors(PKingAnchorInfo pki) {
        linkCmId = pki.getBasedata().getCmId();
        List<PKAnchorInfoBean> tempList = pki.getAnchors();
        if (tempList.size() > 1) {
            // 当前主播roomId
            int currentRoomId = activity.getRoomId();
            // 先查找当前主播
            PKAnchorInfoBean currentAnchorBean = null;
            for (PKAnchorInfoBean cursorBean : tempList) {
                if (currentRoomId == cursorBean.getRoomId()) {
                    // 如果找到了,此处赋值并结束
                    currentAnchorBean = cursorBean;
                    break;
                }
            }
            if (currentAnchorBean != null) {
                // 移除集合中的当前主播(后面有add 保证结果正确)
                tempList.remove(currentAnchorBean);
            }
            // 排序
            Collections.sort(tempList,
                    (o1, o2) -> compareLinkRoomIds(o1, o2));
            if (currentAnchorBean != null) {
                // 首个添加当前主播
                tempList.add(0, currentAnchorBean);
            }

            ImageLoader2.loadAvatar(context, pki.getAnchors().get(0).getAvatar(), linkAvatar1);
            linkNickname1.setText(pki.getAnchors().get(0).getNickname());
            if (!TextUtils.isEmpty(pki.getAnchors().get(0).getLevel())) {
                linkLevel1.setVisibility(View.VISIBLE);
                ImageLoader2.loadLevel(context, pki.getAnchors().get(0).getLevel(), linkLevel1);
            } else {
                linkLevel1.setVisibility(View.GONE);
            }
            ImageLoader2.loadAvatar(context, pki.getAnchors().get(1).getAvatar(), linkAvatar2);
            linkNickname2.setText(pki.getAnchors().get(1).getNickname());
            if (!TextUtils.isEmpty(pki.getAnchors().get(1).getLevel())) {
                linkLevel2.setVisibility(View.VISIBLE);
                ImageLoader2.loadLevel(context, pki.getAnchors().get(1).getLevel(), linkLevel2);
            } else {
                linkLevel2.setVisibility(View.GONE);
            }
            // Only the two-anchor case hides the third slot and the vs icon; a third anchor's row
            // is filled, but the slot's visibility is left as it was.
            if (tempList.size() > 2) {
                ImageLoader2.loadAvatar(context, pki.getAnchors().get(2).getAvatar(), linkAvatar3);
                linkNickname3.setText(pki.getAnchors().get(2).getNickname());
                if (!TextUtils.isEmpty(pki.getAnchors().get(2).getLevel())) {
                    linkLevel3.setVisibility(View.VISIBLE);
                    ImageLoader2.loadLevel(context, pki.getAnchors().get(2).getLevel(), linkLevel3);
                } else {
                    linkLevel3.setVisibility(View.GONE);
                }
            } else {
                linkGiftLayout3.setVisibility(View.GONE);
                linkVs.setVisibility(View.GONE);
            }
        }
    }

    public void dismissPkDialog() {
        if (pkDialog != null && pkDialog.isShowing()) {
            pkDialog.dismiss();
        }
    }

    public void dismissRecordDialog() {
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
    }

    public void dismissRankDialog() {
        if (rankDialog != null && rankDialog.isShowing()) {
            rankDialog.dismiss();
        }
    }

    /**
     * Does nothing on a null edit, so it is harmless if called before the view is bound.
     */
    private void setEditEnabled(EditText tv, boolean enabled) {
        if (tv == null) {
            return;
        }
        tv.setEnabled(enabled);
    }

    /**
     * Each tab handler logs the tab, sets pkMode, opens the new dialog and then closes the invite
     * list; setting the mode first lets later callbacks redraw the right dialog.
     */
    private void selectRankTab() {
        //排位赛
        EventTracker.getInstance().track(EventBuilder.create().page("Room").module("PK").element("PKTabs").action(EventAction.Click)
                .put("uid", loginInfo.getUserId())
                .put("roomid", roomId)
                .put("Pktype", 0).build());
        pkMode = 0;
        showRankDialogDefault();
        dismissPkDialog();
    }

    private void selectAppointTab() {
        //预约赛
        EventTracker.getInstance().track(EventBuilder.create().page("Room").module("PK").element("PKTabs").action(EventAction.Click)
                .put("uid", loginInfo.getUserId())
                .put("roomid", roomId)
                .put("Pktype", 1).build());
        pkMode = 1;
        showAppointDialog(0);
        dismissPkDialog();
    }

    /**
     * Needs at least one non-empty edit and no pending request. Each filled edit is trimmed and
     * parsed as a Long, so "1001 " and "" give [1001]; text that is not a whole number makes
     * Long.valueOf throw NumberFormatException.
     */
    private void checkAppointIdsThenStart() {
        if (TextUtils.isEmpty(appointEdit1.getText()) && TextUtils.isEmpty(appointEdit2.getText())) {
            Utils.showToast("请填写主播id");
            return;
        }
        if (requestBusy) {
            return;
        }

        appointTargetId1 = appointEdit1.getText().toString().trim();
        appointTargetId2 = appointEdit2.getText().toString().trim();
        List<Long> appointList = new ArrayList<>();
        if (!TextUtils.isEmpty(appointTargetId1)) {
            appointList.add(Long.valueOf(appointTargetId1));
        }
        if (!TextUtils.isEmpty(appointTargetId2)) {
            appointList.add(Long.valueOf(appointTargetId2));
        }

        hideKeyboard(appointEdit1);
        hideKeyboard(appointEdit2);
        startAppointPk(appointList);
    }


    private void selectLinkTab() {
        //连麦赛
        EventTracker.getInstance().track(EventBuilder.create().page("Room").module("PK").element("PKTabs").action(EventAction.Click)
                .put("uid", loginInfo.getUserId())
                .put("roomid", roomId)
                .put("Pktype", 2).build());
        pkMode = 2;
        showLinkDialog(0);
        dismissPkDialog();
    }

    /**
     * Builds a new appointment dialog each time; a non-zero anchor id is put in the first edit,
     * and the layout is refreshed for the current state before showing.
     */
    public void showAppointDialog(int defaultPkAnchor) {
        appointDialog = new DialogHelper();
        View v = View.inflate(context, R.layout.layout_appoint_pk_dialog, null);
        initAppointView(v);
        if (defaultPkAnchor != 0) {
            appointEdit1.setText(defaultPkAnchor + "");
        }
        refreshAppointState();
        if (activity != null && !activity.isFinishing()) {
            appointDialog.showDialogWithStyle(context, v, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(378.0f), 0, R.style.dialog_transparent);
            appointDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The countdown is stopped first so it does not outlive the dialog. Then state
                    // 0 reopens the invite list, state 1 closes it, and other states do nothing.
                    if (appointCountdown != null) {
                        appointCountdown.cancel();
                        appointCountdown = null;
                    }
                    if (suppressDismissFlag) {
                        return;
                    }
                    if (pkState == 0) {
                        showPkDialog(roomId);
                    } else if (pkState == 1) {
                        dismissPkDialog();
                    }
                }
            });
        }
    }

    /**
     * 对话框的退出逻辑
     * 正常返回则回到邀请列表
     */
    public void showLinkDialog(int defaultCm) {
        // Same flow as the appointment dialog, except there is no countdown to stop when it
        // closes.
        linkDialog = new DialogHelper();
        View v = View.inflate(context, R.layout.layout_link_pk_dialog, null);
        initLinkView(v);
        if (defaultCm != 0) {
            linkEdit.setText(defaultCm + "");
        }
        refreshLinkState();
        if (activity != null && !activity.isFinishing()) {
            linkDialog.showDialogWithStyle(context, v, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(378.0f), 0, R.style.dialog_transparent);
            linkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (suppressDismissFlag) {
                        return;
                    }
                    if (pkState == 0) {
                        showPkDialog(roomId);
                    } else if (pkState == 1) {
                        dismissPkDialog();
                    }
                }
            });
        }
    }

    /**
     * Entry point: records the room, clears the suppress flag and resets pkMode to -1. The helper
     * is reused, but the view is inflated and its invites reloaded on each call.
     */
    public void showPkDialog(int roomId) {
        this.roomId = roomId;
        suppressDismissFlag = false;
        if (pkDialog == null) {
            pkDialog = new DialogHelper();
        }
        View v = View.inflate(context, R.layout.layout_pk_dialog, null);
        initInviteView(v);
        pkMode = -1;
        if (activity != null && !activity.isFinishing()) {
            pkDialog.showDialogWithStyle(context, v, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(378.0f), 0, R.style.dialog_transparent);
        }
    }

    public void showRankDialogDefault() {
        showRankDialog(null);
    }

    /**
     * Chooses the data source by state: states 0 and 1 load the rank profile, state 2 loads co-mic
     * info, and other states bind the passed detail directly when one is given.
     */
    public void showRankDialog(PKDetailInfo pkDetailInfo) {
        rankDialog = new DialogHelper();
        View v = View.inflate(context, R.layout.layout_rank_pk_dialog, null);
        initRankView(v);
        if (pkState == 0 || pkState == 1) {
            loadAnchorInfo();
        } else if (pkState == 2) {
            loadCmInfoForRank();
        } else {
            if (pkDetailInfo != null) {
                PKingAnchorInfo pkingAnchorInfo = new PKingAnchorInfo();
                pkingAnchorInfo.setBasedata(pkDetailInfo.getPkData());
                pkingAnchorInfo.setAnchors(pkDetailInfo.getItems());
                bindRankAnchors(pkingAnchorInfo);
            }
        }
        if (activity != null && !activity.isFinishing()) {
            rankDialog.showDialogWithStyle(context, v, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(378.0f), 0, R.style.dialog_transparent);
            rankDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // On close the countdown is stopped; state 0 returns to the invite list and
                    // every other state closes it.
                    if (rankCountdown != null) {
                        rankCountdown.cancel();
                        rankCountdown = null;
                    }
                    if (suppressDismissFlag) {
                        return;
                    }
                    if (pkState == 0) {
                        showPkDialog(roomId);
                    } else {
                        dismissPkDialog();
                    }
                }
            });
        }
    }

    /**
     * Shows the ranked record dialog and starts loading its records before it appears; the list
     * fills when the reply arrives.
     */
    private void showRankRecordDialog() {
        recordDialog = new DialogHelper();
        View v = View.inflate(context, R.layout.layout_rank_pk_record_dialog, null);
        initRankRecordView(v);
        loadRankRecords();
        if (activity != null && !activity.isFinishing()) {
            recordDialog.showDialogWithStyle(context, v, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(378.0f), 0, R.style.dialog_transparent);
        }
    }

    /**
     * Reloads whichever dialogs are open. The appointment dialog goes back to state 0 unless it is
     * in state 5, so a finished PK keeps its finish button; the link dialog is reset to 0
     * unconditionally.
     */
    public void refreshDialogs() {
        if (pkDialog != null && pkDialog.isShowing()) {
            loadPkInvites();
        }
        if (appointDialog != null && appointDialog.isShowing()) {
            if (pkState != 5) {
                pkState = 0;
            }
            refreshAppointState();
        }
        if (linkDialog != null && linkDialog.isShowing()) {
            pkState = 0;
            refreshLinkState();
        }
    }

    /**
     * Hides the soft keyboard for the edit's window and also hides its cursor, which the touch
     * listeners show again on the next touch.
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.setCursorVisible(false);
    }

    /**
     * Switches the appointment layout by pkState. There is no case 3, so that state leaves the
     * views unchanged.
     */
    private void refreshAppointState() {
        switch (pkState) {
            // State 0 re-enables the first edit, hides the search status and reloads history; the
            // countdown is reset only if one exists.
            case 0: {//初始状态
                opponentReady = false;
                appointFinishText.setVisibility(View.GONE);
                appointAppointPrepareLayout.setVisibility(View.VISIBLE);
                appointAppointMultiPrepareLayout.setVisibility(View.GONE);
                appointLinkPkingLayout.setVisibility(View.GONE);
                appointBack.setVisibility(View.VISIBLE);

                appointAppointBtnText.setText("开始匹配");
                appointAppointStatusText.setVisibility(View.GONE);
                appointWaitText.setVisibility(View.GONE);
                appointPrepareBtnLayout.setVisibility(View.GONE);
                setEditEnabled(appointEdit1, true);
                appointEtText.setVisibility(View.GONE);
                loadPkHistory(0);
                if (appointCountdown != null) {
                    appointCountdown.cancel();
                    appointCountdown = null;
                    appointStartBtn.setText("开始PK");
                }
                break;
            }
            case 1: {//匹配中
                // A multi-anchor search shows the invitee list and start button from
                // refreshMultiStart; a single search shows the cancel button and locks the first
                // edit.
                if (multiMode) {//多人PK
                    appointAppointPrepareLayout.setVisibility(View.GONE);
                    appointAppointMultiPrepareLayout.setVisibility(View.VISIBLE);
                    appointLinkPkingLayout.setVisibility(View.GONE);
                    appointFinishText.setVisibility(View.GONE);
                    appointBack.setVisibility(View.GONE);
                    refreshMultiStart();
                } else {
                    opponentReady = false;
                    appointAppointPrepareLayout.setVisibility(View.VISIBLE);
                    appointAppointMultiPrepareLayout.setVisibility(View.GONE);
                    appointLinkPkingLayout.setVisibility(View.GONE);
                    appointFinishText.setVisibility(View.GONE);
                    appointBack.setVisibility(View.GONE);

                    appointWaitText.setVisibility(View.GONE);
                    appointAppointBtnText.setText("取消");
                    appointAppointStatusText.setText("(匹配中...)");
                    appointAppointStatusText.setVisibility(View.VISIBLE);
                    appointPrepareBtnLayout.setVisibility(View.GONE);
                    setEditEnabled(appointEdit1, false);
                    appointEtText.setVisibility(View.VISIBLE);
                    if (appointCountdown != null) {
                        appointCountdown.cancel();
                        appointCountdown = null;
                        appointStartBtn.setText("开始PK");
                    }
                    loadPkHistory(0);
                }
                break;
            }
            case 2: {
                // Entering the PK clears the saved target ids, so a later multi view falls back to
                // the room ids from the anchor list.
                appointTargetId1 = "";
                appointTargetId2 = "";
                appointAppointPrepareLayout.setVisibility(View.GONE);
                appointAppointMultiPrepareLayout.setVisibility(View.GONE);
                appointLinkPkingLayout.setVisibility(View.VISIBLE);
                appointBack.setVisibility(View.GONE);
                appointFinishText.setVisibility(View.GONE);
                if (opponentReady) {
                    appointPrepareBtnLayout.setVisibility(View.GONE);
                    appointWaitText.setVisibility(View.VISIBLE);
                } else {
                    appointPrepareBtnLayout.setVisibility(View.VISIBLE);
                    appointWaitText.setVisibility(View.GONE);
                }
                loadCmInfo();
                break;
            }
            // States 4 and 5 reload the PK by appointPkId; state 5 also shows the finish button.
            case 4: {
                opponentReady = false;
                appointAppointPrepareLayout.setVisibility(View.GONE);
                appointAppointMultiPrepareLayout.setVisibility(View.GONE);
                appointLinkPkingLayout.setVisibility(View.VISIBLE);
                appointBack.setVisibility(View.GONE);
                appointFinishText.setVisibility(View.GONE);
                appointWaitText.setVisibility(View.GONE);
                appointPrepareBtnLayout.setVisibility(View.GONE);
                loadPkInfo(appointPkId);
                if (appointCountdown != null) {
                    appointCountdown.cancel();
                    appointCountdown = null;
                    appointStartBtn.setText("开始PK");
                }
                break;
            }
            case 5: {
                opponentReady = false;
                appointAppointPrepareLayout.setVisibility(View.GONE);
                appointAppointMultiPrepareLayout.setVisibility(View.GONE);
                appointLinkPkingLayout.setVisibility(View.VISIBLE);
                appointBack.setVisibility(View.GONE);
                appointFinishText.setVisibility(View.VISIBLE);
                appointPrepareBtnLayout.setVisibility(View.GONE);
                appointWaitText.setVisibility(View.GONE);
                loadPkInfo(appointPkId);
                if (appointCountdown != null) {
                    appointCountdown.cancel();
                    appointCountdown = null;
                    appointStartBtn.setText("开始PK");
                }
                break;
            }
        }
    }

    /**
     * Switches the link layout by pkState. States 0 and 1 show the id form and reload the link
     * history; states 2 to 5 show the PK card and reload co-mic info.
     */
    private void refreshLinkState() {
        switch (pkState) {

            case 0: {//初始状态
                linkPrepareLayout.setVisibility(View.VISIBLE);
                linkPkingLayout.setVisibility(View.GONE);
                linkFinishText.setVisibility(View.GONE);
                linkBack.setVisibility(View.VISIBLE);
                linkBtnText.setText("开始匹配");
                linkStatusText.setVisibility(View.GONE);
                setEditEnabled(linkEdit, true);
                linkEtText.setVisibility(View.GONE);
                loadPkHistory(5);
                break;
            }
            case 1: {//匹配中
                linkPrepareLayout.setVisibility(View.VISIBLE);
                linkPkingLayout.setVisibility(View.GONE);
                linkFinishText.setVisibility(View.GONE);
                linkBack.setVisibility(View.GONE);
                linkBtnText.setText("取消");
                linkStatusText.setText("(匹配中...)");
                linkStatusText.setVisibility(View.VISIBLE);
                setEditEnabled(linkEdit, false);
                linkEtText.setVisibility(View.VISIBLE);
                loadPkHistory(5);
                break;
            }
            case 2: {
                linkPrepareLayout.setVisibility(View.GONE);
                linkPkingLayout.setVisibility(View.VISIBLE);
                linkFinishText.setVisibility(View.VISIBLE);
                linkBack.setVisibility(View.GONE);
                loadCmInfoForLink();
                break;
            }
            case 3: {
                linkPrepareLayout.setVisibility(View.GONE);
                linkPkingLayout.setVisibility(View.VISIBLE);
                linkFinishText.setVisibility(View.GONE);
                linkBack.setVisibility(View.GONE);
                loadCmInfoForLink();
                break;
            }
            // State 4 does not set the finish button's visibility, so it keeps whatever the
            // previous state left.
            case 4: {
                linkPrepareLayout.setVisibility(View.GONE);
                linkPkingLayout.setVisibility(View.VISIBLE);
                linkBack.setVisibility(View.GONE);
                loadCmInfoForLink();
                break;
            }
            case 5: {
                linkPrepareLayout.setVisibility(View.GONE);
                linkPkingLayout.setVisibility(View.VISIBLE);
                linkBack.setVisibility(View.GONE);
                linkFinishText.setVisibility(View.GONE);
                loadCmInfoForLink();
                break;
            }
        }
    }

    /**
     * Fills the rank profile; any non-zero pkState shows the matching look with a cancel button,
     * so only state 0 keeps the start button and back arrow.
     */
    private void bindRankInfo(PKAnchorInfoBean anchor) {
        rankLevelText.setText(anchor.getGradeName());
        rankValueText.setText("战力值:" + anchor.getPkPower());
        rankStreakText.setText("连胜场次:" + anchor.getWinTimes());
        if (pkState == 0) {
            rankBtnText.setText("开始匹配");
            rankStatusText.setVisibility(View.GONE);
            rankBack.setVisibility(View.VISIBLE);

        } else {
            rankBtnText.setText("取消");
            rankStatusText.setText("(匹配中...)");
            rankStatusText.setVisibility(View.VISIBLE);
            rankBack.setVisibility(View.GONE);

        }
    }

    /**
     * Lists every anchor except this room's and counts those whose status is 1. For anchors in
     * rooms 100 (this room), 200 (status 1) and 300 (status 0), the list is [200, 300] and the
     * count 1.
     */
    private void refreshMultiStart() {
        if (anchorList != null) {
            List<PKAnchorInfoBean> datas = new ArrayList<>();
            int readyCount = 0;
            if (multiAdapter != null) {
                for (PKAnchorInfoBean bean : anchorList) {
                    if (bean.getRoomId() != roomId) {
                        datas.add(bean);
                        if (bean.getStatus() == 1) {
                            readyCount++;
                        }
                    }
                }
                multiAdapter.setNewData(datas);
            }

            // The labels show the typed ids when both were saved; otherwise, with two or more
            // listed anchors, they fall back to the first two room ids.
            if (!TextUtils.isEmpty(appointTargetId1) && !TextUtils.isEmpty(appointTargetId2)) {
                appointMultiText.setText(appointTargetId1);
                appointMulti1Text.setText(appointTargetId2);
            } else if (datas.size() >= 2) {
                appointMultiText.setText(datas.get(0).getRoomId() + "");
                appointMulti1Text.setText(datas.get(1).getRoomId() + "");
            }

            // With nobody ready the button only shows a toast. With exactly one ready it goes to
            // the shared listener and kickOffPk. With two or more its listener is removed.
            if (readyCount == 0) {
                appointMultiStartBtn.setText("立即开始PK");
                appointMultiStartBtn.setSelected(false);
                appointMultiStartBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showShort("别急，还没人接受你的邀请");

                    }
                });
            } else if (readyCount == 1) {
                appointMultiStartBtn.setText("立即开始2人PK");
                appointMultiStartBtn.setSelected(true);

                appointMultiStartBtn.setOnClickListener(tabClickListener);
            } else {
                appointMultiStartBtn.setText("立即开始PK");
                appointMultiStartBtn.setSelected(true);
                appointMultiStartBtn.setOnClickListener(null);
            }
        }
    }

    /**
     * Shared listener for the dialog buttons; one fast-click check covers all of them, and most
     * request cases also check requestBusy.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                //排位赛
                case R.id.ll_rank_pk: {
                    // The tab entries go through the ban check, which opens the chosen dialog only
                    // when the room is not locked.
                    checkBannedThen(() -> selectRankTab());
                    break;
                }
                case R.id.iv_rank_pk_back: {
                    dismissRankDialog();
                    break;
                }
                case R.id.ll_appoint_pk: {
                    checkBannedThen(() -> selectAppointTab());
                    break;
                }
                case R.id.iv_appoint_pk_back: {
                    dismissAppointDialog();
                    break;
                }
                case R.id.ll_link_pk: {
                    checkBannedThen(() -> selectLinkTab());
                    break;
                }
                case R.id.iv_link_pk_back: {
                    dismissLinkDialog();
                    break;
                }
                // The appointment button and the multi cancel button share this case: in state 1
                // they cancel the current PK, and otherwise they validate the ids and start a
                // search.
                case R.id.rl_appoint_pk_btn:
                case R.id.tv_appoint_multi_cancel_pk:
                    if (pkState == 1) {//取消
                        if (requestBusy) {
                            return;
                        }
                        cancelPk(appointPkId, 0);
                    } else {
                        checkAppointIdsThenStart();
                    }
                    break;
                // In state 1 the link button cancels the search by co-mic id. Otherwise it parses
                // the single typed id, which must be a whole number, and starts the lookup.
                case R.id.rl_link_pk_btn: {//匹配
                    if (pkState == 1) {
                        if (requestBusy) {
                            return;
                        }
                        cancelCm(linkCmId);
                    } else {
                        if (TextUtils.isEmpty(linkEdit.getText())) {
                            Utils.showToast("请填写主播id");
                            return;
                        }
                        if (requestBusy) {
                            return;
                        }
                        linkTargetId = linkEdit.getText().toString().trim();
                        hideKeyboard(linkEdit);
                        List<Long> ids = new ArrayList<>();
                        ids.add(Long.valueOf(linkTargetId));
                        hideKeyboard(linkEdit);
                        startAppointPk(ids);
                    }
                    break;
                }
                // Starts ranked matching from state 0 or cancels it from state 1; for other states
                // nothing is sent.
                case R.id.rl_rank_pk_btn: {//排位赛开始匹配
                    if (requestBusy) {
                        return;
                    }
                    if (pkState == 0) {
                        EventTracker.getInstance().track(EventBuilder.create().page("Room").module("PK").element("Match").action(EventAction.Click)
                                .put("uid", loginInfo.getUserId())
                                .put("roomid", roomId).build());
                        createPk(roomId + "", 0);
                    } else if (pkState == 1) {
                        EventTracker.getInstance().track(EventBuilder.create().page("Room").module("PK").element("CancelMatch").action(EventAction.Click)
                                .put("uid", loginInfo.getUserId())
                                .put("roomid", roomId).build());
                        cancelAutoSearch();
                    }
                    break;
                }
                case R.id.tv_random_pk_record: {
                    showRankRecordDialog();
                    break;
                }
                case R.id.tv_appoint_multi_pk_start_btn: {
                    kickOffPk();
                    break;
                }
                case R.id.iv_random_record_back: {
                    dismissRecordDialog();
                    break;
                }
                // Both hang-up buttons send operate 2 only when canHangUp is true; otherwise they
                // show a toast.
                case R.id.tv_appoint_pk_hang_up:
                case R.id.tv_hang_up: {
                    if (requestBusy) {
                        return;
                    }
                    if (canHangUp) {
                        // 可以挂断
                        EventTracker.getInstance().track(EventBuilder.create().page("Room").module("PK").element("HungUp").action(EventAction.Click)
                                .put("uid", loginInfo.getUserId())
                                .put("roomid", roomId)
                                .put("fromroomid", fromRoomId)
                                .put("Pkid", appointPkId)
                                .put("Pktype", 0).build());
                        operateCmBeforePk(2);
                    } else {
                        // 不可以挂断
                        Utils.showToast("不可挂断");
                    }
                    break;
                }

                // Both finish buttons cancel the PK with showCancel 1.
                case R.id.tv_appoint_pk_finish:
                case R.id.tv_rank_pk_finish: {
                    //pk已经结束
                    cancelPk(appointPkId, 1);
                    break;
                }
                // Both start buttons send the ready operation; the callback switches the card to
                // its wait text.
                case R.id.tv_appoint_pk_start_btn:
                case R.id.tv_rank_pk_start_btn: {
                    if (requestBusy) {
                        return;
                    }
                    //准备好了
                    EventTracker.getInstance().track(EventBuilder.create().page("Room").module("PK").element("PKEarly").action(EventAction.Click)
                            .put("uid", loginInfo.getUserId())
                            .put("roomid", roomId)
                            .put("fromroomid", fromRoomId)
                            .put("Pkid", appointPkId)
                            .put("Pktype", 0).build());
                    operateCmBeforePk(1);
                    break;
                }
                case R.id.tv_rank_pk_wait: {
                    //等待对方点击开始
                    Utils.showToast("您已点击开始");
                    break;
                }
                // Ending a link PK logs the co-mic id as the PK id and cancels it through
                // cancelCm.
                case R.id.tv_link_pk_finish: {
                    // 结束连麦PK
                    if (requestBusy) {
                        return;
                    }
                    EventTracker.getInstance().track(EventBuilder.create().page("Room").module("PK").element("HungUp").action(EventAction.Click)
                            .put("uid", loginInfo.getUserId())
                            .put("roomid", roomId)
                            .put("fromroomid", fromRoomId)
                            .put("Pkid", linkCmId)
                            .put("Pktype", 2).build());
                    cancelCm(linkCmId);
                    break;
                }
            }
        }
    };

    /**
     * 开始前操作 (1准备 2挂断)
     */
    private void operateCmBeforePk(final int operate) {
        requestBusy = true;
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("uid", loginInfo.getUserId());
        params.put("operate", operate);
        ApiRequests.postJson("/v2/ygames/pk/operateCmBeforePk", params)
                .subscribe(new PkResponseCallback() {
                    @Override
                    public void onResponse(int apiCode, String message, PkResponseData result) {
                        requestBusy = false;
                        if (apiCode == 0) {
                            if (operate == 1) {//点击准备
                                if (pkState != 4) {
                                    if (pkMode == 0) {
                                        //排位赛
                                        rankPrepareBtnLayout.setVisibility(View.GONE);
                                        rankWaitText.setVisibility(View.VISIBLE);
                                        opponentReady = true;
                                    } else if (pkMode == 1) {
                                        //预约赛
                                        appointPrepareBtnLayout.setVisibility(View.GONE);
                                        appointWaitText.setVisibility(View.VISIBLE);
                                        opponentReady = true;
                                    }
                                }
                            }
                        }
                    }
                });
    }

}
