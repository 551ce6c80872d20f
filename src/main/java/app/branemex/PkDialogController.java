/*
 * Drives the bottom-sheet dialogs an audio room uses to set up, accept and run PK matches and
 * multi-person voice links. loadPkInfo fetches the room's current PK state and stores the anchor
 * list, team id lists and time options, then picks a dialog from pkType and status. handlePkNotify
 * applies pushed status changes to the invite slots and to the receive-invite dialog. Views that
 * register this controller send their taps to onClick, which switches on view id and either opens
 * another dialog or calls sendPkOperation or sendInviteTo; the success callbacks of those calls
 * update or close dialogs. Many view fields, such as the time buttons, invite slots and back
 * button, are rebound by whichever view builder ran last, so later handlers act on the most
 * recently built view. The dismissedManually flag is set before programmatic closes and consumed
 * by the cancel handlers, which otherwise close every PK dialog.
 */
package app.branemex;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.RoomPkInviteBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.view.DefaultPullToRefreshHeader;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.SlipButton;

import app.adapter.PkInviteAdapter3;
import app.response.ApiClient;
import app.response.ServerApi;
import app.common.DensityUtils;
import app.common.ImageLoadListener;
import app.common.NicknameUtils;
import event.UiCommand;
import org.greenrobot.eventbus.EventBus;
import app.pk.ImageLoader2;
import app.http.response.PkResponseCallback;
import app.http.response.PkResponseData;
import pkdialog.InviteListDialog;
import pkdialog.OnlinePkListDialog;
import pkdialog.PkChoiceDialog;
import pkdialog.RandomMultiPkDialog;
import app.matchmaking.SeaBattlePkDialog;
import app.http.ApiRequests;
import app.refresh.RefreshLayout;
import sheet.CompositeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for the PK related dialogs and flows in the audio room.
 */
public class PkDialogController implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {

    /** Activity reference for context, resources, and network calls. */
    private AudioShowActivity activity;

    // ── Sea battle dialogs ──
    public Dialog seaBattlePkingDialog;
    public SeaBattlePkDialog seaBattleDialog;

    // ── Invite / response dialogs ──
    public Dialog receiveInviteDialog;
    /**
     * Closed when a stop-invite or start-again operation succeeds and by dismissAllDialogs;
     * updateChoiceState forwards a new selection to it only while it is showing.
     */
    public PkChoiceDialog pkChoiceDialog;
    public Dialog groupPkingDialog;
    /**
     * Holds either the voicing view or the team-selection view, because showVoicingDialog and
     * showGroupPkDialog both assign this field. A successful OP_STOP_VOICE and dismissAllDialogs
     * therefore close whichever of the two was shown last.
     */
    public Dialog voicingDialog;
    public InviteListDialog inviteListDialog;
    public Dialog onlinePkListDialog;

    // ── Container dialogs ──
    private Dialog pkStartDialog;
    /**
     * Whether this dialog is showing steers other code: time changes are refused while it shows
     * with invites pending, and the cancel-all and start-PK success branches check it before
     * choosing what to reset or close.
     */
    private Dialog invitePkDialog;
    private Dialog specificInviteDialog;
    /**
     * Not among the dialogs that dismissAllDialogs closes; its cancel listener runs
     * dismissIfNotManual, and its back icon sets the flag before dismissing.
     */
    public Dialog pkSettingDialog;

    // ── Random multi-person PK ──
    public RandomMultiPkDialog randomMultiDialog;

    // ── Dismiss guard flag ──
    private boolean dismissedManually = false;

    // ── PK invite state ──
    private int pkType = 3;
    /**
     * Duration in minutes from the server's time field. The view builders preselect the first time
     * button when it equals timeOptions[0] or is 0 and the second button otherwise; for example,
     * options {"5","10"} with 10 stored selects the second button.
     */
    private int pkTimeLimit = 5;

    /**
     * Room id from the PK data's roomId field. createGroupPkView compares it with the activity's
     * room id, and only a match gives this client slot taps, the start button and the time row.
     */
    private int ownerRoomId;
    /**
     * Stored state of the recommend switch, loaded as recommendStatus == 1. It changes only after
     * the server confirms a toggle, and the switch is redrawn from it on both success and failure.
     */
    private boolean recommendEnabled;
    /**
     * Invite slot (1 to 5) tapped last. onClick sets it before opening the specific invite dialog,
     * so when an invite from any list succeeds, markInviteSent fills this slot.
     */
    private int inviteSlot = 1;
    /**
     * Reject countdown of the receive-invite dialog. Only one runs at a time, because
     * createReceiveInviteView cancels the previous one before starting another, and the dialog's
     * dismiss listener cancels it too.
     */
    private CountDownTimer inviteCountDown;
    /**
     * True when the first of the two time buttons is chosen. The name fixes five minutes, but both
     * labels come from timeOptions, so the selected value is read from the button text.
     */
    private boolean fiveMinSelected = true;
    /**
     * Anchors of the current PK as parsed by loadPkInfo. The slot views read its first entries by
     * index (up to five invite slots, four group slots, two sea battle sides). A successful
     * cancel-all clears it, and so does a successful start from the multi-person tab.
     */
    private ArrayList<RoomPkInviteBean> braneMexList = new ArrayList<>();
    /**
     * Tab shown in the start dialog: -1 none, 0 PK, 1 multi-person. The dismiss listener resets it
     * to -1, so the performClick in showPkStartDialog applies the tab again even when it is the
     * same one.
     */
    private int pkTabIndex = -1;
    /**
     * Backing list of the recommend adapter. loadRecommendList clears or appends to it in place
     * and then notifies the adapter, so the list object must stay the same for the adapter to see
     * new data.
     */
    private ArrayList<RoomPkInviteBean> recommendList = new ArrayList<>();
    /**
     * Backing list of the search adapter; searchAnchors clears it and refills it in place before
     * notifying.
     */
    private ArrayList<RoomPkInviteBean> searchResultList = new ArrayList<>();
    /**
     * Room ids of one team as sent by the server. Their List.toString text seeds selectedRoomIds,
     * their count places the VS mark in the in-progress view, and when both lists are empty the
     * team badges are hidden.
     */
    public List<Integer> fromRoomIds = new ArrayList<>();
    public List<Integer> toRoomIds = new ArrayList<>();
    /**
     * Team membership kept as text rather than a list: ids are found by splitting on non-digit
     * runs, removed with a digit-bounded regex and appended after a comma, so stray brackets and
     * separators are harmless.
     */
    public String selectedRoomIds = "";
    /**
     * Room whose badge was tapped in the team-selection view, read from the badge tag. It is sent
     * as toRoomId with OP_SELECT_ANCHOR, and the badge is toggled locally only after the server
     * accepts.
     */
    private int targetRoomId;
    /**
     * Tab geometry in pixels, set once in createPkStartView. A tab's indicator margin is the tab's
     * left edge plus half of the tab width minus the indicator width; for example, 30 + (195 - 45)
     * / 2 = 105.
     */
    private int multiTabLeft;
    private int multiTabWidth;
    private int pkTabLeftMargin;
    private int pkTabWidth;
    private int indicatorWidth;
    /**
     * Offset for the next recommend page. It is reset to 0 before a fresh load and advanced from
     * each response, either to the server's hasNext value or by the number of items received.
     */
    private int pageStart = 0;
    private int pageSize = 10;
    /**
     * Decides whether a load-more gesture requests another page or ends with the no-more-data
     * footer.
     */
    private boolean hasMoreRecommend = false;
    /**
     * Stats stored by setPkStats during loadPkInfo and passed unchanged to each new
     * SeaBattlePkDialog.
     */
    private int pkPower;
    private int winTimes;
    private int pkGrade;
    /**
     * Time choices split from gameConf.timeStr on commas; "5,10" gives {"5","10"}. An empty
     * timeStr keeps the previous array, and while it is null the builders leave the button labels
     * as inflated.
     */
    private String[] timeOptions;

    // ── Views: PK setting ──
    private SlipButton recommendSwitch;

    // ── Views: PK start ──
    private View pkStartView;
    private TextView startPkTab;
    private TextView multiPersonTab;
    private TextView pkSettingText;
    private View tabIndicator;
    private LinearLayout pkLayout;
    private LinearLayout multiPersonLayout;
    private RelativeLayout randomMultiLayout;
    private RelativeLayout seaBattleLayout;
    private RelativeLayout invitePkLayout;

    /**
     * Rebound by each view builder that has time buttons, so getSelectedMinutes and
     * updateTimeSelection read the buttons of the view built last.
     */
    private TextView fiveMinText;
    private TextView tenMinText;
    /**
     * Its visibility doubles as the "invites pending" state: while it is visible, time changes are
     * refused and the PK tab cannot be chosen in the start dialog.
     */
    private TextView cancelAllInviteText;

    // ── Views: group PK team badges ──
    private ImageView anchorAvatarOne1;
    /**
     * Team badges of the team-selection view. Each carries its anchor's room id as a tag, which
     * the slot clicks and toggleRoomSelection use to match a room to its badge.
     */
    private ImageView anchorAvatarTwo1;
    private ImageView anchorAvatarThree1;
    private ImageView anchorAvatarFour1;

    // ── Views: group PKing ──
    TextView stopInviteText;
    TextView startPkAgainText;
    /**
     * Bound in createGroupPkingView together with the two buttons above; updateGroupTitle needs
     * all three bound before it runs.
     */
    TextView groupTitleText;

    // ── Views: sea battle PKing ──
    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private TextView leftNickname;
    private TextView rightNickname;
    private TextView leftWinCount;
    private TextView rightWinCount;

    // ── Views: invite slots (5 positions) ──
    private LinearLayout inviteFirstLayout;
    /**
     * Slot i shows entry i of braneMexList or the room invited through that slot. A slot's tag
     * holds the invited room id and is null when vacant; handlePkNotify matches pushed room ids
     * against these tags.
     */
    private LinearLayout inviteSecondLayout;
    private LinearLayout inviteThirdLayout;
    private LinearLayout inviteFourLayout;
    private LinearLayout inviteFiveLayout;
    private ImageView inviteFirstAvatar;
    private ImageView inviteSecondAvatar;
    private ImageView inviteThirdAvatar;
    private ImageView inviteFourAvatar;
    private ImageView inviteFiveAvatar;
    private TextView inviteFirstStatus;
    private TextView inviteSecondStatus;
    private TextView inviteThirdStatus;
    private TextView inviteFourStatus;
    private TextView inviteFiveStatus;
    private TextView startPkButton;

    // ── Views: specific invite search ──
    private RecyclerView searchRecycler;
    private TextView noDataText;

    // ── Views: received invite ──
    private TextView waitOpenText;
    private TextView giveUpInviteText;
    private LinearLayout pkStateLayout;

    // ── Views: PK acceptance ──
    private ImageView backButton;
    /**
     * Keeps only the activity; each dialog and its view is created by the matching show method.
     */
    public PkDialogController(AudioShowActivity activity) {
        this.activity = activity;
    }

