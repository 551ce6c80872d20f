/*
 * Builds and drives two panels for a live room screen: a paged grid of box items for the chest-box
 * dialog, and a function panel with two horizontal item lists plus, for the anchor, camera, flash,
 * microphone, mirror, beauty and publish-level controls. loadItems copies enabled items from the
 * activity into boxItems (category 4) or into primaryItems and secondaryItems (categories 1 and
 * 2), and sets each item's displayState to its current setting plus one. Taps go through
 * onBoxClick or handleItemClick, which open a web page, start or resume a game, open a prop panel,
 * or confirm and flip a setting and then redraw. AudioShowPresenter answers through onShowAction,
 * and game download events arrive over EventBus only while the chest view is attached to a window.
 */
package com.alsania.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.view.AudioShowPresenter;
import com.alsania.show.view.GameTicketPanel;
import com.alsania.show.view.PublishRatioDialog;
import com.alsania.show.view.ShowActionListener;
import com.alsania.show.view.ShowPropPanel;
import com.alsania.show.view.TabPropDialog;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;

import app.cache.GameDownloadManager;
import tracking.EventAction;
import tracking.EventBuilder;
import tracking.EventTracker;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.show.adapter.BoxPagerAdapter;
import app.adapter.BoxItemAdapter;
import event.ChatEvent;
import event.GameDownloadProgressEvent;
import event.GameDownloadResultEvent;
import event.RtcCommand;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.DensityUtils;
import app.common.LoginPrefs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the ShowActionListener for its own AudioShowPresenter, so results of its requests come
 * back into onShowAction. createFunctionView and createGiftView must run before their panels take
 * taps, because the click and event paths read the recyclers, pager, adapters and item lists that
 * those methods set up.
 */
public class RoomFunctionPresenter implements ShowActionListener {
    /**
     * Pager adapter over boxItems. refreshPager sets it on the pager again to rebuild the pages
     * after an item's state changes.
     */
    private BoxPagerAdapter chestAdapter;
    private View chestBoxView;
    private AudioShowActivity activity;
    private Context context;
    private AudioShowPresenter actionHelper;
    /**
     * Items shown in the chest-box pager, in the order loadItems(0) added them. The pager is read
     * as pages of 12, so an item at index i sits on page i / 12 at cell i % 12. The entries are
     * the activity's own BoxItemBean objects rather than copies, so state written here is visible
     * through the activity's list as well.
     */
    private ArrayList<BoxItemBean> boxItems = new ArrayList<>();
    private LoginResultInfo loginInfo;
    /**
     * Per-user store for the gift (codeKey 14) and vehicle (codeKey 13) effect switches. It is
     * read and written with the user id from loginInfo, and a stored 1 counts as on.
     */
    private LoginPrefs effectSettings;
    private View functionView;
    /**
     * Adapter over secondaryItems (category 2), attached to the play_recycler list.
     */
    private BoxItemAdapter secondaryAdapter;
    /**
     * Adapter over primaryItems (category 1), attached to the func_recycler list.
     */
    private BoxItemAdapter primaryAdapter;
    /**
     * Bottom popup that holds the beautyNumberDialog, gameTicketPanel or clothDialog panel. Each
     * show method dismisses it if it is showing and then replaces it, and onShowAction only passes
     * panel data on while it is showing.
     */
    private DialogHelper popupDialog;
    private GameTicketPanel gameTicketPanel;
    private TabPropDialog beautyNumberDialog;
    private ShowPropPanel clothDialog;
    private ViewPager giftPager;
    private RadioGroup pageIndicator;
    private RadioGroup.LayoutParams dotLayoutParams;

    /**
     * Number of 12-item pages in the chest-box pager, set by initGiftPager. It is also the modulus
     * that maps a selected page to its indicator dot.
     */
    private int pageCount;
    /**
     * Page last selected in the pager. refreshPager returns to it after resetting the adapter, and
     * checkDownloadState uses it to find the visible page's list.
     */
    private int currentPage;
    private ArrayList<BoxItemBean> secondaryItems = new ArrayList();
    private ArrayList<BoxItemBean> primaryItems = new ArrayList();
    /**
     * Index that the codeKey 4 item took in boxItems during loadItems(0). onShowAction uses it to
     * redraw that item when the live-remind result arrives. If no such item is loaded, it keeps
     * its previous value, which starts at 0.
     */
    private int liveRemindIndex;
    /**
     * Index that the codeKey 17 item took in boxItems during loadItems(0), used by onShowAction
     * for the anonymous result. Like liveRemindIndex, it is only overwritten when such an item is
     * found.
     */
    private int anonymousIndex;
    private LinearLayout cameraLayout;
    private LinearLayout beautyLayout;
    private LinearLayout publishLevelLayout;
    private LinearLayout flashLayout;
    private LinearLayout micoLayout;
    private ImageView micoIcon;
    private TextView micoText;
    private ImageView flashIcon;
    private TextView flashText;
    private ImageView cameraIcon;
    private TextView cameraText;
    private LinearLayout mirrorLayout;
    private TextView mirrorText;

    /**
     * Keeps the activity for UI calls, and its application context for inflating the panels and
     * building indicator dots. The login info is read once here, and its user id keys the effect
     * settings and the store url. onBoxClick reads the login info again for its switch check.
     */
    public RoomFunctionPresenter(AudioShowActivity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        this.loginInfo = AppPrefs.getLoginInfo(context);
        this.effectSettings = LoginPrefs.getInstance();
        this.actionHelper = new AudioShowPresenter(activity, this);
    }