    /**
     * Toggle recommendation status via server API.
     * Called when user switches the recommendation toggle in PK settings.
     *
     * @param checked true to enable recommendations
     */
    private void updateRecommendStatus(final boolean checked) {
        // Returns without sending anything when Utils.isFastClick reports true, so a second toggle
        // made right after the first sends no request.
        if (Utils.isFastClick()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("recommendStatus", checked ? 1 : 0);
        String path = String.format("/v2/ygames/pkgame/invited/recommend");
        // The switch is redrawn from recommendEnabled, not from checked. On success both the
        // stored value and the switch flip; on failure the switch is put back to the stored value
        // and the server message is shown. Example: stored false and the user turns it on; success
        // makes both true, failure returns the switch to off.
        ApiRequests.postJson(path, params).subscribe(new PkResponseCallback() {
            @Override
            public void onResponse(int code, String desc, PkResponseData data) {
                if (code == 0) {
                    recommendSwitch.setState(!recommendEnabled);
                    recommendEnabled = !recommendEnabled;
                } else {
                    recommendSwitch.setState(recommendEnabled);
                    Utils.showToast(desc);
                }
            }
        });
    }


    /**
     * Sends a PK operation command to the server (invite, accept, cancel, etc.).
     * After receiving success response, performs the corresponding UI update in callback.
     *
     * @param operateCode operation type (use OP_xxx constants)
     */
    private void sendPkOperation(final int operateCode) {
        // Build request parameters
        RequestParams params = new RequestParams();
        params.putInt("operateCode", operateCode);
        // A restart while in multi-person mode (pkType 4) is sent as type 3 with the chosen
        // duration. getSelectedMinutes must produce digits here, since Integer.parseInt throws on
        // anything else.
        if (operateCode == OP_START_AGAIN && pkType == 4) {
            params.putInt("pkTypeCode", 3);
            // Use the selected duration
            params.putInt("time", Integer.parseInt(getSelectedMinutes()));

        } else {
            params.putInt("pkTypeCode", pkType);
        }
        // Only the select-anchor operation carries a target room; it is taken from targetRoomId,
        // which the slot tap set just before.
        if (operateCode == OP_SELECT_ANCHOR) {
            // Select-anchor operation: carry target room ID
            params.putInt("toRoomId", targetRoomId);
        }

        // Build request and execute
        String url = BaseHttpRequest.buildSignedUrl(ServerApi.pkGameInvitedOperateUrl, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, new ResponseParser(1), activity);
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                // Non-JSON results are ignored. Only a status code equal to ServerApi.defaultCodeA
                // counts as success; any other code shows the server message and leaves every view
                // unchanged.
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    if (json.optInt(ServerApi.statusCodeKey) == ServerApi.defaultCodeA) {
                        // Success — update UI based on operation code
                        if (operateCode == OP_ACCEPT) {
                            // Accept invite: show waiting state and stop the countdown
                            waitOpenText.setVisibility(View.VISIBLE);
                            giveUpInviteText.setVisibility(View.VISIBLE);
                            pkStateLayout.setVisibility(View.GONE);
                            // Stops the reject countdown so it can no longer close the dialog
                            // while this room waits for the host to start.
                            inviteCountDown.cancel();
                        } else if (operateCode == OP_DECLINE) {
                            // Decline invite: cancel countdown and dismiss dialog
                            if (inviteCountDown != null) {
                                inviteCountDown.cancel();
                            }
                            // Declining or giving up closes the receive dialog and posts
                            // UPDATE_PK_ICON with false over EventBus.
                            receiveInviteDialog.dismiss();
                            EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_PK_ICON, Boolean.FALSE));
                        } else if (operateCode == OP_CANCEL_ALL) {
                            // Cancel all invites: reset all slots to "vacant" state
                            if (multiPersonLayout != null && multiPersonLayout.getVisibility() == View.VISIBLE ||
                                    invitePkDialog != null && invitePkDialog.isShowing()) {
                                // Slots are reset only when an invite view is on screen, either
                                // the multi-person tab of the start dialog or the invite dialog;
                                // the back button comes back only for the invite dialog.
                                if (invitePkDialog != null && invitePkDialog.isShowing()) {
                                    if (backButton != null) {
                                        backButton.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Emptying the list and resetting all five slots returns the view
                                // to its vacant state. Hiding the cancel text also unlocks the
                                // time buttons and the PK tab.
                                braneMexList.clear();
                                cancelAllInviteText.setVisibility(View.GONE);
                                resetInviteSlots();
                            }

                        } else if (operateCode == OP_STOP_INVITE || operateCode == OP_START_AGAIN) {
                            // Dismiss pk choice and pking dialogs
                            if (pkChoiceDialog != null && pkChoiceDialog.isShowing()) {
                                // Stop-invite and start-again close both the choice dialog and the
                                // in-progress group dialog if either is showing.
                                pkChoiceDialog.dismiss();
                            }
                            if (groupPkingDialog != null && groupPkingDialog.isShowing()) {
                                groupPkingDialog.dismiss();
                            }
                        } else if (operateCode == OP_START_PK) {
                            // Start PK: dismiss invite dialogs and hide cancel text
                            if (invitePkDialog != null && invitePkDialog.isShowing()) {
                                // Start-PK success closes the invite dialog if it is shown.
                                // Otherwise it closes the start dialog when its multi-person tab
                                // is open, and only in that second case is the anchor list
                                // cleared.
                                invitePkDialog.dismiss();
                            } else {
                                if (multiPersonLayout != null && multiPersonLayout.getVisibility() == View.VISIBLE &&
                                        pkStartDialog != null && pkStartDialog.isShowing()) {
                                    braneMexList.clear();
                                    pkStartDialog.dismiss();
                                }
                            }
                            if (cancelAllInviteText != null) {
                                cancelAllInviteText.setVisibility(View.GONE);
                            }
                        } else if (operateCode == OP_STOP_VOICE) {
                            // Stop voicing: dismiss voicing dialog
                            if (voicingDialog != null && voicingDialog.isShowing()) {
                                voicingDialog.dismiss();
                            }
                        } else if (operateCode == OP_SELECT_ANCHOR) {
                            // Select anchor: toggle room selection state
                            toggleRoomSelection(targetRoomId);
                        }
                    } else {
                        // Failure — show error message
                        Utils.showToast(json.optString(ServerApi.messageKey));
                    }
                }
            }
        });
    }

    /**
     * Parses an integer list from the given JSON array field.
     * Handles a missing array and catches JSONException during element parsing.
     *
     * @param json    JSON object containing the array
     * @param fieldName key name of the array field
     * @return parsed integer list (empty list if field is missing or contains no elements)
     */

    private static List<Integer> parseIntList(JSONObject json, String fieldName) {
        // A missing key gives an empty list. An element that getInt cannot turn into an int is
        // logged and skipped, so [101, "x", 202] gives [101, 202].
        JSONArray array = json.optJSONArray(fieldName);
        List<Integer> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    result.add(array.getInt(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Hides the team badge when both fromRoomIds and toRoomIds are empty lists;
     * otherwise shows it.
     *
     * @param imageView target badge view
     */

    private void updateAvatarVisibility(ImageView imageView) {
        // A null list counts as non-empty, so the badge shows unless both lists exist and are
        // empty. Example: from [101], to [] gives visible; both [] gives invisible, which keeps
        // the badge's space in the layout.
        if ((fromRoomIds == null || fromRoomIds.size() != 0)
                || (toRoomIds == null || toRoomIds.size() != 0)) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            // Both lists are empty
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds a tap-to-close click listener to the empty-area view in the given layout
     * for the specified dialog.
     *
     * @param layoutView layout containing R.id.view_empty
     * @param target     dismiss target when tapping empty area (nullable)
     */
    private void bindEmptyClose(View layoutView, final Dialog target) {
        // The dialog is captured when this runs, so the field must already hold the new dialog; if
        // it is still null, the tap does nothing. showPkStartDialog and showSeaBattlePkingDialog
        // assign their field before building the view, which is what makes their empty-area tap
        // work.
        View emptyView = layoutView.findViewById(R.id.view_empty);
        if (emptyView != null) {
            final Dialog dialog = target;
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog(dialog, v);
                }
            });
        }
    }

    /**
     * Animates the leftMargin of the tab indicator View.
     * Duration: 200ms.
     *
     * @param fromX starting leftMargin (px)
     * @param toX   target leftMargin (px)
     */

    private void animateTabIndicator(int fromX, int toX) {
        // Each frame writes the animated value into the indicator's left margin and reapplies the
        // layout params so the view is laid out again. The indicator must sit in a RelativeLayout
        // or the cast fails.
        ValueAnimator animator = ValueAnimator.ofInt(fromX, toX);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
                lp.leftMargin = value;
                tabIndicator.setLayoutParams(lp);
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Called immediately after a specific-invite is successfully sent:
     * dismiss the specific-invite dialog, update the corresponding slot's avatar/status
     * to "invite sent", disable the slot, and show the cancel-all-invites button.
     *
     * @param avatarUrl avatar URL of the invited anchor
     * @param roomId    room ID of the invited anchor
     */

    private void markInviteSent(String avatarUrl, int roomId) {
        // Set before dismissing so that the next cancel handler does not close every PK dialog;
        // dismissIfNotManual reads the flag and clears it.
        dismissedManually = true;
        if (specificInviteDialog != null) {
            specificInviteDialog.dismiss();
        }

        // Update the slot that was tapped
        if (inviteSlot == 1) {
            ImageLoader2.loadImageCircle(activity, avatarUrl, inviteFirstAvatar);
            inviteFirstStatus.setText("邀请中");
            inviteFirstStatus.setTextColor(Color.parseColor("#FF999999"));
            inviteFirstLayout.setEnabled(false);
            inviteFirstLayout.setTag(roomId);
        } else if (inviteSlot == 2) {
            ImageLoader2.loadImageCircle(activity, avatarUrl, inviteSecondAvatar);
            inviteSecondStatus.setText("邀请中");
            inviteSecondStatus.setTextColor(Color.parseColor("#FF999999"));
            inviteSecondLayout.setEnabled(false);
            inviteSecondLayout.setTag(roomId);
        } else if (inviteSlot == 3) {
            ImageLoader2.loadImageCircle(activity, avatarUrl, inviteThirdAvatar);
            inviteThirdStatus.setText("邀请中");
            inviteThirdStatus.setTextColor(Color.parseColor("#FF999999"));
            inviteThirdLayout.setEnabled(false);
            inviteThirdLayout.setTag(roomId);
        } else if (inviteSlot == 4) {
            ImageLoader2.loadImageCircle(activity, avatarUrl, inviteFourAvatar);
            inviteFourStatus.setText("邀请中");
            inviteFourStatus.setTextColor(Color.parseColor("#FF999999"));
            inviteFourLayout.setEnabled(false);
            inviteFourLayout.setTag(roomId);
        } else if (inviteSlot == 5) {
            ImageLoader2.loadImageCircle(activity, avatarUrl, inviteFiveAvatar);
            inviteFiveStatus.setText("邀请中");
            inviteFiveStatus.setTextColor(Color.parseColor("#FF999999"));
            inviteFiveLayout.setEnabled(false);
            inviteFiveLayout.setTag(roomId);
        }

        // Hide back button and show cancel-all-invites button
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
        // Showing the cancel text marks invites as pending, which locks the time buttons and the
        // PK tab until cancel-all succeeds.
        cancelAllInviteText.setVisibility(View.VISIBLE);
        startPkButton.setBackgroundResource(R.drawable.start_chat_little_bg);
    }

    /**
     * Toggles selected tab styling between two tabs (text bold + indicator visibility).
     *
     * @param selectedText  tab TextView that becomes selected
     * @param unselectedText tab TextView that becomes unselected
     * @param selectedLine  selected tab indicator ImageView
     * @param unselectedLine unselected tab indicator ImageView
     */

    private void selectTabStyle(TextView selectedText, TextView unselectedText,
                                ImageView selectedLine, ImageView unselectedLine) {
        // Selected text state
        selectedText.setTextColor(Color.parseColor("#FF333333"));
        // Unselected text state
        unselectedText.setTextColor(Color.parseColor("#FF999999"));
        // Selected text size and bold
        selectedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        selectedText.getPaint().setFakeBoldText(true);
        // Unselected text size and bold
        unselectedText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        unselectedText.getPaint().setFakeBoldText(false);
        // Indicator visibility
        selectedLine.setVisibility(View.VISIBLE);
        unselectedLine.setVisibility(View.INVISIBLE);
    }


    /**
     * Called when a PK dialog is cancelled; if dismissedManually was not set,
     * dismisses all dialogs. Always clears the flag.
     */

    private void dismissIfNotManual() {
        // Runs from six cancel listeners (invite, specific invite, setting, random multi, invite
        // list, sea battle) and from a new-invite push. Backing out of one dialog closes all PK
        // dialogs unless a programmatic close set the flag first. Clearing the flag afterwards
        // makes the skip apply to one cancel only.
        if (!dismissedManually) {
            dismissAllDialogs();
        }
        dismissedManually = false;
    }

    /**
     * Updates the time-option selector state based on the current duration selection,
     * highlighting the selected option and resetting the other.
     */

    private void updateTimeSelection() {
        // With the first button gone, the second is the single option and is styled as selected.
        // Otherwise fiveMinSelected decides which button gets the selected background and white
        // text.
        if (fiveMinText.getVisibility() == View.GONE) {
            // Only one option available
            tenMinText.setTextColor(Color.parseColor("#FFFFFF"));
            tenMinText.setBackgroundResource(R.drawable.room_pk_invite_time_selected);
        } else if (fiveMinSelected){
            fiveMinText.setTextColor(Color.parseColor("#FFFFFF"));
            tenMinText.setTextColor(Color.parseColor("#333333"));
            fiveMinText.setBackgroundResource(R.drawable.room_pk_invite_time_selected);
            tenMinText.setBackgroundResource(R.drawable.room_pk_invite_time_unselected);
        } else {
            fiveMinText.setTextColor(Color.parseColor("#333333"));
            tenMinText.setTextColor(Color.parseColor("#FFFFFF"));
            fiveMinText.setBackgroundResource(R.drawable.room_pk_invite_time_unselected);
            tenMinText.setBackgroundResource(R.drawable.room_pk_invite_time_selected);
        }
    }

    /**
     * Loads invitation history records.
     *
     * @param targetRecycler history RecyclerView
     * @param emptyRecord    empty state layout (bound to the ll_room_pk_invite_no_record view)
     * @param showTip        tip text (bound to the tv_show_tip view)
     */

    private void loadInviteRecords(final RecyclerView targetRecycler, final LinearLayout emptyRecord, final TextView showTip) {
        // History is requested for the current pkType. Each reply builds a fresh adapter whose
        // invite taps go to sendInviteTo, like those of the recommend and search lists.
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        HashMap<Object, Object> options = new HashMap<>();
        options.put("pkType", pkType);
        String baseUrl = ApiClient.getInstance().buildUrl(ServerApi.pkGameInvitedHistoryUrl, options);
        BaseHttpRequest request = new BaseHttpRequest(baseUrl, params, parser, activity);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject response = (JSONObject) result;
                    // Data with a non-empty entities array shows the list and the tip. An empty
                    // array, a non-zero status or missing data shows the empty layout instead; a
                    // non-JSON result leaves the views as they were.
                    if (response.optInt("statuscode") == 0 && null != response.optJSONObject("data")) {
                        JSONArray anchors = response.optJSONObject("data").optJSONArray("entities");
                        if (anchors != null && anchors.length() > 0) {
                            ArrayList<RoomPkInviteBean> list = new ArrayList<>();
                            for (int i = 0; i < anchors.length(); i++) {
                                try {
                                    JSONObject item = anchors.getJSONObject(i);
                                    RoomPkInviteBean bean = new RoomPkInviteBean();
                                    bean.anchorLevelUrl = item.optString("anchorLevelUrl");
                                    bean.avatar = item.optString("avatar");
                                    bean.nickName = item.optString("nickName");
                                    bean.roomId = item.optInt("roomId");
                                    bean.liveStatus = item.optInt("liveStatus");
                                    list.add(bean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            PkInviteAdapter3 adapter = new PkInviteAdapter3(activity, R.layout.item_pk_specific_invite_view, list);
                            adapter.setInviteListener(new PkInviteAdapter3.PkInviteListener() {
                                @Override
                                public void onInvite(int inviteRoomId, String avatar) {
                                    sendInviteTo(inviteRoomId, avatar);
                                }
                            });
                            targetRecycler.setAdapter(adapter);
                            emptyRecord.setVisibility(View.GONE);
                            targetRecycler.setVisibility(View.VISIBLE);
                            if (showTip != null) {
                                showTip.setVisibility(View.VISIBLE);
                            }

                        } else {
                            emptyRecord.setVisibility(View.VISIBLE);
                            targetRecycler.setVisibility(View.GONE);
                            if (showTip != null) {
                                showTip.setVisibility(View.GONE);
                            }

                        }
                    } else {
                        emptyRecord.setVisibility(View.VISIBLE);
                        targetRecycler.setVisibility(View.GONE);
                        if (null != showTip) {
                            showTip.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the recommended anchor list (supports pagination).
     *
     * @param targetRecycler recommendation list RecyclerView
     * @param emptyRecord    empty state layout (bound to ll_online_anchor_no_record)
     * @param adapter        recommendation adapter
     * @param refreshView    pull-to-refresh layout
     */

    private void loadRecommendList(final RecyclerView targetRecycler, final LinearLayout emptyRecord,
                                   final PkInviteAdapter3 adapter,
                                   final SmartRefreshLayout refreshView) {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        HashMap<Object, Object> options = new HashMap<>();
        // start and count page through the recommend endpoint using pageStart and pageSize;
        // callers reset pageStart to 0 for a first page.
        options.put("start", pageStart);
        options.put("count", pageSize);
        String baseUrl = ApiClient.getInstance().buildUrl("v2/ygames/pkgame/invited/recommend", options);
        BaseHttpRequest request = new BaseHttpRequest(baseUrl, params, parser, activity);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject response = (JSONObject) result;
                    if (response.optInt("statuscode") == 0 && null != response.optJSONObject("data")) {
                        // A first page (pageStart 0) replaces the old items; later pages append to
                        // them.
                        if (pageStart == 0) {
                            recommendList.clear();
                        }
                        JSONArray anchors = response.optJSONObject("data").optJSONArray("braneMexList");
                        int hasMore = response.optJSONObject("data").optInt("hasNext");
                        if (anchors != null && anchors.length() > 0) {
                            ArrayList<RoomPkInviteBean> list = new ArrayList<>();
                            for (int i = 0; i < anchors.length(); i++) {
                                try {
                                    JSONObject item = anchors.getJSONObject(i);
                                    RoomPkInviteBean bean = new RoomPkInviteBean();
                                    bean.anchorLevelUrl = item.optString("anchorLevelUrl");
                                    bean.avatar = item.optString("avatar");
                                    bean.nickName = item.optString("nickName");
                                    bean.roomId = item.optInt("roomId");
                                    bean.liveStatus = item.optInt("liveStatus");
                                    list.add(bean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            recommendList.addAll(list);
                            adapter.notifyDataSetChanged();
                            // A non-zero hasNext is taken as the next start offset and re-enables
                            // load-more; zero advances pageStart by the items received and ends
                            // paging. Example: start 0 with 10 items and hasNext 10 gives start 10
                            // next; then 4 items with hasNext 0 gives pageStart 14 and
                            // hasMoreRecommend false.
                            if (hasMore != 0) {
                                pageStart = hasMore;
                                refreshView.setEnableLoadMore(true);
                                hasMoreRecommend = true;
                            } else {
                                pageStart += list.size();
                                hasMoreRecommend = false;
                            }


                            emptyRecord.setVisibility(View.GONE);
                            targetRecycler.setVisibility(View.VISIBLE);
                        } else {
                            emptyRecord.setVisibility(View.VISIBLE);
                            targetRecycler.setVisibility(View.GONE);
                        }
                    } else {
                        emptyRecord.setVisibility(View.VISIBLE);
                        targetRecycler.setVisibility(View.GONE);
                    }
                    // Both finish calls run for every JSON reply so the refresh layout stops its
                    // header and footer; load-more is switched off while the accumulated list is
                    // empty.
                    refreshView.finishLoadMore();
                    refreshView.finishRefresh();

                    if (recommendList.size() == 0) {
                        refreshView.setEnableLoadMore(false);
                    }
                }

            }
        });
    }

    /**
     * Binds the time options and the five invite slots: sets avatar/status per
     * already-invited room and registers click listeners.
     *
     * @param view layout containing all five slots
     */
    private void bindInviteViews(View view) {
        // Time buttons are set up only outside multi-person mode. With two options, both buttons
        // are labeled and preselected from pkTimeLimit (0 picks the first); with one option, only
        // the second button shows it. Example: options {"5","10"} with pkTimeLimit 10 gives
        // fiveMinSelected false.
        if (pkType != 4) {
            if (timeOptions != null && timeOptions.length > 1) {
                fiveMinText.setVisibility(View.VISIBLE);
                tenMinText.setVisibility(View.VISIBLE);
                fiveMinText.setText(timeOptions[0] + "分钟");
                tenMinText.setText(timeOptions[1] + "分钟");
                if (pkTimeLimit != 0) {
                    if (pkTimeLimit == Integer.parseInt(timeOptions[0])) {
                        fiveMinSelected = true;
                    } else {
                        fiveMinSelected = false;
                    }
                } else {
                    fiveMinSelected = true;
                }
            } else if (timeOptions != null && timeOptions.length > 0) {
                fiveMinText.setVisibility(View.GONE);
                tenMinText.setVisibility(View.VISIBLE);
                tenMinText.setText(timeOptions[0] + "分钟");
            }
            updateTimeSelection();
        }
        // The slot fields are rebound to this view, so resets and pushed status changes afterwards
        // act on its slots. resetInviteSlots must follow this binding.
        inviteFirstLayout = (LinearLayout) view.findViewById(R.id.ll_invite_first);
        inviteSecondLayout = (LinearLayout) view.findViewById(R.id.ll_invite_second);
        inviteThirdLayout = (LinearLayout) view.findViewById(R.id.ll_invite_third);
        inviteFourLayout = (LinearLayout) view.findViewById(R.id.ll_invite_four);
        inviteFiveLayout = (LinearLayout) view.findViewById(R.id.ll_invite_five);

        inviteFirstAvatar = (ImageView) view.findViewById(R.id.iv_invite_first);
        inviteFirstStatus = (TextView) view.findViewById(R.id.tv_invite_first);
        inviteSecondAvatar = (ImageView) view.findViewById(R.id.iv_invite_second);
        inviteSecondStatus = (TextView) view.findViewById(R.id.tv_invite_second);
        inviteThirdAvatar = (ImageView) view.findViewById(R.id.iv_invite_third);
        inviteThirdStatus = (TextView) view.findViewById(R.id.tv_invite_third);

        inviteFourAvatar = (ImageView) view.findViewById(R.id.iv_invite_four);
        inviteFourStatus = (TextView) view.findViewById(R.id.tv_invite_four);
        inviteFiveAvatar = (ImageView) view.findViewById(R.id.iv_invite_five);
        inviteFiveStatus = (TextView) view.findViewById(R.id.tv_invite_five);

        // Reset all slots to vacant state
        resetInviteSlots();

        // pkType 3 shows all five slots and the five-anchor hint; other types show three. The
        // fourth and fifth slots keep their listeners but are GONE.
        TextView maxPkInviteText = (TextView) view.findViewById(R.id.tv_max_invite_number);
        if (pkType == 3) {
            inviteFourLayout.setVisibility(View.VISIBLE);
            inviteFiveLayout.setVisibility(View.VISIBLE);
            maxPkInviteText.setText("最多邀请5名主播");
        } else {
            inviteFourLayout.setVisibility(View.GONE);
            inviteFiveLayout.setVisibility(View.GONE);
            maxPkInviteText.setText("最多邀请3名主播");
        }
        startPkButton = (TextView) view.findViewById(R.id.tv_start_pk);
        cancelAllInviteText = (TextView) view.findViewById(R.id.tv_cancle_all_invite);

        // Existing invites fill the slots in list order. Any nonzero status shows the accepted
        // text, but only status 1 gets the dark color; entries after the fifth get no slot.
        if (braneMexList != null && braneMexList.size() > 0) {
            // Invites already sent — display them
            startPkButton.setVisibility(View.VISIBLE);
            cancelAllInviteText.setVisibility(View.VISIBLE);
            if (backButton != null) {
                backButton.setVisibility(View.GONE);
            }
            for (int i = 0; i < braneMexList.size(); i++) {
                if (i == 0) {
                    ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, inviteFirstAvatar);
                    inviteFirstStatus.setText(braneMexList.get(i).status != 0 ? "已接受" : "邀请中");
                    inviteFirstStatus.setTextColor(Color.parseColor(braneMexList.get(i).status == 1 ? "#FF333333" : "#FF999999"));
                    inviteFirstLayout.setEnabled(false);
                    inviteFirstLayout.setTag(braneMexList.get(i).roomId);
                } else if (i == 1) {
                    ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, inviteSecondAvatar);
                    inviteSecondStatus.setText(braneMexList.get(i).status != 0 ? "已接受" : "邀请中");
                    inviteSecondStatus.setTextColor(Color.parseColor(braneMexList.get(i).status == 1 ? "#FF333333" : "#FF999999"));
                    inviteSecondLayout.setEnabled(false);
                    inviteSecondLayout.setTag(braneMexList.get(i).roomId);
                } else if (i == 2) {
                    ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, inviteThirdAvatar);
                    inviteThirdStatus.setText(braneMexList.get(i).status != 0 ? "已接受" : "邀请中");
                    inviteThirdStatus.setTextColor(Color.parseColor(braneMexList.get(i).status == 1 ? "#FF333333" : "#FF999999"));
                    inviteThirdLayout.setEnabled(false);
                    inviteThirdLayout.setTag(braneMexList.get(i).roomId);
                } else if (i == 3) {
                    ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, inviteFourAvatar);
                    inviteFourStatus.setText(braneMexList.get(i).status != 0 ? "已接受" : "邀请中");
                    inviteFourStatus.setTextColor(Color.parseColor(braneMexList.get(i).status == 1 ? "#FF333333" : "#FF999999"));
                    inviteFourLayout.setEnabled(false);
                    inviteFourLayout.setTag(braneMexList.get(i).roomId);
                } else if (i == 4) {
                    ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, inviteFiveAvatar);
                    inviteFiveStatus.setText(braneMexList.get(i).status != 0 ? "已接受" : "邀请中");
                    inviteFiveStatus.setTextColor(Color.parseColor(braneMexList.get(i).status == 1 ? "#FF333333" : "#FF999999"));
                    inviteFiveLayout.setEnabled(false);
                    inviteFiveLayout.setTag(braneMexList.get(i).roomId);
                }
            }
        } else {
            // Vacant state — show start button and back button
            startPkButton.setVisibility(View.VISIBLE);
            cancelAllInviteText.setVisibility(View.GONE);
            if (backButton != null) {
                backButton.setVisibility(View.VISIBLE);
            }
        }

        // These time buttons get this controller as their listener only in invite PK mode; the
        // team-selection and voicing views register their own buttons.
        if (pkType == 3) {
            tenMinText.setOnClickListener(this);
            fiveMinText.setOnClickListener(this);
        }

        // Register click listeners for each slot
        inviteFirstLayout.setOnClickListener(this);
        inviteSecondLayout.setOnClickListener(this);
        inviteThirdLayout.setOnClickListener(this);
        inviteFourLayout.setOnClickListener(this);
        inviteFiveLayout.setOnClickListener(this);
        startPkButton.setOnClickListener(this);
        cancelAllInviteText.setOnClickListener(this);
    }

    /**
     * Gets the duration (minutes) selected by the user.
     *
     * @return selected duration string (e.g. "10"), defaults to "5"
     */

    private String getSelectedMinutes() {
        // A first button that is not shown, which includes a view not attached to a window, means
        // the single option sits on the second button. The label loses its minutes suffix, so
        // "10分钟" becomes "10"; empty text falls back to "5".
        String selected;
        if (!fiveMinText.isShown()) {
            selected = (String) tenMinText.getText();
        } else if (fiveMinSelected) {
            selected = (String) fiveMinText.getText();
        } else {
            selected = (String) tenMinText.getText();
        }
        return !TextUtils.isEmpty(selected) ? selected.replace("分钟", "") : "5";
    }

    /**
     * Searches anchors by keyword and populates the search result list.
     *
     * @param keyword   search keyword
     * @param recycler  search result RecyclerView
     * @param searchAdapter search result adapter
     */

    private void searchAnchors(String keyword, final RecyclerView recycler, final PkInviteAdapter3 searchAdapter) {
        // Asks for at most three matches starting at offset 0; the keyword goes into the URL
        // through buildEncodedUrl.
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        HashMap<Object, Object> options = new HashMap<>();
        options.put("keyword", keyword);
        options.put("start", 0);
        options.put("count", 3);
        String baseUrl = ApiClient.getInstance().buildEncodedUrl(ServerApi.pkGameSearchRoomsUrl, options);
        BaseHttpRequest request = new BaseHttpRequest(baseUrl, params, parser, activity);
        request.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject response = (JSONObject) result;

                    // The no-data state is set and the list cleared before parsing, so a failed or
                    // empty search ends with the no-data text; only a non-empty result reverses
                    // it.
                    recycler.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);

                    searchResultList.clear();
                    if (response.optInt("statuscode") == 0 && null != response.optJSONObject("data")) {
                        JSONArray anchors = response.optJSONObject("data").optJSONArray("entities");
                        if (anchors != null && anchors.length() > 0) {
                            ArrayList<RoomPkInviteBean> list = new ArrayList<>();
                            for (int i = 0; i < anchors.length(); i++) {
                                try {
                                    JSONObject item = anchors.getJSONObject(i);
                                    RoomPkInviteBean bean = new RoomPkInviteBean();
                                    bean.anchorLevelUrl = item.optString("anchorLevelUrl");
                                    bean.avatar = item.optString("avatar");
                                    bean.nickName = item.optString("nickName");
                                    bean.roomId = item.optInt("roomId");
                                    bean.liveStatus = item.optInt("liveStatus");
                                    list.add(bean);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            searchResultList.addAll(list);
                            searchAdapter.notifyDataSetChanged();
                            noDataText.setVisibility(View.GONE);
                            recycler.setVisibility(View.VISIBLE);

                        }
                    }
                }
            }
        });
    }

    /**
     * Creates the group PKing dialog View (room_group_pking_layout):
     * avatars, nicknames and red/blue team badges of up to four anchors.
     *
     * @param ownerTeam passed to updateGroupTitle
     * @return constructed group PKing dialog View
     */

    private View createGroupPkingView(boolean ownerTeam) {
        // ===== locate all UI elements =====
        View destView;
        // Builds a fresh view on each call. stopInviteText, startPkAgainText and groupTitleText
        // are fields so that updateGroupTitle can change them later.
        destView = View.inflate(activity, R.layout.room_group_pking_layout, null);

        ImageView anchorAvatarOne = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_one);
        ImageView anchorAvatarTwo = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_two);
        ImageView anchorAvatarThree = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_three);
        ImageView anchorAvatarFour = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_four);
        ImageView InviteVsOne = (ImageView) destView.findViewById(R.id.iv_invite_vs_one);
        ImageView InviteVsTwo = (ImageView) destView.findViewById(R.id.iv_invite_vs_two);
        ImageView InviteVsThree = (ImageView) destView.findViewById(R.id.iv_invite_vs_three);
        RelativeLayout rlAnchorOne = (RelativeLayout) destView.findViewById(R.id.rl_anchor_one);
        RelativeLayout rlAnchorTwo = (RelativeLayout) destView.findViewById(R.id.rl_anchor_two);
        RelativeLayout rlAnchorThree = (RelativeLayout) destView.findViewById(R.id.rl_anchor_three);
        RelativeLayout rlAnchorFour = (RelativeLayout) destView.findViewById(R.id.rl_anchor_four);
        groupTitleText = (TextView) destView.findViewById(R.id.tv_group_title);
        TextView anchorNicknameOne = (TextView) destView.findViewById(R.id.iv_anchor_nickname_one);
        TextView anchorNicknameTwo = (TextView) destView.findViewById(R.id.iv_anchor_nickname_two);
        TextView anchorNicknameThree = (TextView) destView.findViewById(R.id.iv_anchor_nickname_three);
        TextView anchorNicknameFour = (TextView) destView.findViewById(R.id.iv_anchor_nickname_four);

        ImageView anchorRedOne = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_one1);
        ImageView anchorRedTwo = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_two1);
        ImageView anchorRedThree = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_three1);
        ImageView anchorRedFour = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_four1);

        stopInviteText = (TextView) destView.findViewById(R.id.tv_stop_invite);
        startPkAgainText = (TextView) destView.findViewById(R.id.tv_start_pk_again);
        // Must come after the two buttons and the title are bound above, since updateGroupTitle
        // uses all three.
        updateGroupTitle(ownerTeam);
        InviteVsOne.setVisibility(View.GONE);
        InviteVsTwo.setVisibility(View.GONE);
        InviteVsThree.setVisibility(View.GONE);
        rlAnchorOne.setVisibility(View.GONE);
        rlAnchorTwo.setVisibility(View.GONE);
        rlAnchorThree.setVisibility(View.GONE);
        rlAnchorFour.setVisibility(View.GONE);
        // The team set is the List.toString form, e.g. "[101, 202]". Membership below matches
        // whole ids in this text.
        selectedRoomIds = fromRoomIds.toString();
        // index is the number of rooms on the from team, and the VS mark appears just before the
        // anchor at that position. Example: 4 anchors with 1 from-team id put the mark between the
        // first and second; 2 ids put it between the second and third. An index of 0 or 4 shows no
        // mark.
        int index = fromRoomIds.size();
        int roomCount = braneMexList.size();
        for (int i = 0; i < braneMexList.size(); i++) {
            if (i == 0) {
                // First slot
                rlAnchorOne.setVisibility(View.VISIBLE);
                ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, anchorAvatarOne);
                anchorNicknameOne.setText(NicknameUtils.truncate(braneMexList.get(i).nickName, 4));
                // The badge is blue when the anchor's room id appears as a whole id in
                // selectedRoomIds and red otherwise; containsRoomId keeps 10 from matching 101.
                if (!TextUtils.isEmpty(selectedRoomIds) && containsRoomId(selectedRoomIds, "" + braneMexList.get(i).roomId)) {
                    anchorRedOne.setImageResource(R.drawable.pk_group_4_blue);
                } else {
                    anchorRedOne.setImageResource(R.drawable.pk_group_4_red);
                }
                updateAvatarVisibility(anchorRedOne);
            } else if (i == 1) {
                // Second slot
                rlAnchorTwo.setVisibility(View.VISIBLE);
                if (index == i) {
                    InviteVsOne.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) InviteVsOne.getLayoutParams();
                    // The margins around the mark are 8dp only when there are exactly three
                    // anchors, and 0 otherwise.
                    param.leftMargin = roomCount == 3 ? DensityUtils.dp2px(8)
                            : DensityUtils.dp2px(0);
                    param.rightMargin = roomCount == 3 ? DensityUtils.dp2px(8)
                            : DensityUtils.dp2px(0);
                }
                ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, anchorAvatarTwo);
                anchorNicknameTwo.setText(NicknameUtils.truncate(braneMexList.get(i).nickName, 4));
                if (!TextUtils.isEmpty(selectedRoomIds) && containsRoomId(selectedRoomIds, "" + braneMexList.get(i).roomId)) {
                    anchorRedTwo.setImageResource(R.drawable.pk_group_4_blue);
                } else {
                    anchorRedTwo.setImageResource(R.drawable.pk_group_4_red);
                }
                updateAvatarVisibility(anchorRedTwo);
            } else if (i == 2) {
                // Third slot
                rlAnchorThree.setVisibility(View.VISIBLE);
                if (index == i) {
                    InviteVsTwo.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) InviteVsTwo.getLayoutParams();
                    param.leftMargin = roomCount == 3 ? DensityUtils.dp2px(8)
                            : DensityUtils.dp2px(0);
                    param.rightMargin = roomCount == 3 ? DensityUtils.dp2px(8)
                            : DensityUtils.dp2px(0);
                }

                ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, anchorAvatarThree);
                anchorNicknameThree.setText(NicknameUtils.truncate(braneMexList.get(i).nickName, 4));
                if (!TextUtils.isEmpty(selectedRoomIds) && containsRoomId(selectedRoomIds, "" + braneMexList.get(i).roomId)) {
                    anchorRedThree.setImageResource(R.drawable.pk_group_4_blue);
                } else {
                    anchorRedThree.setImageResource(R.drawable.pk_group_4_red);
                }
                updateAvatarVisibility(anchorRedThree);
            } else if (i == 3) {
                // Fourth slot
                rlAnchorFour.setVisibility(View.VISIBLE);
                if (index == i) {
                    InviteVsThree.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) InviteVsThree.getLayoutParams();
                    param.leftMargin = roomCount == 3 ? DensityUtils.dp2px(8)
                            : DensityUtils.dp2px(0);
                    param.rightMargin = roomCount == 3 ? DensityUtils.dp2px(8)
                            : DensityUtils.dp2px(0);
                }
                ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, anchorAvatarFour);
                anchorNicknameFour.setText(NicknameUtils.truncate(braneMexList.get(i).nickName, 4));

                if (!TextUtils.isEmpty(selectedRoomIds) && containsRoomId(selectedRoomIds, "" + braneMexList.get(i).roomId)) {
                    anchorRedFour.setImageResource(R.drawable.pk_group_4_blue);
                } else {
                    anchorRedFour.setImageResource(R.drawable.pk_group_4_red);
                }
                updateAvatarVisibility(anchorRedFour);
            }
        }

        stopInviteText.setOnClickListener(this);
        startPkAgainText.setOnClickListener(this);

        return destView;
    }

    /**
     * Creates the sea battle PKing dialog View.
     *
     * <p>Inflates room_hai_zhan_pking_layout and populates the two anchors' info.</p>
     *
     * @return constructed sea battle dialog View
     */

    private View createSeaBattlePkingView() {
        // The left and right sides come from the first two anchors. Further entries are ignored,
        // and with fewer than two anchors the missing side keeps its inflated content.
        View destView = View.inflate(activity, R.layout.room_hai_zhan_pking_layout, null);
        leftAvatar = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_left);
        rightAvatar = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_right);
        leftNickname = (TextView) destView.findViewById(R.id.iv_pk_anchor_nickname_left);
        rightNickname = (TextView) destView.findViewById(R.id.iv_pk_anchor_nickname_right);
        leftWinCount = (TextView) destView.findViewById(R.id.iv_pk_anchor_win_count_left);
        rightWinCount = (TextView) destView.findViewById(R.id.iv_pk_anchor_win_count_right);

        // Captures seaBattlePkingDialog, which showSeaBattlePkingDialog assigns before calling
        // this builder, so the empty-area tap closes it.
        bindEmptyClose(destView, seaBattlePkingDialog);

        for (int i = 0; i < braneMexList.size(); i++) {
            if (i == 0) {
                // Left anchor
                ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, leftAvatar);
                leftNickname.setText(NicknameUtils.truncate(braneMexList.get(i).nickName, 6));
                // The win-streak text is the count followed by a fixed suffix; 3 becomes "3连胜".
                leftWinCount.setText(braneMexList.get(i).winTimes + "连胜");
            } else if (i == 1) {
                // Right anchor
                ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, rightAvatar);
                rightNickname.setText(NicknameUtils.truncate(braneMexList.get(i).nickName, 6));
                rightWinCount.setText(braneMexList.get(i).winTimes + "连胜");
            }

        }

        return destView;
    }

    /**
     * Creates the invite PK dialog View.
     *
     * <p>Inflates room_invite_pk_layout and binds the time selector and the
     * five invite slots.</p>
     *
     * @return constructed invite PK dialog View
     */
    private View createInvitePkView() {
        // Starts on the first time option before bindInviteViews may change it from pkTimeLimit.
        // backButton and both time buttons are rebound to this view here.
        fiveMinSelected = true;
        View destView = View.inflate(activity, R.layout.room_invite_pk_layout, null);
        backButton = (ImageView) destView.findViewById(R.id.iv_back);
        tenMinText = (TextView) destView.findViewById(R.id.tv_pk_ten_min);
        fiveMinText = (TextView) destView.findViewById(R.id.tv_pk_five_min);

        TextView chatLengthText = (TextView) destView.findViewById(R.id.tv_chat_type);
        TextView voicingTimeText = (TextView) destView.findViewById(R.id.tv_voice_time);
        TextView startPkText = (TextView) destView.findViewById(R.id.tv_start_pk);
        tenMinText.setVisibility(View.VISIBLE);
        fiveMinText.setVisibility(View.VISIBLE);
        voicingTimeText.setVisibility(View.GONE);
        chatLengthText.setText("PK时长");
        startPkText.setText("开始PK");
        bindInviteViews(destView);

        // Back sets the flag before dismissing, so the next cancel handler leaves the other PK
        // dialogs open.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissedManually = true;
                invitePkDialog.dismiss();
            }
        });
        return destView;
    }

    /**
     * Resets all 5 invite slots to "vacant" state.
     */

    private void resetInviteSlots() {
        // First slot
        inviteFirstAvatar.setImageResource(R.drawable.vacant_position);
        inviteFirstStatus.setText("虚位以待");
        inviteFirstStatus.setTextColor(Color.parseColor("#FF999999"));
        // Second slot
        inviteSecondAvatar.setImageResource(R.drawable.vacant_position);
        inviteSecondStatus.setText("虚位以待");
        inviteSecondStatus.setTextColor(Color.parseColor("#FF999999"));
        // Third slot
        inviteThirdAvatar.setImageResource(R.drawable.vacant_position);
        inviteThirdStatus.setText("虚位以待");
        inviteThirdStatus.setTextColor(Color.parseColor("#FF999999"));
        // Fourth slot
        inviteFourAvatar.setImageResource(R.drawable.vacant_position);
        inviteFourStatus.setText("虚位以待");
        inviteFourStatus.setTextColor(Color.parseColor("#FF999999"));
        // Fifth slot
        inviteFiveAvatar.setImageResource(R.drawable.vacant_position);
        inviteFiveStatus.setText("虚位以待");
        inviteFiveStatus.setTextColor(Color.parseColor("#FF999999"));
        // Enable all slots and clear tags
        inviteFirstLayout.setEnabled(true);
        // Clearing the tags stops pushed accept or reject notices from matching these slots, and
        // re-enabling the slots lets a tap open the specific invite dialog again.
        inviteFirstLayout.setTag(null);
        inviteSecondLayout.setEnabled(true);
        inviteSecondLayout.setTag(null);
        inviteThirdLayout.setEnabled(true);
        inviteThirdLayout.setTag(null);
        inviteFourLayout.setEnabled(true);
        inviteFourLayout.setTag(null);
        inviteFiveLayout.setEnabled(true);
        inviteFiveLayout.setTag(null);
    }


    /**
     * Builds the settings view. The recommend switch starts at the stored state and each change
     * goes through updateRecommendStatus; the back icon sets the flag and dismisses the settings
     * dialog.
     */
    private View createPkSettingView() {
        View destView = View.inflate(activity, R.layout.room_pk_setting_layout, null);
        recommendSwitch = (SlipButton) destView.findViewById(R.id.slipbutton_pk);
        ImageView backBtn = (ImageView) destView.findViewById(R.id.iv_back);

        recommendSwitch.setState(recommendEnabled);
        recommendSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean checked) {
                updateRecommendStatus(checked);
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissedManually = true;
                pkSettingDialog.dismiss();
            }
        });

        return destView;
    }


    /**
     * Creates the invite received dialog View (invited party seeing "accept/reject" options).
     *
     * <p>Inflates room_receive_invite_pk_layout, displays inviter info (avatar/nickname/level/roomId)
     * and invite status.</p>
     *
     * @param pkType invite PK type (4 = multi-person connect)
     * @param braneMex invite info bean
     *
     * @return constructed invite received dialog View
     */

    private View createReceiveInviteView(int pkType, RoomPkInviteBean braneMex) {
        View destView = View.inflate(activity, R.layout.room_receive_invite_pk_layout, null);
        ImageView anchorAvatar = (ImageView) destView.findViewById(R.id.iv_anchor_avatar);
        ImageView anchorLevelImage = (ImageView) destView.findViewById(R.id.tv_anchor_level);
        TextView pkTimeText = (TextView) destView.findViewById(R.id.tv_pk_time);
        TextView inviteNickname = (TextView) destView.findViewById(R.id.tv_nickname);
        inviteNickname.setText(braneMex.nickName);
        waitOpenText = (TextView) destView.findViewById(R.id.tv_wait_open);
        giveUpInviteText = (TextView) destView.findViewById(R.id.tv_give_up_pk_invite);

        pkStateLayout = (LinearLayout) destView.findViewById(R.id.ll_pk_state);
        waitOpenText.setVisibility(View.GONE);
        giveUpInviteText.setVisibility(View.GONE);
        pkStateLayout.setVisibility(View.VISIBLE);

        TextView roomIdText = (TextView) destView.findViewById(R.id.tv_anchor_room_id);
        roomIdText.setText("房间号:" + braneMex.roomId);

        final TextView rejectsInvite = (TextView) destView.findViewById(R.id.tv_decline_invite);
        // The reject label starts with the full valid seconds so the count shows before the
        // timer's first tick.
        rejectsInvite.setText("拒绝(" + braneMex.validSeconds + "s)");
        TextView acceptInvite = (TextView) destView.findViewById(R.id.tv_accept_pk_invite);
        TextView giveUpInvite = (TextView) destView.findViewById(R.id.tv_give_up_pk_invite);

        ImageLoader2.loadImageCircle(activity, braneMex.avatar, anchorAvatar);
        ImageLoader.getInstance(activity).displayShowImage(braneMex.anchorLevelUrl, anchorLevelImage,
                new ImageLoadListener(anchorLevelImage, 2, activity));
        giveUpInvite.setOnClickListener(this);
        rejectsInvite.setOnClickListener(this);
        acceptInvite.setOnClickListener(this);

        // pkType 4 uses the multi-person wording with no duration; other types show the invite
        // duration taken from the bean.
        if (pkType == 4) {
            pkTimeText.setText("多人连麦");
            waitOpenText.setText("等待房主开启连麦...");
            giveUpInvite.setText("放弃连麦");

        } else {
            pkTimeText.setText("邀请PK(" + braneMex.time + "分钟)");
            waitOpenText.setText("等待房主开启PK...");
            giveUpInvite.setText("放弃PK");
        }

        // Status 1 shows the same waiting state that a successful accept produces: waiting text
        // and give-up button, no accept/reject row and no countdown.
        if (braneMex.status == 1) {
            // Waiting for the host to open PK
            waitOpenText.setVisibility(View.VISIBLE);
            giveUpInvite.setVisibility(View.VISIBLE);
            pkStateLayout.setVisibility(View.GONE);
        } else {
            // Show accept/reject buttons with a countdown
            waitOpenText.setVisibility(View.GONE);
            giveUpInvite.setVisibility(View.GONE);
            pkStateLayout.setVisibility(View.VISIBLE);

            int leftTime = braneMex.validSeconds;
            // Cancelling the previous timer first keeps an older countdown from closing this new
            // dialog, because dismissReceiveInvite acts on the current field.
            if (inviteCountDown != null) {
                inviteCountDown.cancel();
            }
            inviteCountDown = new CountDownTimer(leftTime * 1000L, 1000L) {
                @Override
                public void onFinish() {
                    dismissReceiveInvite();
                }

                @Override
                public void onTick(long l) {
                    // Whole seconds left, e.g. 14350 ms gives 14. A tick under one second closes
                    // the dialog and clears the PK icon; onFinish also closes the dialog if that
                    // tick never comes.
                    int leftsec = Integer.parseInt(String.valueOf(l)) / 1000;
                    if (leftsec > 0) {
                        rejectsInvite.setText("拒绝(" + leftsec + "s)");
                    } else {
                        dismissReceiveInvite();
                        inviteCountDown.cancel();
                        EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_PK_ICON, Boolean.FALSE));
                    }
                }
            }.start();
        }

        return destView;
    }

    /**
     * Creates the specific anchor invite dialog View.
     *
     * <p>Inflates room_specific_invite_pk_layout, offering two tabs:
     * online anchor recommendations (SmartRefreshLayout pull-to-refresh + pagination)
     * and invite history records. Supports keyword search.</p>
     *
     * @return constructed specific invite dialog View
     */

    private View createSpecificInviteView() {
        View destView = View.inflate(activity, R.layout.room_specific_invite_pk_layout, null);
        EditText searchAnchorText = (EditText) destView.findViewById(R.id.et_search);
        TextView cancelText = (TextView) destView.findViewById(R.id.tv_invite_cancle);
        TextView pkTypeText = (TextView) destView.findViewById(R.id.tv_pk_type);
        if (pkType == 4) {
            pkTypeText.setText("多人连麦");
        } else {
            pkTypeText.setText("邀请PK");
        }
        searchRecycler = (RecyclerView) destView.findViewById(R.id.public_invite_search_recycler);
        LinearLayoutManager manager1 = new LinearLayoutManager(activity);
        manager1.setOrientation(RecyclerView.VERTICAL);
        searchRecycler.setLayoutManager(manager1);
        LinearLayout searchLayout = (LinearLayout) destView.findViewById(R.id.ll_search_pk_result);
        noDataText = (TextView) destView.findViewById(R.id.tv_no_data);
        final LinearLayout inviteRecord = (LinearLayout) destView.findViewById(R.id.ll_room_pk_invite_no_record);
        final LinearLayout onlineRecord = (LinearLayout) destView.findViewById(R.id.ll_online_anchor_no_record);
        final TextView showTip = (TextView) destView.findViewById(R.id.tv_show_tip);
        final RelativeLayout recordLayout = (RelativeLayout) destView.findViewById(R.id.rl_invite_record);
        final RelativeLayout onlineLayout = (RelativeLayout) destView.findViewById(R.id.rl_online_anchor_record);


        recordLayout.setVisibility(View.GONE);
        onlineLayout.setVisibility(View.VISIBLE);
        final RecyclerView inviteRecycler = (RecyclerView) destView.findViewById(R.id.public_invite_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(RecyclerView.VERTICAL);
        inviteRecycler.setLayoutManager(manager);
        final RecyclerView onlineRecycler = (RecyclerView) destView.findViewById(R.id.online_anchor_recycler); /** 可用房间（线上主播） */

        LinearLayoutManager manager2 = new LinearLayoutManager(activity);
        manager2.setOrientation(RecyclerView.VERTICAL);
        onlineRecycler.setLayoutManager(manager2);

        /** Set up recommended anchor list */
        final PkInviteAdapter3 onlineAdapter = new PkInviteAdapter3(activity, R.layout.item_pk_specific_invite_view, recommendList);
        // The adapter wraps recommendList itself, so the in-place updates and notifyDataSetChanged
        // in loadRecommendList refresh it; invite taps go to sendInviteTo.
        onlineAdapter.setInviteListener(new PkInviteAdapter3.PkInviteListener() {
            @Override
            public void onInvite(int inviteRoomId, String avatar) {
                sendInviteTo(inviteRoomId, avatar);
            }
        });
        onlineRecycler.setAdapter(onlineAdapter);

        final SmartRefreshLayout refreshView = destView.findViewById(R.id.rcRefreshLayout);
        // Set pull-to-refresh
        refreshView.setRefreshHeader(new DefaultPullToRefreshHeader(activity));
        // Set load-more footer
        refreshView.setRefreshFooter(new ClassicsFooter(activity).setTextSizeTitle(20));
        refreshView.setPrimaryColorsId(com.dravanex.R.color.transparent);
        refreshView.setEnableLoadMore(true);
        // The first callback continues paging only while hasMoreRecommend is set, otherwise it
        // shows the no-more-data footer; the second restarts at offset 0, which replaces the list.
        refreshView.setOnRefreshLoadMoreListener(new CompositeListener() {
            @Override
            public void onDataChanged(RefreshLayout refreshLayout) {
                if (hasMoreRecommend) {
                    refreshView.finishLoadMore();
                    loadRecommendList(onlineRecycler, onlineRecord, onlineAdapter, refreshView);
                } else {
                    refreshView.finishLoadMoreWithNoMoreData();

                }
            }

            @Override
            public void onDataLoaded(RefreshLayout refreshLayout) {
                pageStart = 0;
                loadRecommendList(onlineRecycler, onlineRecord, onlineAdapter, refreshView);
            }
        });

        /** Default search list — hide results area and keep empty state */
        searchRecycler.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);

        // Each time the dialog opens, the recommend tab loads from the first page.
        pageStart = 0;
        loadRecommendList(onlineRecycler, onlineRecord, onlineAdapter, refreshView);
        /** Hide the invite-record empty view and tip */
        inviteRecord.setVisibility(View.GONE);
        showTip.setVisibility(View.GONE);
        inviteRecycler.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        RelativeLayout rlOnlineAnchor = (RelativeLayout) destView.findViewById(R.id.rl_online_anchor);
        RelativeLayout rlInviteRecord = (RelativeLayout) destView.findViewById(R.id.rl_invite_record2);
        final TextView tvOnlineAnchor = (TextView) destView.findViewById(R.id.tv_online_anchor);
        final ImageView ivOnlineAnchorIndicator = (ImageView) destView.findViewById(R.id.iv_online_anchor_indicator);
        final TextView tvInviteRecord = (TextView) destView.findViewById(R.id.tv_invite_record);
        final ImageView ivInviteRecordIndicator = (ImageView) destView.findViewById(R.id.iv_invite_record_indicator);

        /** Default select recommended anchors tab */
        selectTabStyle(tvOnlineAnchor, tvInviteRecord, ivOnlineAnchorIndicator, ivInviteRecordIndicator);
        // Going back to the recommend tab reloads from the first page; the history tab reloads its
        // records on every tap.
        rlOnlineAnchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabStyle(tvOnlineAnchor, tvInviteRecord, ivOnlineAnchorIndicator, ivInviteRecordIndicator);
                pageStart = 0;
                loadRecommendList(onlineRecycler, onlineRecord, onlineAdapter, refreshView);

                recordLayout.setVisibility(View.GONE);
                onlineLayout.setVisibility(View.VISIBLE);
            }
        });
        rlInviteRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabStyle(tvInviteRecord, tvOnlineAnchor, ivInviteRecordIndicator, ivOnlineAnchorIndicator);
                loadInviteRecords(inviteRecycler, inviteRecord, showTip);
                recordLayout.setVisibility(View.VISIBLE);
                onlineLayout.setVisibility(View.GONE);

            }
        });
        /** Search-result RecyclerView */
        PkInviteAdapter3 inviteAdapter = new PkInviteAdapter3(activity, R.layout.item_pk_specific_invite_view, searchResultList);
        // Search results, recommendations and history all send invites through sendInviteTo, which
        // fills the slot recorded in inviteSlot.
        inviteAdapter.setInviteListener(new PkInviteAdapter3.PkInviteListener() {
            @Override
            public void onInvite(int inviteRoomId, String avatar) {
                sendInviteTo(inviteRoomId, avatar);
            }
        });
        searchRecycler.setAdapter(inviteAdapter);
        final EditText searchField = searchAnchorText;
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action hides the keyboard and runs a search; returning false
                // for other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    searchAnchors(searchField.getText().toString(), searchRecycler, inviteAdapter);
                    searchLayout.setVisibility(View.VISIBLE);
                    searchRecycler.setVisibility(View.VISIBLE);
                    return true;
                }

                return false;
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before dismissing means the next cancel handler will not close
                // the other PK dialogs.
                dismissedManually = true;
                specificInviteDialog.dismiss();
            }
        });
        return destView;
    }

    /**
     * Creates the PK start container dialog View (PK tab / multi-person tab, settings,
     * random multi-person, sea battle and invite PK entries).
     * The tab widths and indicator offsets are measured only once.
     *
     * @return constructed PK start container dialog View
     */

    private View createPkStartView() {
        // Builds the single start dialog view. Its tab fields, content layouts and time buttons
        // are kept so onClick can switch between PK and multi-person content.
        pkStartView = View.inflate(activity, R.layout.room_pk_start_layout, null);
        startPkTab = (TextView) pkStartView.findViewById(R.id.tv_pk_start);
        multiPersonTab = (TextView) pkStartView.findViewById(R.id.tv_pk_type_multi_person);
        pkSettingText = (TextView) pkStartView.findViewById(R.id.tv_pk_setting);
        pkLayout = (LinearLayout) pkStartView.findViewById(R.id.rl_pk);
        randomMultiLayout = (RelativeLayout) pkStartView.findViewById(R.id.rl_random_multi_pk);
        seaBattleLayout = (RelativeLayout) pkStartView.findViewById(R.id.rl_hai_zhan_pk);
        invitePkLayout = (RelativeLayout) pkStartView.findViewById(R.id.rl_invite_pk);
        multiPersonLayout = (LinearLayout) pkStartView.findViewById(R.id.ll_multi_person_chat);
        tabIndicator = pkStartView.findViewById(R.id.view_pk_type_indicator);

        // pkStartDialog is assigned before this builder runs, so tapping the empty area closes it.
        bindEmptyClose(pkStartView, pkStartDialog);

        TextView chatLengthText = (TextView) pkStartView.findViewById(R.id.tv_chat_type);
        tenMinText = (TextView) pkStartView.findViewById(R.id.tv_pk_ten_min);
        fiveMinText = (TextView) pkStartView.findViewById(R.id.tv_pk_five_min);
        TextView voicingTimeText = (TextView) pkStartView.findViewById(R.id.tv_voice_time);
        TextView startPkText = (TextView) pkStartView.findViewById(R.id.tv_start_pk);
        // The start view hides both time buttons and shows the voicing time text; switching to
        // multi-person later rebinds the invite slots from this view.
        tenMinText.setVisibility(View.GONE);
        fiveMinText.setVisibility(View.GONE);
        voicingTimeText.setVisibility(View.VISIBLE);

        chatLengthText.setText("连麦时长");
        startPkText.setText("开始连麦");
        // Geometry is computed only while pkTabWidth is 0, and both tab widths are 65dp. Example:
        // a 30px left margin, 195px tab at 3x density and 45px indicator give an indicator margin
        // of 105px; the multi tab starts at 30 + 195 plus its own margin.
        if (pkTabWidth == 0) {
            startPkTab.measure(0, 0);
            pkTabWidth = DensityUtils.dp2px(65);
            multiPersonTab.measure(0, 0);
            multiTabWidth = DensityUtils.dp2px(65);
            indicatorWidth = (int) activity.getResources().getDimension(R.dimen.room_pk_launching_tab_indicator_width);
            RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams) startPkTab.getLayoutParams();
            pkTabLeftMargin = startParams.leftMargin;
            RelativeLayout.LayoutParams multiParams = (RelativeLayout.LayoutParams) multiPersonTab.getLayoutParams();
            multiTabLeft = pkTabLeftMargin + pkTabWidth + multiParams.leftMargin;
            RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
            indicatorParams.leftMargin = pkTabLeftMargin + (pkTabWidth - indicatorWidth) / 2;
        }
        // Applied on every build so the indicator starts under the PK tab.
        RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) tabIndicator.getLayoutParams();
        indicatorParams.leftMargin = pkTabLeftMargin + (pkTabWidth - indicatorWidth) / 2;
        startPkTab.setOnClickListener(this);
        multiPersonTab.setOnClickListener(this);
        pkSettingText.setOnClickListener(this);
        randomMultiLayout.setOnClickListener(this);
        seaBattleLayout.setOnClickListener(this);
        invitePkLayout.setOnClickListener(this);
        return pkStartView;
    }

    /**
     * Creates the group PK View (room_group_pk_layout).
     *
     * <p>Populates avatars/nicknames/team badges for up to four anchor slots and binds
     * time selection and the start/stop buttons. Only the room owner can pick teams.</p>
     *
     * @return constructed group PK View
     */

    private View createGroupPkView() {
        View destView = View.inflate(activity, R.layout.room_group_pk_layout, null);
        RelativeLayout rlPkTime = (RelativeLayout) destView.findViewById(R.id.rl_pk_time);
        ImageView anchorAvatarOne = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_one);
        ImageView anchorAvatarTwo = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_two);
        ImageView anchorAvatarThree = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_three);
        ImageView anchorAvatarFour = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_four);
        anchorAvatarOne1 = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_one1);
        anchorAvatarTwo1 = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_two1);
        anchorAvatarThree1 = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_three1);
        anchorAvatarFour1 = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_four1);
        // Tags start null and are set only on slots that receive an anchor; the slot click
        // handlers read them, and slots left GONE cannot be tapped.
        anchorAvatarOne1.setTag(null);
        anchorAvatarTwo1.setTag(null);
        anchorAvatarThree1.setTag(null);
        anchorAvatarFour1.setTag(null);
        RelativeLayout rlAnchorOne = (RelativeLayout) destView.findViewById(R.id.rl_anchor_one);
        RelativeLayout rlAnchorTwo = (RelativeLayout) destView.findViewById(R.id.rl_anchor_two);
        RelativeLayout rlAnchorThree = (RelativeLayout) destView.findViewById(R.id.rl_anchor_three);
        RelativeLayout rlAnchorFour = (RelativeLayout) destView.findViewById(R.id.rl_anchor_four);
        TextView anchorNicknameOne = (TextView) destView.findViewById(R.id.iv_anchor_nickname_one);
        TextView anchorNicknameTwo = (TextView) destView.findViewById(R.id.iv_anchor_nickname_two);
        TextView anchorNicknameThree = (TextView) destView.findViewById(R.id.iv_anchor_nickname_three);
        TextView anchorNicknameFour = (TextView) destView.findViewById(R.id.iv_anchor_nickname_four);
        // Enters multi-person mode, so a later OP_START_AGAIN is sent as type 3 with the chosen
        // time.
        pkType = 4;
        fiveMinSelected = true;
        tenMinText = (TextView) destView.findViewById(R.id.tv_pk_ten_min);
        fiveMinText = (TextView) destView.findViewById(R.id.tv_pk_five_min);
        final TextView stopVoice = (TextView) destView.findViewById(R.id.tv_stop_voice);
        final TextView startVoice = (TextView) destView.findViewById(R.id.tv_start_voice_pk);
        TextView tv1 = (TextView) destView.findViewById(R.id.tv_tip1);
        TextView tv2 = (TextView) destView.findViewById(R.id.tv_tip2);
        tenMinText.setVisibility(View.VISIBLE);
        fiveMinText.setVisibility(View.VISIBLE);

        rlAnchorOne.setVisibility(View.GONE);
        rlAnchorTwo.setVisibility(View.GONE);
        rlAnchorThree.setVisibility(View.GONE);
        rlAnchorFour.setVisibility(View.GONE);
        // Same option handling as bindInviteViews, run here without a pkType check.
        if (timeOptions != null && timeOptions.length > 1) {
            fiveMinText.setVisibility(View.VISIBLE);
            tenMinText.setVisibility(View.VISIBLE);
            fiveMinText.setText(timeOptions[0] + "分钟");
            tenMinText.setText(timeOptions[1] + "分钟");
            if (pkTimeLimit != 0) {
                if (pkTimeLimit == Integer.parseInt(timeOptions[0])) {
                    fiveMinSelected = true;
                } else {
                    fiveMinSelected = false;
                }
            } else {
                fiveMinSelected = true;
            }
        } else if (timeOptions != null && timeOptions.length > 0) {
            fiveMinText.setVisibility(View.GONE);
            tenMinText.setVisibility(View.VISIBLE);
            tenMinText.setText(timeOptions[0] + "分钟");
        }

        updateTimeSelection();

        // The team text starts from the server's from-team ids in List.toString form; later
        // toggles edit this text.
        selectedRoomIds = fromRoomIds.toString();
        LinearLayout.LayoutParams param;
        int roomSize = braneMexList.size();
        // Three anchors get the 1v2 hint; any other count gets the 1v3 and 2v2 hint.
        tv2.setText(roomSize == 3 ? "（支持1V2和个人战）" : "（支持1V3、2V2和个人战）");
        for (int i = 0; i < braneMexList.size(); i++) {
            if (i == 0) {
                // First slot
                rlAnchorOne.setVisibility(View.VISIBLE);

                // Three anchors get 80dp avatars, 30dp gaps and 5-character names; other counts
                // get 65dp, 20dp and 4 characters.
                anchorAvatarOne.getLayoutParams().width = roomSize == 3 ? DensityUtils.dp2px(80)
                        : DensityUtils.dp2px(65);
                anchorAvatarOne.getLayoutParams().height = roomSize == 3 ? DensityUtils.dp2px(80)
                        : DensityUtils.dp2px(65);

                anchorAvatarOne1.getLayoutParams().width = roomSize == 3 ? DensityUtils.dp2px(80)
                        : DensityUtils.dp2px(65);
                anchorAvatarOne1.getLayoutParams().height = roomSize == 3 ? DensityUtils.dp2px(80)
                        : DensityUtils.dp2px(65);


                ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, anchorAvatarOne);
                anchorNicknameOne.setText(NicknameUtils.truncate(braneMexList.get(i).nickName, roomSize == 3 ? 5 : 4));
                // The badge tag holds the room id that the slot click sends and
                // toggleRoomSelection matches.
                anchorAvatarOne1.setTag(braneMexList.get(i).roomId);
                if (!TextUtils.isEmpty(selectedRoomIds) && containsRoomId(selectedRoomIds, "" + braneMexList.get(i).roomId)) {
                    anchorAvatarOne1.setImageResource(roomSize == 3 ? R.drawable.pk_group_3_blue : R.drawable.pk_group_4_blue);
                } else {
                    anchorAvatarOne1.setImageResource(roomSize == 3 ? R.drawable.pk_group_3_red : R.drawable.pk_group_4_red);
                }
                updateAvatarVisibility(anchorAvatarOne1);
            } else if (i == 1) {
                // Second slot
                rlAnchorTwo.setVisibility(View.VISIBLE);
                param = (LinearLayout.LayoutParams) rlAnchorTwo.getLayoutParams();
                anchorAvatarTwo.getLayoutParams().width = roomSize == 3 ? DensityUtils.dp2px(80)
                        : DensityUtils.dp2px(65);
                anchorAvatarTwo.getLayoutParams().height = roomSize == 3 ? DensityUtils.dp2px(80)
                        : DensityUtils.dp2px(65);
                anchorAvatarTwo1.getLayoutParams().width = roomSize == 3 ? DensityUtils.dp2px(80)
                        : DensityUtils.dp2px(65);
                anchorAvatarTwo1.getLayoutParams().height = roomSize == 3 ? DensityUtils.dp2px(80)
                        : DensityUtils.dp2px(65);
                param.leftMargin = roomSize == 3 ? DensityUtils.dp2px(30) : DensityUtils.dp2px(20);
                ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, anchorAvatarTwo);
                anchorNicknameTwo.setText(NicknameUtils.truncate(braneMexList.get(i).nickName, roomSize == 3 ? 5 : 4));
                anchorAvatarTwo1.setTag(braneMexList.get(i).roomId);
                if (!TextUtils.isEmpty(selectedRoomIds) && containsRoomId(selectedRoomIds, "" + braneMexList.get(i).roomId)) {
                    anchorAvatarTwo1.setImageResource(roomSize == 3 ? R.drawable.pk_group_3_blue : R.drawable.pk_group_4_blue);
                } else {
                    anchorAvatarTwo1.setImageResource(roomSize == 3 ? R.drawable.pk_group_3_red : R.drawable.pk_group_4_red);
                }
                updateAvatarVisibility(anchorAvatarTwo1);
            } else if (i == 2) {
                // Third slot
                rlAnchorThree.setVisibility(View.VISIBLE);
                param = (LinearLayout.LayoutParams) rlAnchorThree.getLayoutParams();
                anchorAvatarThree.getLayoutParams().width = roomSize == 3 ? DensityUtils.dp2px(80)
                        : DensityUtils.dp2px(65);
                anchorAvatarThree.getLayoutParams().height = roomSize == 3 ? DensityUtils.dp2px(80)
                        : DensityUtils.dp2px(65);
                anchorAvatarThree1.getLayoutParams().width = roomSize == 3 ? DensityUtils.dp2px(80)
                        : DensityUtils.dp2px(65);
                anchorAvatarThree1.getLayoutParams().height = roomSize == 3 ? DensityUtils.dp2px(80)
                        : DensityUtils.dp2px(65);
                param.leftMargin = roomSize == 3 ? DensityUtils.dp2px(30) : DensityUtils.dp2px(20);
                ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, anchorAvatarThree);
                anchorNicknameThree.setText(NicknameUtils.truncate(braneMexList.get(i).nickName, roomSize == 3 ? 5 : 4));
                anchorAvatarThree1.setTag(braneMexList.get(i).roomId);
                if (!TextUtils.isEmpty(selectedRoomIds) && containsRoomId(selectedRoomIds, "" + braneMexList.get(i).roomId)) {
                    anchorAvatarThree1.setImageResource(roomSize == 3 ? R.drawable.pk_group_3_blue : R.drawable.pk_group_4_blue);
                } else {
                    anchorAvatarThree1.setImageResource(roomSize == 3 ? R.drawable.pk_group_3_red : R.drawable.pk_group_4_red);
                }
                updateAvatarVisibility(anchorAvatarThree1);
            } else if (i == 3) {
                // Fourth slot
                rlAnchorFour.setVisibility(View.VISIBLE);
                param = (LinearLayout.LayoutParams) rlAnchorFour.getLayoutParams();
                anchorAvatarFour.getLayoutParams().width = roomSize == 3 ? DensityUtils.dp2px(80)
                        : DensityUtils.dp2px(65);
                anchorAvatarFour.getLayoutParams().height = roomSize == 3 ? DensityUtils.dp2px(80)
                        : DensityUtils.dp2px(65);
                anchorAvatarFour1.getLayoutParams().width = roomSize == 3 ? DensityUtils.dp2px(80)
                        : DensityUtils.dp2px(65);
                anchorAvatarFour1.getLayoutParams().height = roomSize == 3 ? DensityUtils.dp2px(80)
                        : DensityUtils.dp2px(65);
                ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, anchorAvatarFour);
                param.leftMargin = roomSize == 3 ? DensityUtils.dp2px(30) : DensityUtils.dp2px(20);
                anchorNicknameFour.setText(NicknameUtils.truncate(braneMexList.get(i).nickName, roomSize == 3 ? 5 : 4));
                anchorAvatarFour1.setTag(braneMexList.get(i).roomId);
                if (!TextUtils.isEmpty(selectedRoomIds) && containsRoomId(selectedRoomIds, "" + braneMexList.get(i).roomId)) {
                    anchorAvatarFour1.setImageResource(roomSize == 3 ? R.drawable.pk_group_3_blue : R.drawable.pk_group_4_blue);
                } else {
                    anchorAvatarFour1.setImageResource(roomSize == 3 ? R.drawable.pk_group_3_red : R.drawable.pk_group_4_red);
                }
                updateAvatarVisibility(anchorAvatarFour1);
            }
        }
        // Only the room whose id equals ownerRoomId gets slot taps, the start button and the time
        // row; others see a wait message and the large stop button.
        if (ownerRoomId != activity.getRoomId()) {
            // Non-host: hide start-voice button, show stop-voice big button
            startVoice.setVisibility(View.GONE);
            stopVoice.setBackgroundResource(R.drawable.room_stop_voice);
            rlPkTime.setVisibility(View.GONE);
            tv1.setText("等待房主选择PK阵营");
        } else {
            // Host: show start-voice button, show stop-voice small button, allow slot selection
            startVoice.setVisibility(View.VISIBLE);
            stopVoice.setBackgroundResource(R.drawable.room_stop_voice_little);
            rlAnchorOne.setOnClickListener(this);
            rlAnchorTwo.setOnClickListener(this);
            rlAnchorThree.setOnClickListener(this);
            rlAnchorFour.setOnClickListener(this);
            rlPkTime.setVisibility(View.VISIBLE);
            tv1.setText("请点选头像完成红蓝组队");
        }
        startVoice.setOnClickListener(this);
        stopVoice.setOnClickListener(this);
        tenMinText.setOnClickListener(this);
        fiveMinText.setOnClickListener(this);
        return destView;
    }

    /**
     * Creates the voicing View (room_voiceing_layout) with up to four anchor avatars,
     * the time selector and the start/stop buttons.
     *
     * @return constructed voicing info View
     */

    private View createVoicingView() {
        View destView = View.inflate(activity, R.layout.room_voiceing_layout, null);
        ImageView anchorAvatarOne = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_one);
        ImageView anchorAvatarTwo = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_two);
        ImageView anchorAvatarThree = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_three);
        ImageView anchorAvatarFour = (ImageView) destView.findViewById(R.id.iv_anchor_avatar_four);

        // Like the team-selection view, this enters multi-person mode; it shows up to four avatars
        // without names or teams.
        pkType = 4;
        fiveMinSelected = true;
        tenMinText = (TextView) destView.findViewById(R.id.tv_pk_ten_min);
        fiveMinText = (TextView) destView.findViewById(R.id.tv_pk_five_min);
        final TextView stopVoice = (TextView) destView.findViewById(R.id.tv_stop_voice);
        final TextView startVoice = (TextView) destView.findViewById(R.id.tv_start_voice_pk);
        tenMinText.setVisibility(View.VISIBLE);
        fiveMinText.setVisibility(View.VISIBLE);
        anchorAvatarOne.setVisibility(View.GONE);
        anchorAvatarTwo.setVisibility(View.GONE);
        anchorAvatarThree.setVisibility(View.GONE);
        anchorAvatarFour.setVisibility(View.GONE);
        if (timeOptions != null && timeOptions.length > 1) {
            fiveMinText.setVisibility(View.VISIBLE);
            tenMinText.setVisibility(View.VISIBLE);
            fiveMinText.setText(timeOptions[0] + "分钟");
            tenMinText.setText(timeOptions[1] + "分钟");
            if (pkTimeLimit != 0) {
                if (pkTimeLimit == Integer.parseInt(timeOptions[0])) {
                    fiveMinSelected = true;
                } else {
                    fiveMinSelected = false;
                }
            } else {
                fiveMinSelected = true;
            }
        } else if (timeOptions != null && timeOptions.length > 0) {
            fiveMinText.setVisibility(View.GONE);
            tenMinText.setVisibility(View.VISIBLE);
            tenMinText.setText(timeOptions[0] + "分钟");
        }

        updateTimeSelection();

        for (int i = 0; i < braneMexList.size(); i++) {
            if (i == 0) {
                // First slot
                anchorAvatarOne.setVisibility(View.VISIBLE);
                ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, anchorAvatarOne);
            } else if (i == 1) {
                // Second slot
                anchorAvatarTwo.setVisibility(View.VISIBLE);
                ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, anchorAvatarTwo);
            } else if (i == 2) {
                // Third slot
                anchorAvatarThree.setVisibility(View.VISIBLE);
                ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, anchorAvatarThree);
            } else if (i == 3) {
                // Fourth slot
                anchorAvatarFour.setVisibility(View.VISIBLE);
                ImageLoader2.loadImageCircle(activity, braneMexList.get(i).avatar, anchorAvatarFour);
            }
        }

        startVoice.setOnClickListener(this);
        stopVoice.setOnClickListener(this);
        tenMinText.setOnClickListener(this);
        fiveMinText.setOnClickListener(this);
        return destView;
    }

    /**
     * Sends a PK invitation to the specified anchor room.
     *
     * @param roomId       invited anchor's room ID
     * @param anchorAvatar invited anchor's avatar URL (for updating slot UI)
     */

    private void sendInviteTo(final int roomId, final String anchorAvatar) {
        RequestParams params = new RequestParams();
        // Only invite PK (type 3) carries a duration, read from the time buttons when the invite
        // is sent; once the cancel text shows, the time buttons refuse changes.
        if (pkType == 3) {
            params.putInt("time", Integer.parseInt(getSelectedMinutes()));
        }
        params.putInt("toRoomId", roomId);
        params.putInt("operateCode", OP_INVITE);
        params.putInt("pkTypeCode", pkType);
        String url = BaseHttpRequest.buildSignedUrl(ServerApi.pkGameInvitedOperateUrl, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, new ResponseParser(1), activity);
        request.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject json = (JSONObject) result;
                    // Success marks the slot from inviteSlot as pending; failure shows the server
                    // message and leaves the slot as it was.
                    if (json.optInt(ServerApi.statusCodeKey) == ServerApi.defaultCodeA) {
                        // Invite sent successfully, show "invitation pending" on the slot
                        markInviteSent(anchorAvatar, roomId);
                    } else {
                        Utils.showToast(json.optString(ServerApi.messageKey));
                    }
                }
            }
        });
    }

    /**
     * Safely dismisses the invitation received dialog (with exception protection).
     */

    private void dismissReceiveInvite() {
        // Called from timer callbacks as well, which may fire when the dialog can no longer be
        // dismissed; any exception from dismiss is swallowed.
        try {
            if (receiveInviteDialog != null) {
                receiveInviteDialog.dismiss();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Handles a PK status change notification and updates the invite-related
     * UI slots accordingly.
     *
     * @param pkState PK status change type (101 invite, 102 accept, 103 reject, 104 cancel, 105 start)
     * @param pkInfo received PK info
     */
    public void handlePkNotify(int pkState, RoomPkInviteBean pkInfo) {
        int roomSeq = pkInfo.roomId;
        switch (pkState) {
            // 101: a new invite closes the other PK dialogs unless the flag is set, then shows the
            // accept/reject dialog and sets the PK icon.
            case 101:
                dismissIfNotManual();
                showReceiveInviteDialog(pkInfo.pkType, pkInfo);
                EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_PK_ICON, Boolean.TRUE));
                break;
            // 102 and 103 look for the slot whose tag equals the pushed room id. They need
            // bindInviteViews to have bound the slot fields, and an id found in no slot changes
            // nothing.
            case 102:
                // Accept the invite — update the corresponding slot's status text
                if (inviteFirstLayout.getTag() != null && roomSeq == (int) inviteFirstLayout.getTag()) {
                    // First slot
                    inviteFirstStatus.setText("已接受");
                    inviteFirstStatus.setTextColor(Color.parseColor("#FF333333"));
                } else if (inviteSecondLayout.getTag() != null && roomSeq == (int) inviteSecondLayout.getTag()) {
                    // Second slot
                    inviteSecondStatus.setText("已接受");
                    inviteSecondStatus.setTextColor(Color.parseColor("#FF333333"));
                } else if (inviteThirdLayout.getTag() != null && roomSeq == (int) inviteThirdLayout.getTag()) {
                    // Third slot
                    inviteThirdStatus.setText("已接受");
                    inviteThirdStatus.setTextColor(Color.parseColor("#FF333333"));
                } else if (inviteFourLayout.getTag() != null && roomSeq == (int) inviteFourLayout.getTag()) {
                    // Fourth slot
                    inviteFourStatus.setText("已接受");
                    inviteFourStatus.setTextColor(Color.parseColor("#FF333333"));
                } else if (inviteFiveLayout.getTag() != null && roomSeq == (int) inviteFiveLayout.getTag()) {
                    // Fifth slot
                    inviteFiveStatus.setText("已接受");
                    inviteFiveStatus.setTextColor(Color.parseColor("#FF333333"));
                }
                break;
            // 103 frees the matching slot (vacant image, enabled, tag cleared) but keeps the
            // rejected text until the next reset; the toast wording follows pkInfo.pkType.
            case 103:
                // Reject the invite — reset the slot to vacant state
                if (inviteFirstLayout.getTag() != null && roomSeq == (int) inviteFirstLayout.getTag()) {
                    // First slot: show "rejected", reset avatar and tag, enable slot
                    inviteFirstStatus.setText("已拒绝");
                    inviteFirstStatus.setTextColor(Color.parseColor("#FF999999"));
                    inviteFirstAvatar.setImageResource(R.drawable.vacant_position);
                    inviteFirstLayout.setEnabled(true);
                    inviteFirstLayout.setTag(null);
                } else if (inviteSecondLayout.getTag() != null && roomSeq == (int) inviteSecondLayout.getTag()) {
                    // Second slot
                    inviteSecondStatus.setText("已拒绝");
                    inviteSecondStatus.setTextColor(Color.parseColor("#FF999999"));
                    inviteSecondAvatar.setImageResource(R.drawable.vacant_position);
                    inviteSecondLayout.setEnabled(true);
                    inviteSecondLayout.setTag(null);
                } else if (inviteThirdLayout.getTag() != null && roomSeq == (int) inviteThirdLayout.getTag()) {
                    // Third slot
                    inviteThirdStatus.setText("已拒绝");
                    inviteThirdStatus.setTextColor(Color.parseColor("#FF999999"));
                    inviteThirdAvatar.setImageResource(R.drawable.vacant_position);
                    inviteThirdLayout.setEnabled(true);
                    inviteThirdLayout.setTag(null);
                } else if (inviteFourLayout.getTag() != null && roomSeq == (int) inviteFourLayout.getTag()) {
                    // Fourth slot
                    inviteFourStatus.setText("已拒绝");
                    inviteFourStatus.setTextColor(Color.parseColor("#FF999999"));
                    inviteFourAvatar.setImageResource(R.drawable.vacant_position);
                    inviteFourLayout.setEnabled(true);
                    inviteFourLayout.setTag(null);
                } else if (inviteFiveLayout.getTag() != null && roomSeq == (int) inviteFiveLayout.getTag()) {
                    // Fifth slot
                    inviteFiveStatus.setText("已拒绝");
                    inviteFiveStatus.setTextColor(Color.parseColor("#FF999999"));
                    inviteFiveAvatar.setImageResource(R.drawable.vacant_position);
                    inviteFiveLayout.setEnabled(true);
                    inviteFiveLayout.setTag(null);
                }
                if (pkInfo.pkType == 3) {
                    Utils.showToast(pkInfo.nickName + "拒绝PK");
                } else {
                    Utils.showToast(pkInfo.nickName + "拒绝连麦");
                }
                break;
            // 104 and 105 close the receive dialog, whose dismiss listener stops its countdown.
            case 104:
                // Cancelled the invite — dismiss the invite received dialog
                if (receiveInviteDialog != null) {
                    receiveInviteDialog.dismiss();
                }
                if (pkInfo.pkType == 3) {
                    Utils.showToast("房主已取消PK邀请");
                } else {
                    Utils.showToast("房主已取消连麦邀请");
                }
                break;
            case 105:
                // Start PK
                if (receiveInviteDialog != null) {
                    receiveInviteDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Stores the PK grade, power and win streak passed to the sea battle dialog.
     *
     * @param pkGrade
     * @param pkPower
     * @param winTimes
     */
    public void setPkStats(int pkGrade, int pkPower, int winTimes) {
        this.pkGrade = pkGrade;
        this.pkPower = pkPower;
        this.winTimes = winTimes;
    }

    /**
     * Shows the group PKing dialog built from braneMexList.
     *
     * @param ownerTeam passed to updateGroupTitle
     */

    public void showGroupPkingDialog(boolean ownerTeam) {
        // Builds a new dialog and view on each call; bindEmptyClose runs after the field is set,
        // so the empty area closes this dialog.
        groupPkingDialog = new Dialog(activity, R.style.dialog_transparent);
        View destView = createGroupPkingView(ownerTeam);
        bindEmptyClose(destView, groupPkingDialog);
        groupPkingDialog.setContentView(destView);
        Window window = groupPkingDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(440));
        groupPkingDialog.show();
        groupPkingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }

    /**
     * Shows the sea battle PK dialog.
     *
     * @param time value passed to SeaBattlePkDialog
     * @param hasRandomChat unused
     */

    public void showSeaBattlePkDialog(final int time, final boolean hasRandomChat) {
        // The stats stored by setPkStats go to the dialog. Its back callback sets the flag, and
        // its cancel runs dismissIfNotManual.
        seaBattleDialog = new SeaBattlePkDialog(activity, activity.getRoomId(), pkGrade, pkPower, winTimes, time,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSeaBattleBack(view);
                    }
                });
        seaBattleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onSeaBattleCancel(dialog);
            }
        });
        seaBattleDialog.show();
    }

    /**
     * Shows the sea battle PKing dialog built from braneMexList.
     */
    public void showSeaBattlePkingDialog() {
        seaBattlePkingDialog = new Dialog(activity, R.style.dialog_transparent);
        View destView = createSeaBattlePkingView();
        seaBattlePkingDialog.setContentView(destView);
        Window window = seaBattlePkingDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(440));
        seaBattlePkingDialog.show();
    }

    /**
     * Shows the invite PK dialog.
     */

    public void showInvitePkDialog() {
        // Forces invite PK mode before building, so bindInviteViews shows five slots, sets up the
        // time buttons and registers their listeners.
        pkType = 3;
        invitePkDialog = new Dialog(activity, R.style.dialog_transparent);
        View destView = createInvitePkView();
        bindEmptyClose(destView, invitePkDialog);
        invitePkDialog.setContentView(destView);
        Window window = invitePkDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(520));
        invitePkDialog.show();
        // A back press or outside tap then closes all PK dialogs unless the flag was set first.
        invitePkDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onInvitePkCancel(dialog);
            }
        });
    }

    /**
     * Shows the PK choice dialog for braneMexList.
     *
     * @param fifthSlotEmpty flag passed to PkChoiceDialog
     */
    public void showPkChoiceDialog(final boolean fifthSlotEmpty) {
        pkChoiceDialog = new PkChoiceDialog(activity, braneMexList, fifthSlotEmpty);
        pkChoiceDialog.show();
    }

    /**
     * Shows the PK start dialog, creating it on first use, and selects the tab.
     *
     * @param pkType 4 selects the multi-person tab, anything else the PK tab
     */
    public void showPkStartDialog(int pkType) {
        // The start dialog and its view are built once and reused. The dismiss listener is set
        // again on each show and resets pkTabIndex, so the performClick below applies the tab
        // again.
        if (pkStartDialog == null) {
            pkStartDialog = new Dialog(activity, R.style.dialog_transparent);
            View destView = createPkStartView();
            pkStartDialog.setContentView(destView);
            Window window = pkStartDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(440));
        }
        pkStartDialog.show();
        pkStartDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pkTabIndex = -1;
            }
        });
        // performClick goes through onClick, so its checks apply: the PK tab is refused while
        // invites are pending, and the multi-person tab is refused when
        // ResourceManager.getMulitPkEnabled returns true.
        if (4 == pkType) {
            multiPersonTab.performClick();
        } else {
            startPkTab.performClick();
        }
    }

    /**
     * Shows the PK settings dialog (auto-recommend toggle).
     */

    public void showPkSettingDialog() {
        pkSettingDialog = new Dialog(activity, R.style.dialog_transparent);
        View destView = createPkSettingView();
        pkSettingDialog.setContentView(destView);
        Window window = pkSettingDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(440));
        pkSettingDialog.show();
        // Cancelling the settings dialog closes all PK dialogs unless its back icon set the flag
        // first.
        pkSettingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onPkSettingCancel(dialog);
            }
        });
    }

    /**
     * Shows the random multi-person PK dialog.
     *
     * @param isStart flag passed to RandomMultiPkDialog
     */

    public void showRandomMultiPkDialog(final boolean isStart) {
        // The back callback sets the flag; a cancel closes all PK dialogs unless the flag is set.
        randomMultiDialog = new RandomMultiPkDialog(activity, activity.getRoomId(), isStart,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRandomMultiBack(view);
                    }
                });
        randomMultiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onRandomMultiCancel(dialog);
            }
        });
        randomMultiDialog.show();
    }

    /**
     * Shows the invite list dialog.
     *
     * @param time PK time
     * @param inviteList invited anchor list
     */

    public void showInviteListDialog(int time, ArrayList<RoomPkInviteBean> inviteList) {
        inviteListDialog = new InviteListDialog(activity, activity.getRoomId(),
                time, inviteList);
        inviteListDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onInviteListCancel(dialog);
            }
        });
        inviteListDialog.show();
    }

    /**
     * Shows the online PK list dialog for the given rooms.
     */

    public void showOnlinePkListDialog(ArrayList<RoomPkInviteBean> inviteList) {
        // No cancel listener is attached here, so cancelling this dialog leaves the other PK
        // dialogs open.
        onlinePkListDialog = new OnlinePkListDialog(activity, activity.getRoomId(),
                inviteList);
        onlinePkListDialog.show();
    }


    /**
     * Builds and shows the accept/reject dialog for the given inviter and replaces the field. Its
     * dismiss listener cancels the countdown, so no tick runs after the dialog closes by any path.
     */
    public void showReceiveInviteDialog(final int pkType, RoomPkInviteBean braneMex) {
        receiveInviteDialog = new Dialog(activity, R.style.dialog_transparent);
        View destView = createReceiveInviteView(pkType, braneMex);
        receiveInviteDialog.setContentView(destView);
        Window window = receiveInviteDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(440));
        receiveInviteDialog.show();
        receiveInviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (inviteCountDown != null) {
                    inviteCountDown.cancel();
                }
            }
        });
    }

    /**
     * Shows the specific anchor invitation dialog.
     */

    public void showSpecificInviteDialog() {
        // Each slot tap builds a new dialog, which reloads recommendations; the field points at
        // the newest dialog so that markInviteSent closes it.
        specificInviteDialog = new Dialog(activity, R.style.dialog_transparent);
        View destView = createSpecificInviteView();
        specificInviteDialog.setContentView(destView);
        Window window = specificInviteDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(590));
        specificInviteDialog.show();
        specificInviteDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onSpecificInviteCancel(dialog);
            }
        });
    }

    /**
     * Shows the voicing (connect-voice in progress) dialog built from braneMexList.
     */
    public void showVoicingDialog() {
        voicingDialog = new Dialog(activity, R.style.dialog_transparent);
        View destView = createVoicingView();
        bindEmptyClose(destView, voicingDialog);
        voicingDialog.setContentView(destView);
        Window window = voicingDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(440));
        voicingDialog.show();
        voicingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }


    /**
     * Shows the team-selection view in the voicingDialog field, so a successful stop-voice and
     * dismissAllDialogs treat it like the voicing dialog.
     */
    public void showGroupPkDialog() {
        voicingDialog = new Dialog(activity, R.style.dialog_transparent);
        View destView = createGroupPkView();
        bindEmptyClose(destView, voicingDialog);
        voicingDialog.setContentView(destView);
        Window window = voicingDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(440));
        voicingDialog.show();
        voicingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
    }


    /**
     * Operation codes sent as operateCode to the PK operate endpoint; sendPkOperation compares
     * against them to pick its success update.
     */
    public static int OP_INVITE       = 1;
    public static int OP_ACCEPT       = 2;
    public static int OP_DECLINE      = 3;
    public static int OP_CANCEL_ALL   = 4;
    public static int OP_START_PK     = 5;
    public static int OP_STOP_INVITE  = 6;
    public static int OP_START_AGAIN  = 7;
    public static int OP_STOP_VOICE   = 8;
    public static int OP_SELECT_ANCHOR = 9;

    /**
     * Splits the text on runs of non-digits and compares whole tokens. "[101, 202],303" gives "",
     * "101", "202" and "303", so 202 matches and 20 does not.
     */
    private static boolean containsRoomId(String roomIds, String roomId) {
        for (String id : roomIds.split("[^0-9]+")) {
            if (id.equals(roomId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Toggles a room's team selection in group PK: adds or removes its ID in
     * selectedRoomIds and switches the matching badge between blue and red.
     *
     * @param roomId tapped room ID
     */
    public void toggleRoomSelection(int roomId) {
        boolean isSelected;
        int group3Blue = R.drawable.pk_group_3_blue;
        int group3Red = R.drawable.pk_group_3_red;
        // Example: toggling 202 in "[101, 202]" removes it, leaving "[101, ]", and the badge turns
        // red; toggling 303 next appends it, giving "[101, ],303", and that badge turns blue.
        if (!TextUtils.isEmpty(selectedRoomIds)
                && containsRoomId(selectedRoomIds, "" + roomId)) {
            // Removal deletes the whole id, not the same digits inside a longer id.
            selectedRoomIds = selectedRoomIds.replaceAll("(?<![0-9])" + roomId + "(?![0-9])", "");

            isSelected = false;
        } else {
            // The id is appended after a separator.
            selectedRoomIds = selectedRoomIds + "," + roomId;
            isSelected = true;
        }
        // The badge to repaint is found by its room id tag; exactly three anchors use the 3-person
        // drawables, any other count uses the 4-person ones.
        if (null != anchorAvatarOne1.getTag()
                && roomId == (int) anchorAvatarOne1.getTag()) {
            if (isSelected) {
                anchorAvatarOne1.setImageResource(braneMexList.size() != 3 ? R.drawable.pk_group_4_blue : group3Blue);
            } else {
                anchorAvatarOne1.setImageResource(braneMexList.size() != 3 ? R.drawable.pk_group_4_red : group3Red);
            }
        } else if (null != anchorAvatarTwo1.getTag()
                && roomId == (int) anchorAvatarTwo1.getTag()) {
            if (isSelected) {
                anchorAvatarTwo1.setImageResource(braneMexList.size() != 3 ? R.drawable.pk_group_4_blue : group3Blue);
            } else {
                anchorAvatarTwo1.setImageResource(braneMexList.size() != 3 ? R.drawable.pk_group_4_red : group3Red);
            }
        } else if (null != anchorAvatarThree1.getTag()
                && roomId == (int) anchorAvatarThree1.getTag()) {
            if (isSelected) {
                anchorAvatarThree1.setImageResource(braneMexList.size() != 3 ? R.drawable.pk_group_4_blue : group3Blue);
            } else {
                anchorAvatarThree1.setImageResource(braneMexList.size() != 3 ? R.drawable.pk_group_4_red : group3Red);
            }
        } else if (null != anchorAvatarFour1.getTag()
                && roomId == (int) anchorAvatarFour1.getTag()) {
            if (isSelected) {
                anchorAvatarFour1.setImageResource(braneMexList.size() != 3 ? R.drawable.pk_group_4_blue : group3Blue);
            } else {
                anchorAvatarFour1.setImageResource(braneMexList.size() != 3 ? R.drawable.pk_group_4_red : group3Red);
            }
        }
    }

    /**
     * Refreshes the invite list dialog if it is showing.
     */

    public void refreshInviteList(List<RoomPkInviteBean> inviteList, int seconds) {
        if (inviteListDialog != null && inviteListDialog.isShowing()) {
            inviteListDialog.refreshList(inviteList, seconds);
        }
    }

    /**
     * Updates the group PK title bar: when ownerTeam is true, hides stopInviteText/startPkAgainText
     * and shows "组队PK"; otherwise shows them and "表演中".
     */
    public void updateGroupTitle(boolean ownerTeam) {
        // Needs createGroupPkingView to have bound the title and both buttons first.
        if (ownerTeam) {
            stopInviteText.setVisibility(View.GONE);
            startPkAgainText.setVisibility(View.GONE);
            groupTitleText.setText("组队PK");
        } else {
            stopInviteText.setVisibility(View.VISIBLE);
            startPkAgainText.setVisibility(View.VISIBLE);
            groupTitleText.setText("表演中");
        }
    }

    /**
     * Dismisses all visible PK dialogs.
     */

    public void dismissAllDialogs() {
        // Closes each of the ten dialogs below that is showing; the receive-invite, settings and
        // random multi dialogs are left as they are.
        if (pkStartDialog != null && pkStartDialog.isShowing()) {
            pkStartDialog.dismiss();
        }
        if (invitePkDialog != null && invitePkDialog.isShowing()) {
            invitePkDialog.dismiss();
        }
        if (specificInviteDialog != null && specificInviteDialog.isShowing()) {
            specificInviteDialog.dismiss();
        }
        if (seaBattleDialog != null && seaBattleDialog.isShowing()) {
            seaBattleDialog.dismiss();
        }
        if (seaBattlePkingDialog != null && seaBattlePkingDialog.isShowing()) {
            seaBattlePkingDialog.dismiss();
        }
        if (inviteListDialog != null && inviteListDialog.isShowing()) {
            inviteListDialog.dismiss();
        }
        if (onlinePkListDialog != null && onlinePkListDialog.isShowing()) {
            onlinePkListDialog.dismiss();
        }
        if (pkChoiceDialog != null && pkChoiceDialog.isShowing()) {
            pkChoiceDialog.dismiss();
        }
        if (groupPkingDialog != null && groupPkingDialog.isShowing()) {
            groupPkingDialog.dismiss();
        }
        if (voicingDialog != null && voicingDialog.isShowing()) {
            voicingDialog.dismiss();
        }
    }

    /**
     * Fetches the current PK info from the server, stores it and shows the
     * dialog matching its pkType and status.
     */

    public void loadPkInfo() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(1);
        String requestUrl = BaseHttpRequest.buildSignedUrl(ServerApi.pkGameInvitedDisplayUrl, 1);
        BaseHttpRequest httpRequest = new BaseHttpRequest(requestUrl, params, parser, activity);
        httpRequest.getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                if (result instanceof JSONObject) {
                    JSONObject response = (JSONObject) result;
                    // Both team lists are cleared on every success, even without data. With data,
                    // they are replaced by freshly parsed lists, and the time, owner, recommend
                    // state, time options and sea battle stats are stored.
                    if (response.optInt("statuscode") == 0) {
                        JSONObject pkData = response.optJSONObject("data");
                        int pkId = 0;
                        fromRoomIds.clear();
                        toRoomIds.clear();
                        if (pkData != null) {
                            pkId = pkData.optInt("pkId");
                            pkTimeLimit = pkData.optInt("time");
                            ownerRoomId = pkData.optInt("roomId");
                            recommendEnabled = pkData.optInt("recommendStatus") == 1;
                            JSONObject gameConf = pkData.optJSONObject("gameConf");
                            fromRoomIds = parseIntList(pkData, "fromRoomIds");
                            toRoomIds = parseIntList(pkData, "toRoomIds");
                            if (gameConf != null) {
                                String timeStr = gameConf.optString("timeStr");
                                if (!TextUtils.isEmpty(timeStr)) {
                                    timeOptions = timeStr.split(",");
                                }
                            }
                            setPkStats(pkData.optInt("pkGrade"), pkData.optInt("pkPower"), pkData.optInt("winTimes"));
                        }
                        // The anchor list is rebuilt from this response; without a PK id it stays
                        // empty except in the pkType 6 branch.
                        braneMexList.clear();
                        int pkType = 0;
                        int status = 0;
                        // A pkId above 0 means a PK record exists, and dispatch then goes by
                        // pkType and status.
                        if (null != pkData && pkId > 0) {
                            // PK data exists — parse type and status
                            pkType = pkData.optInt("pkType");
                            status = pkData.optInt("status");
                            JSONArray anchors = pkData.optJSONArray("braneMexList");
                            JSONObject inviteRoom = pkData.optJSONObject("roomOwner");
                            if (anchors != null && anchors.length() > 0) {
                                // Parse anchor list
                                for (int i = 0; i < anchors.length(); i++) {
                                    try {
                                        JSONObject item = anchors.getJSONObject(i);
                                        RoomPkInviteBean bean = new RoomPkInviteBean();
                                        bean.anchorLevelUrl = item.optString("anchorLevelUrl");
                                        bean.avatar = item.optString("avatar");
                                        bean.nickName = item.optString("nickName");
                                        bean.roomId = item.optInt("roomId");
                                        bean.winTimes = item.optInt("winTimes");
                                        bean.status = item.optInt("status");
                                        braneMexList.add(bean);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Branch display dialog based on pkType + status
                            if (pkType == 0) {
                                // Type 0 opens the start dialog on the PK tab; type 1 opens the
                                // sea battle in-progress view.
                                showPkStartDialog(3);
                            } else if (pkType == 1) {
                                showSeaBattlePkingDialog();
                            } else if (pkType == 3 || pkType == 4) {
                                // For status 0, a roomOwner object is shown as the inviter in the
                                // accept/reject dialog. Without one, existing anchors reopen the
                                // invite dialog (type 3) or the multi-person tab (type 4), and no
                                // anchors leads to a cancel-all request and the PK tab.
                                if (status == 0) {
                                    // Pending confirmation — show accept/reject dialog
                                    if (inviteRoom != null) {
                                        RoomPkInviteBean bean = RoomPkInviteBean.jsonToBean(inviteRoom);
                                        showReceiveInviteDialog(pkType, bean);
                                    } else {
                                        if (braneMexList != null && braneMexList.size() > 0) {
                                            if (pkType == 3) {
                                                showInvitePkDialog();
                                            } else {
                                                showPkStartDialog(4);
                                            }
                                        } else if (braneMexList != null) {
                                            sendPkOperation(OP_CANCEL_ALL);
                                            if (cancelAllInviteText != null) {
                                                cancelAllInviteText.setVisibility(View.GONE);
                                            }
                                            showPkStartDialog(3);
                                        }
                                    }
                                } else if (status == 1) {
                                    // For status 1, type 3 opens the choice dialog with true; type
                                    // 4 opens the voicing view with two anchors, the
                                    // team-selection view with more, and nothing with fewer.
                                    if (pkType == 3) {
                                        showPkChoiceDialog(true);
                                    } else {
                                        if (braneMexList.size() == 2) {
                                            showVoicingDialog();
                                        } else if (braneMexList.size() > 2) {
                                            showGroupPkDialog();
                                        }
                                    }
                                } else if (status == 6) {
                                    showPkChoiceDialog(false);
                                }
                            } else if (pkType == 5) {
                                // Type 5 shows the in-progress group view: status 1 passes true,
                                // which hides the stop and restart buttons, and status 6 passes
                                // false, which shows them.
                                if (status == 1) {
                                    showGroupPkingDialog(true);
                                } else if (status == 6) {
                                    showGroupPkingDialog(false);
                                }
                            } else if (pkType == 6) {
                                showOnlinePkListDialog(braneMexList);
                            }
                        } else if (null != pkData && pkData.optInt("pkType") == 1) {
                            // Sea battle pending
                            if (pkData.optInt("status") == 0) {
                                // Without a PK id, a pending sea battle (type 1, status 0) reopens
                                // the sea battle dialog with the expire value as its time.
                                showSeaBattlePkDialog(pkData.optInt("expire"), false);
                            }
                        } else if (null != pkData && pkData.optInt("pkType") == 6) {
                            // Type 6 with status 201 shows the invite list when anchors came back;
                            // otherwise it opens the random multi dialog with true.
                            JSONArray anchors = pkData.optJSONArray("braneMexList");
                            if (anchors != null && anchors.length() > 0) {
                                for (int i = 0; i < anchors.length(); i++) {
                                    try {
                                        JSONObject item = anchors.getJSONObject(i);
                                        RoomPkInviteBean bean = new RoomPkInviteBean();
                                        bean.anchorLevelUrl = item.optString("anchorLevelUrl");
                                        bean.avatar = item.optString("avatar");
                                        bean.nickName = item.optString("nickName");
                                        bean.roomId = item.optInt("roomId");
                                        bean.winTimes = item.optInt("winTimes");
                                        bean.status = item.optInt("status");
                                        braneMexList.add(bean);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (pkData.optInt("status") == 201) {
                                if (!braneMexList.isEmpty()) {
                                    showInviteListDialog(pkData.optInt("time"), braneMexList);
                                } else {
                                    showRandomMultiPkDialog(true);
                                }
                            }
                        } else {
                            // Any other case, including a response without data, opens the start
                            // dialog on the PK tab.
                            showPkStartDialog(3);
                        }
                    }
                }
            }
        });
    }

    /**
     * Routes an invite result to the matching dialog update.
     *
     * @param pkType  3 = switch to / refresh the invite list, 2 = refresh the invite list, 1 = dismiss it
     * @param rooms   invited anchor room list
     * @param timeOut value passed on to the invite list
     */

    public void handleInviteResult(int pkType, List<RoomPkInviteBean> rooms, int timeOut) {
        // Type 3 first swaps a showing random multi dialog for an invite list built from
        // braneMexList, then refreshes it with the given rooms; refreshInviteList does nothing
        // unless the list is showing.
        if (pkType == 3) {
            if (randomMultiDialog != null && randomMultiDialog.isShowing()) {
                randomMultiDialog.dismiss();
                showInviteListDialog(timeOut, braneMexList);
            }
            refreshInviteList(rooms, timeOut);
        } else if (pkType == 2) {
            refreshInviteList(rooms, timeOut);
        } else if (pkType == 1) {
            dismissInviteListDialog();
        }
    }

    /**
     * Passes the given state to pkChoiceDialog if it is showing.
     *
     * @param isFiveSelect state passed to the dialog
     */

    public void updateChoiceState(boolean isFiveSelect) {
        if (pkChoiceDialog != null && pkChoiceDialog.isShowing()) {
            pkChoiceDialog.refreshChoice(isFiveSelect);
        }
    }

    /**
     * Dismiss inviteListDialog.
     */

    public void dismissInviteListDialog() {
        if (inviteListDialog != null && inviteListDialog.isShowing()) {
            inviteListDialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        // Taps from every view that registered this controller arrive here by view id. Ids that
        // several layouts share, such as tv_start_pk and the time buttons, act on the fields bound
        // by the view built last.
        switch (v.getId()) {
            case R.id.tv_stop_voice:
                // Stop connect-voice
                sendPkOperation(OP_STOP_VOICE);
                break;
            // Recording the slot before opening the search dialog lets a successful invite fill
            // that slot.
            case R.id.ll_invite_first:
                // First slot invitation
                inviteSlot = 1;
                showSpecificInviteDialog();
                break;
            case R.id.ll_invite_second:
                // Second slot invitation
                inviteSlot = 2;
                showSpecificInviteDialog();
                break;
            case R.id.ll_invite_third:
                // Third slot invitation
                inviteSlot = 3;
                showSpecificInviteDialog();
                break;
            case R.id.ll_invite_four:
                // Fourth slot invitation
                inviteSlot = 4;
                showSpecificInviteDialog();
                break;
            case R.id.ll_invite_five:
                // Fifth slot invitation
                inviteSlot = 5;
                showSpecificInviteDialog();
                break;
            case R.id.tv_start_pk:
                // Start PK button
                String selectedTime;
                if (pkType == 3) {
                    // Determine selected duration
                    if (!fiveMinText.isShown()) {
                        selectedTime = (String) tenMinText.getText();
                    } else {
                        if (fiveMinSelected) {
                            selectedTime = (String) fiveMinText.getText();
                        } else {
                            selectedTime = (String) tenMinText.getText();
                        }
                    }
                }
                sendPkOperation(OP_START_PK);
                break;
            case R.id.tv_cancle_all_invite:
                // Cancel all invites button
                sendPkOperation(OP_CANCEL_ALL);
                break;
            // Time changes are refused while the invite dialog shows with invites pending, because
            // invites already sent carry their duration.
            case R.id.tv_pk_ten_min:
                // 10-min option (PK time selection)
                // If invites already sent (cancelAllInviteText visible), do not allow duration change
                if (invitePkDialog != null && invitePkDialog.isShowing()) {
                    if (cancelAllInviteText != null && cancelAllInviteText.getVisibility() == View.VISIBLE) {
                        Utils.showToast("邀请已发起，不可更改时间");
                        return;
                    }
                }
                fiveMinSelected = false;
                updateTimeSelection();
                break;
            case R.id.tv_pk_five_min:
                // 5-min option
                if (invitePkDialog != null && invitePkDialog.isShowing()) {
                    if (cancelAllInviteText != null && cancelAllInviteText.getVisibility() == View.VISIBLE) {
                        Utils.showToast("邀请已发起，不可更改时间");
                        return;
                    }
                }
                fiveMinSelected = true;
                updateTimeSelection();
                break;
            // Rejecting and giving up send the same operation; success cancels the countdown and
            // closes the receive dialog.
            case R.id.tv_decline_invite:
            case R.id.tv_give_up_pk_invite:
                // Decline / give-up invite
                sendPkOperation(OP_DECLINE);
                break;
            case R.id.tv_accept_pk_invite:
                // Accept invite
                sendPkOperation(OP_ACCEPT);
                break;
            // The PK tab cannot be chosen while invites are pending in the start dialog; tapping
            // the current tab again does nothing because pkTabIndex already matches.
            case R.id.tv_pk_start:
                // PK tab
                // If invites already sent (cancelAllInviteText visible), require cancel first
                if (pkStartDialog != null && pkStartDialog.isShowing()) {
                    if (cancelAllInviteText != null && cancelAllInviteText.getVisibility() == View.VISIBLE) {
                        Utils.showToast("请取消全部邀请，再发起PK");
                        return;
                    }
                }
                if (pkTabIndex != 0) {
                    pkTabIndex = 0;
                    // PK tab active
                    startPkTab.setTextColor(Color.parseColor("#333333"));
                    startPkTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    // Multi-person tab inactive
                    multiPersonTab.setTextColor(Color.parseColor("#999999"));
                    multiPersonTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    // Indicator moves to PK tab
                    animateTabIndicator(
                            ((RelativeLayout.LayoutParams) tabIndicator.getLayoutParams()).leftMargin,
                            pkTabLeftMargin + (pkTabWidth - indicatorWidth) / 2
                    );
                    // Show PK content, hide multi-person content
                    pkLayout.setVisibility(View.VISIBLE);
                    multiPersonLayout.setVisibility(View.GONE);
                    EventBus.getDefault().post(new UiCommand(UiCommand.UiAction.UPDATE_PK_ICON, Boolean.FALSE));
                }
                break;
            case R.id.tv_pk_setting:
                // PK settings button
                showPkSettingDialog();
                break;
            // Opening the invite dialog from this entry clears previous anchors, so all slots
            // start vacant.
            case R.id.rl_invite_pk:
                // Invite PK entry
                if (ResourceManager.getMulitPkEnabled()) {
                    Utils.showToast("新版功能一周后上线");
                    return;
                }
                braneMexList.clear();
                showInvitePkDialog();
                break;
            // Switching to multi-person sets pkType 4 and rebinds the slot fields to the start
            // view, which then shows three slots and skips the time setup.
            case R.id.tv_pk_type_multi_person:
                // Multi-person tab
                if (ResourceManager.getMulitPkEnabled()) {
                    Utils.showToast("新版功能一周后上线");
                    return;
                }
                if (pkTabIndex != 1) {
                    pkTabIndex = 1;
                    // PK tab inactive
                    startPkTab.setTextColor(Color.parseColor("#999999"));
                    startPkTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    // Multi-person tab active
                    multiPersonTab.setTextColor(Color.parseColor("#333333"));
                    multiPersonTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    // Indicator moves to multi-person tab
                    animateTabIndicator(
                            ((RelativeLayout.LayoutParams) tabIndicator.getLayoutParams()).leftMargin,
                            multiTabLeft + (multiTabWidth - indicatorWidth) / 2
                    );
                    // Show multi-person content, hide PK content
                    pkLayout.setVisibility(View.GONE);
                    pkType = 4;
                    bindInviteViews(pkStartView);
                    multiPersonLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Slot taps read the room id from the badge tag. Only the host's view registers these
            // listeners, and only slots holding an anchor are visible.
            case R.id.rl_anchor_one:
                // First anchor slot
                targetRoomId = (int) anchorAvatarOne1.getTag();
                sendPkOperation(OP_SELECT_ANCHOR);
                break;
            case R.id.rl_anchor_two:
                // Second anchor slot
                targetRoomId = (int) anchorAvatarTwo1.getTag();
                sendPkOperation(OP_SELECT_ANCHOR);
                break;
            case R.id.rl_anchor_three:
                // Third anchor slot
                targetRoomId = (int) anchorAvatarThree1.getTag();
                sendPkOperation(OP_SELECT_ANCHOR);
                break;
            case R.id.rl_anchor_four:
                // Fourth anchor slot
                targetRoomId = (int) anchorAvatarFour1.getTag();
                sendPkOperation(OP_SELECT_ANCHOR);
                break;
            case R.id.iv_back:
                // Back button: close the sea battle dialog
                this.dismissedManually = true;
                seaBattleDialog.dismiss();
                break;
            // Both buttons send the same restart operation.
            case R.id.tv_start_voice_pk:
                // Start Voice PK
                sendPkOperation(OP_START_AGAIN);
                break;
            case R.id.tv_start_pk_again:
                // Start PK again
                sendPkOperation(OP_START_AGAIN);
                break;
            case R.id.tv_stop_invite:
                // Stop invite
                sendPkOperation(OP_STOP_INVITE);
                break;
            // Random multi opens with false; sea battle opens with -1 as its time.
            case R.id.rl_random_multi_pk:
                // Random multi-person chat
                showRandomMultiPkDialog(false);
                break;
            case R.id.rl_hai_zhan_pk:
                // Sea battle
                showSeaBattlePkDialog(-1, false);
                break;
        }
    }

    private void onRandomMultiBack(View view) {
        // Sets the flag so that the next cancel handler skips dismissAllDialogs.
        this.dismissedManually = true;
    }
    private void onRandomMultiCancel(DialogInterface dialog) {
        dismissIfNotManual();
    }
    private void onSpecificInviteCancel(DialogInterface dialog) {
        dismissIfNotManual();
    }
    private void onPkSettingCancel(DialogInterface dialog) {
        dismissIfNotManual();
    }

    /**
     * Null-safe dismiss used by the empty-area taps.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    private void onInvitePkCancel(DialogInterface dialog) {
        dismissIfNotManual();
    }
    private void onInviteListCancel(DialogInterface dialog) {
        dismissIfNotManual();
    }
    private void onSeaBattleCancel(DialogInterface dialog) {
        dismissIfNotManual();
    }
    private void onSeaBattleBack(View view) {
        // Sets the flag so that the next cancel handler leaves the other PK dialogs open.
        this.dismissedManually = true;
    }

    @Override
    public void onRefresh(PullToRefreshView view) {

    }
}