    /**
     * Handles a tap in either function-panel list. pos is the item's position within that list and
     * is only used when the codeKey is handed on to the toolbar handler. Dispatch goes by
     * item.type first ("H5Page" or "Interaction"), then by codeKey for every other type. Setting
     * toggles redraw through updateItemState, which refreshes both list adapters and not the
     * chest-box pager.
     */
    private void handleItemClick(int pos, BoxItemBean item) {
        if (item.type.equals("H5Page")) {
            String url = item.url;
            // The codeKey 27 page only opens when the new-store flag is on and the url is
            // non-empty. The user id is then appended as a uid query parameter, so a url U is sent
            // as U?uid= followed by the id.
            if (item.codeKey == 27) {
                if (!ResourceManager.getUseNewStore() || TextUtils.isEmpty(url)) {
                    return;
                }
                url = url + "?uid=" + this.loginInfo.getUserId();
            }
            // Any exception from closing the box dialog or sending the url is printed and
            // swallowed, so it never reaches the list's click handler.
            try {
                this.activity.dismissBoxDialog();
                this.activity.sendLiveMessage(url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.type.equals("Interaction")) {
            // Game items are handed to the input fragment by game code. gameCode 58 also clears
            // the chest dot flag.
            this.activity.inputFragment.onInteractionClick(item.gameCode);
            if (item.gameCode == 58) {
                LoginPrefs.getInstance().setChestDot(Boolean.FALSE);
            }
            // For the anchor only, tapping the game whose code is stored as the chest red-dot game
            // clears that marker. The stored code is reset to -1 and the red-dot flag is set
            // false.
            if (this.activity.isAnchor && item.gameCode == LoginPrefs.getInstance().getChestDotGameCode()) {
                LoginPrefs.getInstance().setChestDotGameCode(-1);
                LoginPrefs.getInstance().setChestRedDot(Boolean.FALSE);
            }
        } else {
            int codeKey = item.codeKey;
            if (codeKey == 4) {
                // Live remind (codeKey 4) is toggled for the current anchor's uid. The new state
                // comes back later through onShowAction LIVE_REMIND, which redraws the item in
                // both panels.
                this.actionHelper.toggleLiveRemind(this.activity.anchorBean.getAnchor_uid());
            } else {
                boolean giftEffectOn = true;
                // Gift effects count as on only when the stored value is exactly 1; any other
                // value picks the open title and note. The dialog therefore always offers the
                // switch that flips the current state.
                if (codeKey == 14) {
                    if (this.effectSettings.getGiftEffect(this.loginInfo.getUserId()) != 1) {
                        giftEffectOn = false;
                    }
                    showConfirmDialog(!giftEffectOn ? R.string.gift_effects_open_title : R.string.gift_effects_close_title, !giftEffectOn ? R.string.gift_effects_open_note : R.string.gift_effects_close_note, new Runnable() {
                        @Override
                        public void run() {
                            // The new mode is computed from the stored value when the user
                            // confirms, not when the dialog opened: a stored 1 gives 0 (off) and a
                            // stored 0 gives 1 (on). When switching off, gift animations are
                            // removed before the setting is saved. updateItemState(item, 0) then
                            // sets displayState to 1.
                            int mode = 1 - RoomFunctionPresenter.this.effectSettings.getGiftEffect(RoomFunctionPresenter.this.loginInfo.getUserId());
                            if (mode == 0) {
                                RoomFunctionPresenter.this.activity.removeAnimation(1);
                            }
                            RoomFunctionPresenter.this.effectSettings.setGiftEffect(RoomFunctionPresenter.this.loginInfo.getUserId(), mode);
                            Utils.showToastRes(mode == 0 ? R.string.gift_effects_close_succeed_note : R.string.gift_effects_open_succeed_note);
                            RoomFunctionPresenter.this.updateItemState(item, mode);
                        }
                    });
                } else {
                    boolean vehicleEffectOn = false;
                    // Vehicle effects follow the same flow as gift effects. vehicleEffectOn is
                    // true only for a stored 1, and animation type 2 is removed when turning them
                    // off.
                    if (codeKey == 13) {
                        if (this.effectSettings.getVehicleEffect(this.loginInfo.getUserId()) == 1) {
                            vehicleEffectOn = true;
                        }
                        showConfirmDialog(!vehicleEffectOn ? R.string.vehicle_effects_open_title : R.string.vehicle_effects_close_title, !vehicleEffectOn ? R.string.vehicle_effects_open_note : R.string.vehicle_effects_close_note, new Runnable() {
                            @Override
                            public void run() {
                                int mode = 1 - RoomFunctionPresenter.this.effectSettings.getVehicleEffect(RoomFunctionPresenter.this.loginInfo.getUserId());
                                if (mode == 0) {
                                    RoomFunctionPresenter.this.activity.removeAnimation(2);
                                }
                                RoomFunctionPresenter.this.effectSettings.setVehicleEffect(RoomFunctionPresenter.this.loginInfo.getUserId(), mode);
                                Utils.showToastRes(mode == 0 ? R.string.vehicle_effects_close_succeed_note : R.string.vehicle_effects_open_succeed_note);
                                RoomFunctionPresenter.this.updateItemState(item, mode);
                            }
                        });
                    } else if (codeKey == 17) {
                        // Anonymous mode (codeKey 17) is sent as the room's current value, and the
                        // presenter performs the flip. The new value comes back through
                        // onShowAction ANONYMOUS, so nothing is redrawn here.
                        int anonymous = this.activity.roomBaseInfo.getAnonymous();
                        this.actionHelper.toggleAnonymous(anonymous);
                    } else {
                        if (codeKey == 24) {
                            // Room posting (codeKey 24) counts as on when sendIndex is 1. The
                            // activity flips it in togglePostState, and the item state is read
                            // back from sendIndex afterwards, so the list shows whatever value the
                            // activity now holds.
                            showConfirmDialog(this.activity.sendIndex == 1 ? R.string.room_post_close_title : R.string.room_post_open_title, this.activity.sendIndex == 1 ? R.string.room_post_close_note : R.string.room_post_open_note, new Runnable() {
                                @Override
                                public void run() {
                                    RoomFunctionPresenter.this.activity.togglePostState();
                                    RoomFunctionPresenter.this.updateItemState(item, RoomFunctionPresenter.this.activity.sendIndex);
                                }
                            });
                        } else if (codeKey == 1003) {
                            // Same confirm-then-toggle flow for codeKey 1003, driven by the
                            // activity's currentMode, where 1 means on.
                            showConfirmDialog(this.activity.currentMode == 1 ? R.string.room_pop_close_title : R.string.room_pop_open_title, this.activity.currentMode == 1 ? R.string.room_pop_close_note : R.string.room_pop_open_note, new Runnable() {
                                @Override
                                public void run() {
                                    RoomFunctionPresenter.this.activity.togglePopState();
                                    RoomFunctionPresenter.this.updateItemState(item, RoomFunctionPresenter.this.activity.currentMode);
                                }
                            });
                        } else if (codeKey == 26) {
                            // codeKey 26 toggles the fly-screen mode, and the activity refreshes
                            // its fly-screen display before the item is redrawn.
                            showConfirmDialog(this.activity.flyingScreenMode == 1 ? R.string.room_fly_screen_close_title : R.string.room_fly_screen_open_title, this.activity.flyingScreenMode == 1 ? R.string.room_fly_screen_close_note : R.string.room_fly_screen_open_note, new Runnable() {
                                @Override
                                public void run() {
                                    // flyingScreenMode is treated as a 0/1 flag here: 1 - 1 gives 0
                                    // and 1 - 0 gives 1.
                                    RoomFunctionPresenter.this.activity.flyingScreenMode = 1 - RoomFunctionPresenter.this.activity.flyingScreenMode;
                                    RoomFunctionPresenter.this.activity.refreshFlyScreen();
                                    RoomFunctionPresenter.this.updateItemState(item, RoomFunctionPresenter.this.activity.flyingScreenMode);
                                }
                            });
                        } else if (codeKey == 31) {
                            // titleId is chosen before the toggle and captured by the runnable, so
                            // the toast repeats the title of the action just confirmed, followed
                            // by a fixed suffix. codeKey 31 flips gameEnabled and saves it with
                            // setPrizeSoundStatus.
                            final int titleId = this.activity.gameEnabled ? R.string.room_prize_sound_close_title : R.string.room_prize_sound_open_title;
                            int noteId = this.activity.gameEnabled ? R.string.room_prize_sound_close_note : R.string.room_prize_sound_open_note;
                            showConfirmDialog(titleId, noteId, new Runnable() {
                                @Override
                                public void run() {
                                    RoomFunctionPresenter.this.activity.gameEnabled = !RoomFunctionPresenter.this.activity.gameEnabled;
                                    AppPrefs.setPrizeSoundStatus(RoomFunctionPresenter.this.activity.gameEnabled);
                                    RoomFunctionPresenter.this.updateItemState(item, RoomFunctionPresenter.this.activity.gameEnabled ? 1 : 0);
                                    Utils.showToast(Utils.getString(titleId) + "成功");
                                }
                            });
                        } else if (codeKey == 30) {
                            // codeKey 30 flips isAutoShow and saves it with setPrizeShockStatus.
                            // The boolean is mapped to 1 or 0 for updateItemState, so on shows as
                            // displayState 2 and off as 1.
                            final int titleId = this.activity.isAutoShow ? R.string.room_prize_vibrate_close_title : R.string.room_prize_vibrate_open_title;
                            int noteId = this.activity.isAutoShow ? R.string.room_prize_vibrate_close_note : R.string.room_prize_vibrate_open_note;
                            showConfirmDialog(titleId, noteId, new Runnable() {
                                @Override
                                public void run() {
                                    boolean enabled = true;
                                    if (RoomFunctionPresenter.this.activity.isAutoShow) {
                                        enabled = false;
                                    }
                                    RoomFunctionPresenter.this.activity.isAutoShow = enabled;
                                    AppPrefs.setPrizeShockStatus(RoomFunctionPresenter.this.activity.isAutoShow);
                                    RoomFunctionPresenter.this.updateItemState(item, RoomFunctionPresenter.this.activity.isAutoShow ? 1 : 0);
                                    Utils.showToast(Utils.getString(titleId) + "成功");
                                }
                            });
                        } else if (codeKey == 32) {
                            // codeKey 32 flips isCameraOn and saves it with setGiftShockStatus.
                            // When a live fragment exists, it also receives the new value through
                            // setShockStatus.
                            final int titleId = this.activity.isCameraOn ? R.string.room_free_flower_close_title : R.string.room_free_flower_open_title;
                            int noteId = this.activity.isCameraOn ? R.string.room_free_flower_close_note : R.string.room_free_flower_open_note;
                            showConfirmDialog(titleId, noteId, new Runnable() {
                                @Override
                                public void run() {
                                    boolean enabled = true;
                                    if (RoomFunctionPresenter.this.activity.isCameraOn) {
                                        enabled = false;
                                    }
                                    RoomFunctionPresenter.this.activity.isCameraOn = enabled;
                                    AppPrefs.setGiftShockStatus(RoomFunctionPresenter.this.activity.isCameraOn);
                                    RoomFunctionPresenter.this.updateItemState(item, RoomFunctionPresenter.this.activity.isCameraOn ? 1 : 0);
                                    // The null check lets this toggle complete even when the
                                    // activity has no live fragment.
                                    if (RoomFunctionPresenter.this.activity.liveFragment != null) {
                                        RoomFunctionPresenter.this.activity.liveFragment.setShockStatus(RoomFunctionPresenter.this.activity.isCameraOn);
                                    }
                                    Utils.showToast(Utils.getString(titleId) + "成功");
                                }
                            });
                        } else if (codeKey == 33) {
                            // codeKey 33 flips isRecording and saves it with setGiftLianStatus,
                            // using the same title and toast flow as the other boolean toggles.
                            final int titleId = this.activity.isRecording ? R.string.room_gift_lian_close_title : R.string.room_gift_lian_open_title;
                            int noteId = this.activity.isRecording ? R.string.room_gift_lian_close_note : R.string.room_gift_lian_open_note;
                            showConfirmDialog(titleId, noteId, new Runnable() {
                                @Override
                                public void run() {
                                    boolean enabled = true;
                                    if (RoomFunctionPresenter.this.activity.isRecording) {
                                        enabled = false;
                                    }
                                    RoomFunctionPresenter.this.activity.isRecording = enabled;
                                    AppPrefs.setGiftLianStatus(RoomFunctionPresenter.this.activity.isRecording);
                                    RoomFunctionPresenter.this.updateItemState(item, RoomFunctionPresenter.this.activity.isRecording ? 1 : 0);
                                    Utils.showToast(Utils.getString(titleId) + "成功");
                                }
                            });
                        } else if (codeKey == 1091) {
                            // codeKey 1091 flips allowChat and saves it with setSoundEffectFlag.
                            // Afterwards the activity is asked to refresh its sound settings,
                            // after the item has been redrawn.
                            final int titleId = this.activity.allowChat ? R.string.room_gift_sound_close_title : R.string.room_gift_sound_open_title;
                            int noteId = this.activity.allowChat ? R.string.room_gift_sound_close_note : R.string.room_gift_sound_open_note;
                            showConfirmDialog(titleId, noteId, new Runnable() {
                                @Override
                                public void run() {
                                    boolean enabled = true;
                                    if (RoomFunctionPresenter.this.activity.allowChat) {
                                        enabled = false;
                                    }
                                    RoomFunctionPresenter.this.activity.allowChat = enabled;
                                    AppPrefs.setSoundEffectFlag(RoomFunctionPresenter.this.activity.allowChat);
                                    RoomFunctionPresenter.this.updateItemState(item, RoomFunctionPresenter.this.activity.allowChat ? 1 : 0);
                                    RoomFunctionPresenter.this.activity.refreshSoundSettings();
                                    Utils.showToast(Utils.getString(titleId) + "成功");
                                }
                            });
                        } else if (codeKey == 1092) {
                            // codeKey 1092 flips allowGift and saves it with setGameSoundOn, then
                            // also triggers the activity's sound-settings refresh.
                            final int titleId = this.activity.allowGift ? R.string.room_game_sound_close_title : R.string.room_game_sound_open_title;
                            int noteId = this.activity.allowGift ? R.string.room_game_sound_close_note : R.string.room_game_sound_open_note;
                            showConfirmDialog(titleId, noteId, new Runnable() {
                                @Override
                                public void run() {
                                    boolean enabled = true;
                                    if (RoomFunctionPresenter.this.activity.allowGift) {
                                        enabled = false;
                                    }
                                    RoomFunctionPresenter.this.activity.allowGift = enabled;
                                    AppPrefs.setGameSoundOn(RoomFunctionPresenter.this.activity.allowGift);
                                    RoomFunctionPresenter.this.updateItemState(item, RoomFunctionPresenter.this.activity.allowGift ? 1 : 0);
                                    RoomFunctionPresenter.this.activity.refreshSoundSettings();
                                    Utils.showToast(Utils.getString(titleId) + "成功");
                                }
                            });
                        } else if (codeKey == 5129) {
                            // The three prop panels (codeKeys 5129, 5130 and 5131) first close the
                            // activity's bottom dialogs, so only the new bottom popup is left on
                            // screen.
                            this.activity.hideBottomDialogs();
                            showBeautyNumberDialog();
                        } else if (codeKey == 5130) {
                            this.activity.hideBottomDialogs();
                            showGameTicketDialog();
                        } else if (codeKey == 5131) {
                            this.activity.hideBottomDialogs();
                            showClothDialog();
                        } else if (codeKey == 20) {
                            this.activity.onFunctionCode20();
                        } else {
                            // Any other codeKey from a non-H5, non-game item is passed, with its
                            // list position, to the input fragment's toolbar handler.
                            this.activity.inputFragment.handleToolbarAction(codeKey, pos);
                        }
                    }
                }
            }
        }
    }


    /**
     * Decides what a game tap does and returns whether the chest-box dialog should close. It
     * returns true when the game is unsupported, when it is already downloaded (resumed, refused
     * or opened), or for any nonzero state other than 1. It returns false while a download runs,
     * after starting one, or when a running game blocks it. States used are 0 (not downloaded or
     * failed), 1 (downloading) and 2 (downloaded).
     */
    private boolean checkDownloadState(BoxItemBean item) {
        // A game this room cannot run is handed to notifyGameUnsupported, and the dialog closes.
        if (!this.activity.isGameSupported(item.gameCode)) {
            this.activity.notifyGameUnsupported(item.gameCode);
            return true;
        }
        int downloadState = item.downloadState;
        // State 1 means a download is in progress, so the tap does nothing and the dialog stays
        // open to keep showing progress.
        if (downloadState != 0) {
            if (downloadState == 1) {
                return false;
            }
            if (downloadState == 2) {
                // While a game is running, tapping that same game posts RESUME_MINIMIZED_GAME to
                // bring it back, and tapping a different game only shows a prompt. With no game
                // running, a downloaded game is opened directly.
                if (this.activity.gameRunning) {
                    if (this.activity.currentGameCode == item.gameCode) {
                        EventBus.getDefault().post(new ChatEvent(ChatEvent.ChatEventType.RESUME_MINIMIZED_GAME));
                    } else {
                        Utils.showCustomDialog(this.activity, Utils.getString(R.string.prompt), "您还有游戏未结束！", null, 0, Utils.getString(com.dravanex.R.string.positive), R.color.custom_dialog_positive_btn, null, true);
                    }
                } else {
                    this.activity.openGame(item.gameCode);
                }
            }
            return true;
        }
        // State 0 starts a download only when no game is running. The item is marked 1 first and
        // its cell redrawn so the downloading look appears at once; then the download is started
        // with the room id. Progress and result events later update this same item.
        if (!this.activity.gameRunning) {
            item.downloadState = 1;
            // The cell is looked up in the pager child at currentPage, at position indexOf % 12.
            // For an item at index 13, that is cell 1.
            View firstView = this.giftPager.getChildAt(this.currentPage);
            if (firstView instanceof RecyclerView) {
                ((RecyclerView) firstView).getAdapter().notifyItemChanged(this.boxItems.indexOf(item) % 12);
            }
            GameDownloadManager.getInstance().startDownload(item, this.activity.getRoomId());
            return false;
        }
        // A running game blocks any new download. The prompt is shown and the dialog stays open.
        Utils.showCustomDialog(this.activity, Utils.getString(R.string.prompt), "您还有游戏未结束！", null, 0, Utils.getString(com.dravanex.R.string.positive), R.color.custom_dialog_positive_btn, null, true);
        return false;
    }


    /**
     * Finds the first boxItems entry whose int gameCode, turned into a string, equals the given
     * code; for example, gameCode 58 matches "58". Returns -1 when nothing matches. The download
     * events pass the code as a string, which is why the comparison is done on strings.
     */
    private int indexOfGame(String gameCode) {
        if (this.boxItems != null) {
            int i = 0;
            while (true) {
                if (i >= this.boxItems.size()) {
                    break;
                } else if (("" + this.boxItems.get(i).gameCode).equals(gameCode)) {
                    return i;
                } else {
                    i++;
                }
            }
        }
        return -1;
    }


    /**
     * Opens the cloth panel as a bottom popup, full width and 300dp high. Any popup still showing
     * is dismissed first and a new DialogHelper replaces it, while the ShowPropPanel itself is
     * built once and reused. Props are requested only after the popup is shown, because
     * onShowAction CLOTH drops data that arrives while no popup is showing.
     */
    private void showClothDialog() {
        DialogHelper dialogHelper = this.popupDialog;
        if (dialogHelper != null && dialogHelper.isShowing()) {
            this.popupDialog.dismiss();
        }
        this.popupDialog = new DialogHelper();
        if (this.clothDialog == null) {
            this.clothDialog = new ShowPropPanel(this.activity, this.actionHelper.getHandler());
        }
        this.popupDialog.showDialogWithStyle(this.activity, this.clothDialog.getRootView(), 1.0f, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this.activity, 300.0f), 0, R.style.dialog_transparent);
        // Each panel popup reports its dismissal to the activity through onPropDialogDismiss.
        this.popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RoomFunctionPresenter.this.activity.onPropDialogDismiss();
            }
        });
        this.actionHelper.requestClothProps();
    }

    /**
     * Shows a two-button dialog with the given title and message string resources, and runs action
     * only when the positive button is chosen; the negative button does nothing. With a null
     * action, no dialog is shown at all.
     */
    private void showConfirmDialog(int title, int msg, final Runnable action) {
        if (action != null) {
            Utils.showCustomDialog(this.activity, Utils.getString(title), Utils.getString(msg), Utils.getString(com.dravanex.R.string.negative), Utils.getColor(com.dravanex.R.color.custom_dialog_negative), Utils.getString(com.dravanex.R.string.positive), Utils.getColor(com.dravanex.R.color.custom_dialog_positive), new ConfirmCallback() {
                @Override
                public void userAction(boolean yes) {
                    if (yes) {
                        action.run();
                    }
                }
            }, true);
        }
    }

    /**
     * Unlike the cloth and beautyNumber panels, a new GameTicketPanel is created on every open, so
     * nothing from an earlier open is kept. The popup is full width and 320dp high, and tickets
     * are requested with the cached login info once it is showing.
     */
    private void showGameTicketDialog() {
        this.gameTicketPanel = new GameTicketPanel(this.activity);
        DialogHelper dialogHelper = this.popupDialog;
        if (dialogHelper != null && dialogHelper.isShowing()) {
            this.popupDialog.dismiss();
        }
        this.popupDialog = new DialogHelper();
        this.popupDialog.showDialogWithStyle(this.activity, this.gameTicketPanel.getRootView(), 1.0f, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this.activity, 320.0f), 0, R.style.dialog_transparent);
        this.popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RoomFunctionPresenter.this.activity.onPropDialogDismiss();
            }
        });
        this.actionHelper.requestGameTicket(this.loginInfo);
    }

    /**
     * The TabPropDialog is built on first use, with the handler from actionHelper, and reused
     * afterwards. This popup uses WRAP_CONTENT width and a height of 328dp, and the beauty props
     * are requested after it is shown.
     */
    private void showBeautyNumberDialog() {
        DialogHelper dialogHelper = this.popupDialog;
        if (dialogHelper != null && dialogHelper.isShowing()) {
            this.popupDialog.dismiss();
        }
        this.popupDialog = new DialogHelper();
        if (this.beautyNumberDialog == null) {
            this.beautyNumberDialog = new TabPropDialog(this.activity, this.popupDialog, this.actionHelper.getHandler());
        }
        this.popupDialog.showDialogWithStyle(this.activity, this.beautyNumberDialog.getView(), 1.0f, Gravity.BOTTOM, WindowManager.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(this.activity, 328.0f), 0, R.style.dialog_transparent);
        this.popupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RoomFunctionPresenter.this.activity.onPropDialogDismiss();
            }
        });
        this.actionHelper.requestBeautyProps();
    }

    /**
     * Stores the state in the item as state + 1, so 0 becomes 1 and 1 becomes 2. It then redraws
     * both function-panel lists in full, skipping any adapter that has not been created yet.
     */
    private void updateItemState(BoxItemBean item, int state) {
        item.displayState = state + 1;
        BoxItemAdapter boxItemAdapter = this.secondaryAdapter;
        if (boxItemAdapter != null) {
            boxItemAdapter.notifyDataSetChanged();
        }
        BoxItemAdapter boxItemAdapter2 = this.primaryAdapter;
        if (boxItemAdapter2 != null) {
            boxItemAdapter2.notifyDataSetChanged();
        }
    }

    /**
     * Uses the same state + 1 rule as updateItemState, but redraws the chest-box pager instead,
     * and only when refresh is true. loadItems passes false because the adapters are built after
     * it runs.
     */
    private void setDisplayState(BoxItemBean item, int state, boolean refresh) {
        item.displayState = state + 1;
        if (refresh) {
            refreshPager();
        }
    }


    /**
     * Selects items from the activity's list. Type 0 fills boxItems with enabled category-4 items;
     * any other type fills primaryItems (category 1) and secondaryItems (category 2). It only
     * appends, so callers clear the target lists first. Known toggle codeKeys get their current
     * setting through setDisplayState, and codeKey 5132 is never loaded in either mode.
     */
    private void loadItems(int type) {
        boolean enabled;
        if (this.activity.boxItems != null && this.activity.boxItems.size() > 0) {
            for (int i = 0; i < this.activity.boxItems.size(); i++) {
                int key = this.activity.boxItems.get(i).codeKey;
                boolean itemEnabled = this.activity.boxItems.get(i).enabled;
                BoxItemBean item = this.activity.boxItems.get(i);
                // Reset applied to every item, loaded or not, so an item whose codeKey has no
                // setting below shows state 1, the same as a setting of 0.
                item.displayState = 1;
                if (type == 0) {
                    if (itemEnabled && item.category == 4) {
                        switch (key) {
                            case 4:
                                setDisplayState(item, this.activity.liveRemindState, false);
                                // boxItems.size() before the add below is the index this item is
                                // about to take. onShowAction uses that index to find the item
                                // again.
                                this.liveRemindIndex = this.boxItems.size();
                                break;
                            case 13:
                                setDisplayState(item, this.effectSettings.getVehicleEffect(this.loginInfo.getUserId()), false);
                                break;
                            case 14:
                                setDisplayState(item, this.effectSettings.getGiftEffect(this.loginInfo.getUserId()), false);
                                break;
                            case 17:
                                this.anonymousIndex = this.boxItems.size();
                                break;
                            case 24:
                                setDisplayState(item, this.activity.sendIndex, false);
                                break;
                            case 26:
                                setDisplayState(item, this.activity.flyingScreenMode, false);
                                break;
                            case 1003:
                                setDisplayState(item, this.activity.currentMode, false);
                                break;
                            // This continue applies to the enclosing for loop, so the item is
                            // skipped before it reaches boxItems.add.
                            case 5132:
                                continue;
                        }
                        this.boxItems.add(item);
                    }
                } else if (itemEnabled) {
                    int origin = item.category;
                    if (origin == 1 || origin == 2) {
                        switch (key) {
                            case 4:
                                setDisplayState(item, this.activity.liveRemindState, false);
                                break;
                            case 13:
                                setDisplayState(item, this.effectSettings.getVehicleEffect(this.loginInfo.getUserId()), false);
                                break;
                            case 14:
                                setDisplayState(item, this.effectSettings.getGiftEffect(this.loginInfo.getUserId()), false);
                                break;
                            case 24:
                                setDisplayState(item, this.activity.sendIndex, false);
                                break;
                            case 26:
                                setDisplayState(item, this.activity.flyingScreenMode, false);
                                break;
                            case 1003:
                                setDisplayState(item, this.activity.currentMode, false);
                                break;
                            case 1091:
                                setDisplayState(item, this.activity.allowChat ? 1 : 0, false);
                                break;
                            case 1092:
                                setDisplayState(item, this.activity.allowGift ? 1 : 0, false);
                                break;
                            case 5132:
                                continue;
                            // The inner switch covers codeKeys 30 to 33, whose settings are
                            // activity booleans mapped to 1 for true and 0 for false.
                            default:
                                switch (key) {
                                    case 30:
                                        if (!this.activity.isAutoShow) {
                                            enabled = false;
                                        } else {
                                            enabled = true;
                                        }
                                        setDisplayState(item, enabled ? 1 : 0, false);
                                        break;
                                    case 31:
                                        setDisplayState(item, this.activity.gameEnabled ? 1 : 0, false);
                                        break;
                                    case 32:
                                        setDisplayState(item, this.activity.isCameraOn ? 1 : 0, false);
                                        break;
                                    case 33:
                                        setDisplayState(item, this.activity.isRecording ? 1 : 0, false);
                                        break;
                                }
                        }
                        // Items go into primaryItems or secondaryItems by category, and each list
                        // keeps the activity's order.
                        int category = item.category;
                        if (category == 1) {
                            this.primaryItems.add(item);
                        } else if (category == 2) {
                            this.secondaryItems.add(item);
                        }
                    }
                }
            }
            // Only the chest-box items get their download states filled in, and only after the
            // whole list is built.
            if (type == 0) {
                GameDownloadManager.getInstance().markDownloadStates(this.boxItems);
            }
        }
    }

    /**
     * Adds one dot RadioButton per page to the indicator group and checks the first dot; with zero
     * or one page, no dots are added. An empty BitmapDrawable replaces the standard radio button
     * circle, so only the show_chestbox_radio background is drawn. All dots share dotLayoutParams.
     */
    private void buildPageIndicator() {
        if (this.pageCount > 1) {
            for (int i = 0; i < this.pageCount; i++) {
                RadioButton rb = new RadioButton(this.context);
                rb.setButtonDrawable(new BitmapDrawable());
                rb.setBackgroundResource(R.drawable.show_chestbox_radio);
                rb.setLayoutParams(this.dotLayoutParams);
                this.pageIndicator.addView(rb);
            }
            ((RadioButton) this.pageIndicator.getChildAt(0)).setChecked(true);
        }
    }

    /**
     * Keeps currentPage in step with the pager and moves the checked indicator dot; the scroll
     * callbacks are left empty.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Recording the page here lets refreshPager and checkDownloadState work with the page
            // the user is looking at.
            RoomFunctionPresenter.this.currentPage = position;
            ((RadioButton) RoomFunctionPresenter.this.pageIndicator.getChildAt(position % RoomFunctionPresenter.this.pageCount)).setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Sends a click event for a game item with the room id, the game code and the text of the
     * item's current appearance. displayState - 1 indexes appearances, so only displayState 1 or 2
     * (index 0 or 1) is tracked, and only when appearances has that index. For example,
     * displayState 2 needs at least two entries.
     */
    private void trackBoxClick(BoxItemBean box) {
        int mode = box.displayState - 1;
        if ((box.displayState != 1 && box.displayState != 2) || box.appearances.size() <= mode) {
            return;
        }
        EventTracker.getInstance().track(EventBuilder.create().setModule("GameBox").setPage("GamePage").setElement("Game").setAction(EventAction.Click).put("roomId", this.activity.getRoomId()).put("gameCode", box.gameCode).put("gameName", box.appearances.get(mode).text).build());
    }

    /**
     * Fills the inflated functionView with the function panel. Nothing is built when the room base
     * info is null, which also leaves both list adapters null. It must run after functionView is
     * inflated, which is the order createFunctionView uses.
     */
    private void initFunctionView() {
        if (this.activity.roomBaseInfo != null) {

            RecyclerView firstRecycler = this.functionView.findViewById(R.id.play_recycler);
            RecyclerView secondRecycler = this.functionView.findViewById(R.id.func_recycler);
            LinearLayoutManager firstLayout = new LinearLayoutManager(this.activity);
            LinearLayoutManager secondLayout = new LinearLayoutManager(this.activity);
            // Both lists scroll sideways.
            firstLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
            secondLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
            firstRecycler.setLayoutManager(firstLayout);
            secondRecycler.setLayoutManager(secondLayout);
            TextView firstTitle = this.functionView.findViewById(R.id.tv_function_title_1);
            TextView secondTitle = this.functionView.findViewById(R.id.tv_function_title_2);
            // Section titles come from ResourceManager, with fixed built-in text used when a title
            // is null or empty.
            String title = ResourceManager.getTreasureBoxesTitle1();
            firstTitle.setText(TextUtils.isEmpty(title) ? "玩法" : title);
            String title2 = ResourceManager.getTreasureBoxesTitle2();
            secondTitle.setText(TextUtils.isEmpty(title2) ? "基础" : title2);
            // The anchor controls are shown and bound only for the anchor. Their fields stay null
            // otherwise, and clickListener is only attached here, so those handlers never run for
            // other users.
            if (this.activity.isAnchor) {
                TextView anchorFunTitle = this.functionView.findViewById(R.id.tv_function_title_0);
                LinearLayout anchorFunctions = this.functionView.findViewById(R.id.ll_anchor_function);
                anchorFunTitle.setVisibility(View.VISIBLE);
                anchorFunctions.setVisibility(View.VISIBLE);
                this.micoLayout = this.functionView.findViewById(R.id.ll_mico);
                this.micoIcon = this.functionView.findViewById(R.id.iv_mico);
                this.micoText = this.functionView.findViewById(R.id.tv_mico);
                this.beautyLayout = this.functionView.findViewById(R.id.ll_beauty);
                this.publishLevelLayout = this.functionView.findViewById(R.id.ll_publish_level);
                this.flashLayout = this.functionView.findViewById(R.id.ll_flash);
                this.flashIcon = this.functionView.findViewById(R.id.iv_flash);
                this.flashText = this.functionView.findViewById(R.id.tv_flash);
                this.mirrorText = this.functionView.findViewById(R.id.tv_Mirror);
                this.cameraLayout = this.functionView.findViewById(R.id.ll_camera);
                this.cameraIcon = this.functionView.findViewById(R.id.iv_camera);
                this.cameraText = this.functionView.findViewById(R.id.tv_camera);
                this.mirrorLayout = this.functionView.findViewById(R.id.lv_camera_mirror);
                // clickListener is set by a field initializer, so it already exists when this code
                // runs from createFunctionView after construction.
                this.cameraLayout.setOnClickListener(this.clickListener);
                this.beautyLayout.setOnClickListener(this.clickListener);
                this.publishLevelLayout.setOnClickListener(this.clickListener);
                this.flashLayout.setOnClickListener(this.clickListener);
                this.micoLayout.setOnClickListener(this.clickListener);
                this.mirrorLayout.setOnClickListener(this.clickListener);
                // Each control's icon and label start from the live fragment's current mute,
                // torch, camera and mirror flags.
                if (!this.activity.liveFragment.isMuted) {
                    this.micoIcon.setImageResource(R.drawable.room_camera_open_microphone);
                    this.micoText.setText("关麦");
                } else {
                    this.micoIcon.setImageResource(R.drawable.room_camera_close_microphone);
                    this.micoText.setText("开麦");
                }
                if (!this.activity.liveFragment.isTorchOn) {
                    this.flashIcon.setImageResource(R.drawable.room_camera_close_flash);
                    this.flashText.setText(Utils.getString(R.string.flash_open));
                } else {
                    this.flashIcon.setImageResource(R.drawable.room_camera_open_flash);
                    this.flashText.setText(Utils.getString(R.string.flash_close));
                }
                // On the front camera, the flash label is set to its open wording without changing
                // the flash icon. The flash control itself ignores taps while the front camera is
                // active.
                if (!this.activity.liveFragment.isFrontCamera) {
                    this.cameraIcon.setImageResource(R.drawable.room_camera_flip_camera_rear);
                } else {
                    this.cameraIcon.setImageResource(R.drawable.room_camera_flip_camera_pre);
                    this.flashText.setText(Utils.getString(R.string.flash_open));
                }
                if (!this.activity.liveFragment.isMirror) {
                    this.mirrorText.setText("开启镜像");
                } else {
                    this.mirrorText.setText("关闭镜像");
                }
            }
            // Both lists are cleared before loadItems(1) appends to them, so rebuilding the panel
            // does not duplicate items.
            this.secondaryItems.clear();
            this.primaryItems.clear();
            loadItems(1);
            this.secondaryAdapter = new BoxItemAdapter(this.activity, R.layout.layout_room_function_item, this.secondaryItems);
            this.primaryAdapter = new BoxItemAdapter(this.activity, R.layout.layout_room_function_item, this.primaryItems);
            // The play_recycler list shows the category-2 items and the func_recycler list shows
            // the category-1 items.
            firstRecycler.setAdapter(this.secondaryAdapter);
            secondRecycler.setAdapter(this.primaryAdapter);
            // Taps in the play list close the function dialog before the item is handled. Taps in
            // the other list leave the function dialog open.
            this.secondaryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    RoomFunctionPresenter.this.activity.dismissFunctionDialog();
                    RoomFunctionPresenter.this.handleItemClick(position, RoomFunctionPresenter.this.secondaryItems.get(position));
                }
            });
            this.primaryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    RoomFunctionPresenter.this.handleItemClick(position, RoomFunctionPresenter.this.primaryItems.get(position));
                }
            });
        }
    }

    /**
     * Builds the chest-box pager, and is skipped when the room base info is null. It clears the
     * indicator dots and boxItems before loading, so calling it again rebuilds everything from the
     * activity's current items.
     */
    private void initGiftPager() {
        if (this.activity.roomBaseInfo != null) {
            this.giftPager = this.chestBoxView.findViewById(R.id.vp_show_gift_scroll);
            this.pageIndicator = this.chestBoxView.findViewById(R.id.radioGroup);
            // Every indicator dot shares these params: a 7dp square with a 10dp right margin.
            this.dotLayoutParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(7.0f), DensityUtils.dp2px(7.0f));
            this.dotLayoutParams.rightMargin = DensityUtils.dp2px(10.0f);
            // Old dots are removed first, so a rebuild does not add a second set.
            this.pageIndicator.removeAllViews();
            this.boxItems.clear();
            loadItems(0);
            // each page of the chest box holds 12 items
            if (this.boxItems.size() % 12 == 0) {
                // Pages round up. 24 items give exactly 2 here, while 25 take the else branch and
                // give 25 / 12 + 1 = 3; an empty list gives 0 pages.
                this.pageCount = this.boxItems.size() / 12;
            } else {
                this.pageCount = (this.boxItems.size() / 12) + 1;
            }
            buildPageIndicator();
            this.giftPager.setOnPageChangeListener(new PageChangeListener());
            // Taps on pager cells are routed to onBoxClick.
            this.chestAdapter = new BoxPagerAdapter(this.activity, this.boxItems, new BoxPagerAdapter.OnBoxItemClickListener() {
                @Override
                public void onBoxItemClick(BoxItemBean item) {
                    RoomFunctionPresenter.this.onBoxClick(item);
                }
            });
            this.giftPager.setAdapter(this.chestAdapter);
        }
    }

    /**
     * Handles a tap in the chest-box pager. Fast repeated taps are ignored, and while the login
     * info's spvswitch is 1, every tap is ignored. baseDlg decides whether the box dialog closes:
     * game items defer to checkDownloadState, while web pages and native items always close it.
     */
    public void onBoxClick(BoxItemBean item) {
        boolean baseDlg;
        if (!Utils.isFastDoubleClick()) {
            int spvEnable = AppPrefs.getLoginInfo(this.activity).getSpvswitch();
            // The login info is read fresh here, not taken from the copy cached in the
            // constructor.
            if (spvEnable == 1) {
                return;
            }
            if (item.type.equals("Interaction")) {
                // gameCode 58 clears the chest dot here as well, before the click is tracked and
                // the download state is checked.
                if (item.gameCode == 58) {
                    LoginPrefs.getInstance().setChestDot(Boolean.FALSE);
                }
                trackBoxClick(item);
                baseDlg = checkDownloadState(item);
            } else if ("H5Page".equals(item.type)) {
                String url = item.url;
                // Same codeKey 27 rule as in handleItemClick: when the new store is off or the url
                // is empty, the method returns without closing the dialog.
                if (item.codeKey == 27) {
                    if (ResourceManager.getUseNewStore() && !TextUtils.isEmpty(url)) {
                        url = url + "?uid=" + this.loginInfo.getUserId();
                    } else {
                        return;
                    }
                }
                try {
                    this.activity.dismissBoxDialog();
                    this.activity.sendLiveMessage(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                baseDlg = true;
            } else {
                // Only the "NativeCode" type reaches the settings below. Any other type just
                // closes the dialog.
                if (item.type.equals("NativeCode")) {
                    if (item.codeKey == 4) {
                        this.actionHelper.toggleLiveRemind(this.activity.anchorBean.getAnchor_uid());
                    } else {
                        // The gift and vehicle toggles here mirror handleItemClick, but they stop
                        // animations with stopAnimation and redraw through setDisplayState(item,
                        // mode, true), which resets the pager adapter.
                        boolean giftEffectOn = true;
                        if (item.codeKey == 14) {
                            if (this.effectSettings.getGiftEffect(this.loginInfo.getUserId()) != 1) {
                                giftEffectOn = false;
                            }
                            showConfirmDialog(!giftEffectOn ? R.string.gift_effects_open_title : R.string.gift_effects_close_title, !giftEffectOn ? R.string.gift_effects_open_note : R.string.gift_effects_close_note, new Runnable() {
                                @Override
                                public void run() {
                                    int mode = 1 - RoomFunctionPresenter.this.effectSettings.getGiftEffect(RoomFunctionPresenter.this.loginInfo.getUserId());
                                    if (mode == 0) {
                                        RoomFunctionPresenter.this.activity.stopAnimation(1);
                                    }
                                    RoomFunctionPresenter.this.effectSettings.setGiftEffect(RoomFunctionPresenter.this.loginInfo.getUserId(), mode);
                                    Utils.showToastRes(mode == 0 ? R.string.gift_effects_close_succeed_note : R.string.gift_effects_open_succeed_note);
                                    RoomFunctionPresenter.this.setDisplayState(item, mode, true);
                                }
                            });
                        } else {
                            boolean vehicleEffectOn = false;
                            if (item.codeKey == 13) {
                                if (this.effectSettings.getVehicleEffect(this.loginInfo.getUserId()) == 1) {
                                    vehicleEffectOn = true;
                                }
                                showConfirmDialog(!vehicleEffectOn ? R.string.vehicle_effects_open_title : R.string.vehicle_effects_close_title, !vehicleEffectOn ? R.string.vehicle_effects_open_note : R.string.vehicle_effects_close_note, new Runnable() {
                                    @Override
                                    public void run() {
                                        int mode = 1 - RoomFunctionPresenter.this.effectSettings.getVehicleEffect(RoomFunctionPresenter.this.loginInfo.getUserId());
                                        if (mode == 0) {
                                            RoomFunctionPresenter.this.activity.stopAnimation(2);
                                        }
                                        RoomFunctionPresenter.this.effectSettings.setVehicleEffect(RoomFunctionPresenter.this.loginInfo.getUserId(), mode);
                                        Utils.showToastRes(mode == 0 ? R.string.vehicle_effects_close_succeed_note : R.string.vehicle_effects_open_succeed_note);
                                        RoomFunctionPresenter.this.setDisplayState(item, mode, true);
                                    }
                                });
                            } else {
                                if (item.codeKey == 17) {
                                    // The anonymous toggle only sends a request; onShowAction
                                    // later redraws both the pager item and the function lists.
                                    int anonymous = this.activity.roomBaseInfo.getAnonymous();
                                    this.actionHelper.toggleAnonymous(anonymous);
                                } else if (item.codeKey == 24) {
                                    showConfirmDialog(this.activity.sendIndex == 1 ? R.string.room_post_close_title : R.string.room_post_open_title, this.activity.sendIndex == 1 ? R.string.room_post_close_note : R.string.room_post_open_note, new Runnable() {
                                        @Override
                                        public void run() {
                                            RoomFunctionPresenter.this.activity.togglePostState();
                                            RoomFunctionPresenter.this.setDisplayState(item, RoomFunctionPresenter.this.activity.sendIndex, true);
                                        }
                                    });
                                } else if (item.codeKey == 1003) {
                                    showConfirmDialog(this.activity.currentMode == 1 ? R.string.room_pop_close_title : R.string.room_pop_open_title, this.activity.currentMode != 1 ? R.string.room_pop_open_note : R.string.room_pop_close_note, new Runnable() {
                                        @Override
                                        public void run() {
                                            RoomFunctionPresenter.this.activity.togglePopState();
                                            RoomFunctionPresenter.this.setDisplayState(item, RoomFunctionPresenter.this.activity.currentMode, true);
                                        }
                                    });
                                } else if (item.codeKey == 26) {
                                    showConfirmDialog(this.activity.flyingScreenMode == 1 ? R.string.room_fly_screen_close_title : R.string.room_fly_screen_open_title, this.activity.flyingScreenMode == 1 ? R.string.room_fly_screen_close_note : R.string.room_fly_screen_open_note, new Runnable() {
                                        @Override
                                        public void run() {
                                            RoomFunctionPresenter.this.activity.flyingScreenMode = 1 - RoomFunctionPresenter.this.activity.flyingScreenMode;
                                            RoomFunctionPresenter.this.activity.refreshFlyScreen();
                                            RoomFunctionPresenter.this.setDisplayState(item, RoomFunctionPresenter.this.activity.flyingScreenMode, true);
                                        }
                                    });
                                } else if (item.codeKey == 5129) {
                                    this.activity.hideBottomDialogs();
                                    showBeautyNumberDialog();
                                } else if (item.codeKey == 5130) {
                                    this.activity.hideBottomDialogs();
                                    showGameTicketDialog();
                                } else if (item.codeKey == 5131) {
                                    this.activity.hideBottomDialogs();
                                    showClothDialog();
                                }
                            }
                        }
                    }
                }
                // Reached for every native item, including codeKeys with no branch above, such as
                // 30 to 33, 1091 and 1092, so the box dialog closes even when nothing else
                // happens.
                baseDlg = true;
            }
            if (baseDlg) {
                this.activity.dismissBoxDialog();
            }
        }
    }

    /**
     * Click handler for the anchor controls, attached in initFunctionView. Each toggle flips the
     * matching flag on the live fragment, updates its icon or label, and posts an RtcCommand on
     * EventBus. The beauty and publish-level entries instead close the function dialog and open
     * their own UI.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_beauty:
                    RoomFunctionPresenter.this.activity.liveFragment.setOperating(true);
                    RoomFunctionPresenter.this.activity.dismissFunctionDialog();
                    RoomFunctionPresenter.this.activity.liveFragment.showBeautyPanel();
                    return;
                case R.id.ll_camera:
                    // Camera flips are debounced with the shared fast-double-click check. The
                    // beauty and publish-level entries have no such check.
                    if (Utils.isFastDoubleClick()) {
                        return;
                    }
                    if (RoomFunctionPresenter.this.activity.liveFragment.isFrontCamera) {
                        RoomFunctionPresenter.this.activity.liveFragment.isFrontCamera = false;
                        RoomFunctionPresenter.this.cameraIcon.setImageResource(R.drawable.room_camera_flip_camera_rear);
                    } else {
                        // Switching to the front camera also marks the torch off and resets the
                        // flash icon and label, matching the flash entry, which ignores taps on
                        // the front camera.
                        RoomFunctionPresenter.this.activity.liveFragment.isFrontCamera = true;
                        RoomFunctionPresenter.this.cameraIcon.setImageResource(R.drawable.room_camera_flip_camera_pre);
                        RoomFunctionPresenter.this.activity.liveFragment.isTorchOn = false;
                        RoomFunctionPresenter.this.flashIcon.setImageResource(R.drawable.room_camera_close_flash);
                        RoomFunctionPresenter.this.flashText.setText(Utils.getString(R.string.flash_open));
                    }
                    EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.SWITCH_CAMERA));
                    return;
                case R.id.ll_flash:
                    // Taps are ignored on the front camera. Otherwise the torch flag flips, and
                    // TOGGLE_TORCH carries the new value.
                    if (RoomFunctionPresenter.this.activity.liveFragment.isFrontCamera) {
                        return;
                    }
                    if (RoomFunctionPresenter.this.activity.liveFragment.isTorchOn) {
                        RoomFunctionPresenter.this.activity.liveFragment.isTorchOn = false;
                        RoomFunctionPresenter.this.flashIcon.setImageResource(R.drawable.room_camera_close_flash);
                        RoomFunctionPresenter.this.flashText.setText(Utils.getString(R.string.flash_open));
                    } else {
                        RoomFunctionPresenter.this.activity.liveFragment.isTorchOn = true;
                        RoomFunctionPresenter.this.flashIcon.setImageResource(R.drawable.room_camera_open_flash);
                        RoomFunctionPresenter.this.flashText.setText(Utils.getString(R.string.flash_close));
                    }
                    EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.TOGGLE_TORCH, new RtcCommand.BooleanPayload(RoomFunctionPresenter.this.activity.liveFragment.isTorchOn)));
                    return;
                case R.id.ll_mico:
                    // The mute flag flips, the icon and label switch between their two fixed
                    // forms, and SET_MUTE_AUDIO then carries the new muted flag.
                    if (RoomFunctionPresenter.this.activity.liveFragment.isMuted) {
                        RoomFunctionPresenter.this.activity.liveFragment.isMuted = false;
                        RoomFunctionPresenter.this.micoIcon.setImageResource(R.drawable.room_camera_open_microphone);
                        RoomFunctionPresenter.this.micoText.setText("关麦");
                    } else {
                        RoomFunctionPresenter.this.activity.liveFragment.isMuted = true;
                        RoomFunctionPresenter.this.micoIcon.setImageResource(R.drawable.room_camera_close_microphone);
                        RoomFunctionPresenter.this.micoText.setText("开麦");
                    }
                    EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.SET_MUTE_AUDIO, new RtcCommand.BooleanPayload(RoomFunctionPresenter.this.activity.liveFragment.isMuted)));
                    return;
                // Closes the function dialog, then opens the publish-ratio dialog with the
                // activity's current video quality.
                case R.id.ll_publish_level:
                    RoomFunctionPresenter.this.activity.liveFragment.setOperating(true);
                    RoomFunctionPresenter.this.activity.dismissFunctionDialog();
                    new PublishRatioDialog(RoomFunctionPresenter.this.activity, RoomFunctionPresenter.this.activity.getVideoQuality()).show();
                    return;
                case R.id.lv_camera_mirror:
                    // Mirroring only responds on the front camera, with a toast for each change,
                    // and the function dialog closes afterwards. The posted payload is the
                    // negation of the new isMirror flag. Taps on the rear camera do nothing.
                    if (RoomFunctionPresenter.this.activity.liveFragment.isFrontCamera) {
                        if (RoomFunctionPresenter.this.activity.liveFragment.isMirror) {
                            RoomFunctionPresenter.this.activity.liveFragment.isMirror = false;
                            RoomFunctionPresenter.this.mirrorText.setText("开启镜像");
                            Utils.showToast("镜像已关闭");
                        } else {
                            RoomFunctionPresenter.this.activity.liveFragment.isMirror = true;
                            RoomFunctionPresenter.this.mirrorText.setText("关闭镜像");
                            Utils.showToast("镜像已开启");
                        }
                        EventBus.getDefault().post(new RtcCommand(RtcCommand.RtcAction.SET_CAMERA_MIRROR, new RtcCommand.BooleanPayload(!RoomFunctionPresenter.this.activity.liveFragment.isMirror)));
                        RoomFunctionPresenter.this.activity.dismissFunctionDialog();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Receives results from AudioShowPresenter. Prop data is cast to the type each panel takes
     * (LinkedHashMap for the beautyNumber and cloth panels, a List for tickets) and is dropped
     * unless a popup is showing. ANONYMOUS and LIVE_REMIND redraw the chest-box item at the index
     * recorded by loadItems(0), then every item with codeKey 17 or 4 in the function lists.
     */
    @Override
    public void onShowAction(ShowActionListener.ActionType type, Object data) {
        switch (type) {
            case BEAUTY_NUMBER:
                if (this.popupDialog != null && this.popupDialog.isShowing()) {
                    this.beautyNumberDialog.setPropData((LinkedHashMap) data);
                    return;
                }
                return;
            case GAME_TICKET:
                if (this.popupDialog != null && this.popupDialog.isShowing()) {
                    this.gameTicketPanel.setTickets((List) data);
                    return;
                }
                return;
            case CLOTH:
                if (this.popupDialog != null && this.popupDialog.isShowing()) {
                    this.clothDialog.setProps((LinkedHashMap) data);
                    return;
                }
                return;
            case ANONYMOUS:

                // The bounds check keeps the recorded index from reading past the end of boxItems,
                // for example when the list is empty.
                if (this.anonymousIndex < this.boxItems.size()) {
                    setDisplayState(this.boxItems.get(this.anonymousIndex), this.activity.roomBaseInfo.getAnonymous(), true);
                }
                updateFunctionItems(17, this.activity.roomBaseInfo.getAnonymous());
                return;
            case LIVE_REMIND:
                if (this.liveRemindIndex < this.boxItems.size()) {
                    setDisplayState(this.boxItems.get(this.liveRemindIndex), this.activity.liveRemindState, true);
                }
                updateFunctionItems(4, this.activity.liveRemindState);
                return;
            default:
                return;
        }
    }


    /**
     * Runs on the main thread while the presenter is registered. args[0] is the game code as a
     * string and args[1] the percentage as an Integer. The item is marked as downloading with that
     * progress. If the pager child at index / 12 is a RecyclerView, its cell at index % 12 is
     * redrawn; for index 14, that is child 1, cell 2. Unknown codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(GameDownloadProgressEvent event) {
        BoxItemBean item;
        int index = indexOfGame((String) event.args[0]);
        if (index >= 0 && (item = this.boxItems.get(index)) != null) {
            int percentage = ((Integer) event.args[1]).intValue();
            item.downloadState = 1;
            item.progress = percentage;
            View view = this.giftPager.getChildAt(index / 12);
            if (view != null && (view instanceof RecyclerView)) {
                ((RecyclerView) view).getAdapter().notifyItemChanged(index % 12);
            }
        }
    }

    /**
     * Applies a state to every item with the given codeKey in both function lists through
     * updateItemState. Duplicate entries are all updated, and each match triggers a full redraw of
     * both lists.
     */
    private void updateFunctionItems(int codeKey, int state) {
        for (BoxItemBean b : this.primaryItems) {
            if (b.codeKey == codeKey) {
                updateItemState(b, state);
            }
        }
        for (BoxItemBean b : this.secondaryItems) {
            if (b.codeKey == codeKey) {
                updateItemState(b, state);
            }
        }
    }

    /**
     * Inflates the function panel with the application context and fills it. Each call builds a
     * fresh view and replaces functionView.
     */
    public View createFunctionView() {
        this.functionView = View.inflate(this.context, R.layout.layout_room_function, null);
        initFunctionView();
        return this.functionView;
    }

    /**
     * Inflates and fills the chest-box view. The presenter registers with EventBus when the view
     * attaches and unregisters when it detaches, so download events only reach it while this view
     * is in a window.
     */
    public View createGiftView() {
        this.chestBoxView = View.inflate(this.context, R.layout.show_chestbox_dialog, null);
        initGiftPager();
        this.chestBoxView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(RoomFunctionPresenter.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(RoomFunctionPresenter.this);
            }
        });
        return this.chestBoxView;
    }

    /** Closes the prop, ticket or beautiful-number panel left open (the live has ended). */
    public void dismiss() {
        if (this.popupDialog != null && this.popupDialog.isShowing()) {
            this.popupDialog.dismiss();
        }
    }

    /**
     * Setting the same adapter again makes the pager rebuild its pages, so items whose
     * displayState changed are redrawn. Afterwards the pager returns to the page the user was on.
     * Nothing happens before initGiftPager has set up the pager.
     */
    public void refreshPager() {
        if (this.giftPager != null) {
            this.giftPager.setAdapter(this.chestAdapter);
            this.giftPager.setCurrentItem(this.currentPage);
        }
    }


    /**
     * args[2] is the success flag, args[3] is the room id of the download (read only on success),
     * and args[0] is the game code. A successful download for this room closes the box dialog. The
     * item's cell is then updated the same way as for progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(GameDownloadResultEvent event) {
        BoxItemBean item;
        Object[] params = event.args;
        if (((Boolean) params[2]).booleanValue()) {
            int i = ((Integer) params[3]).intValue();
            if (i == this.activity.getRoomId()) {
                this.activity.dismissBoxDialog();
            }
        }
        int index = indexOfGame((String) event.args[0]);
        if (index >= 0 && (item = this.boxItems.get(index)) != null) {
            // Success sets state 2, so the next tap opens the game. Failure sets state 0, so the
            // next tap starts a new download through checkDownloadState.
            item.downloadState = !((Boolean) params[2]).booleanValue() ? 0 : 2;
            View view = this.giftPager.getChildAt(index / 12);
            if (view != null && (view instanceof RecyclerView)) {
                ((RecyclerView) view).getAdapter().notifyItemChanged(index % 12);
            }
        }
    }
}
