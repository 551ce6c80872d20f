/*
 * Shows the user's cars, fetched from the server, in a horizontal strip that snaps to the center,
 * and mirrors the centered car in a detail area with its image, name, remaining days and a use
 * toggle. The list request refills the cars list. When a scroll goes idle, the child nearest the
 * center becomes the selection, and every scroll or child attach rescales the children by their
 * distance from the middle. Renewing goes through a detail dialog, then a confirmation dialog,
 * then a signed buy request; on success the list reloads at the current center. The use button
 * posts a toggle and updates statuses locally on success, and mFuid from the intent goes with
 * every request.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.domain.GetCardMotoringParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.Utils;
import com.alsania.view.CenterSnapHelper;
import com.alsania.view.DialogHelper;
import com.alsania.view.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.PropSelectAdapter;
import app.common.AppPrefs;
import app.common.ConfirmCallback;
import app.common.DensityUtils;
import app.common.StatusBarUtils;
import app.pk.ImageLoader2;
import app.recharge.RechargeNavigator;
import app.response.ServerApi;

public class MyCar1Activity extends BaseActivity {

    // Views
    private RecyclerView recyclerView;
    private ImageView backButton, carImage, useButton;
    private TextView carNameText, validityText;
    private View renewButton;
    private PropSelectAdapter adapter;
    private CenterSnapHelper snapHelper;

    // Data
    private List<PropShallBean> cars = new ArrayList<>();
    private int selectedIndex = 0;
    private int screenWidth;
    private int itemWidth;
    /**
     * The car currently shown in the detail area; only showCar sets it. It stays null until a car
     * has been shown, which the use button checks before toggling.
     */
    private PropShallBean mSelectedBean;
    private LoginResultInfo info;
    /**
     * Read from the intent extra "id", with 0 when the extra is absent, and sent as fuid and/or
     * uid in every request made here.
     */
    private int mFuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car1);
        StatusBarUtils.setStatusBar(this, null);
        mFuid = getIntent().getIntExtra("id", 0);
        info = AppPrefs.getLoginInfo(this);
        init();
    }

    @Override
    public void init() {
        // Views must be bound first: the list callback and showCar write to them, and initRecycler
        // needs the screenWidth and itemWidth computed in bindViews.
        bindViews();
        // The first load restores position 0, so the first car is shown and scrolled to once the
        // list arrives.
        loadCars(0);
        initRecycler();
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.recyclerView);
        backButton = findViewById(R.id.iv_back);
        carImage = findViewById(R.id.ivCarImage);
        carNameText = findViewById(R.id.tvCarName);
        validityText = findViewById(R.id.tvValidity);
        renewButton = findViewById(R.id.btnRenew);
        useButton = findViewById(R.id.iv_car_use);

        // 点击事件
        backButton.setOnClickListener(v -> finish());
        renewButton.setOnClickListener(this::onRenewClick);
        // Toggles mSelectedBean, the car in the detail area. It matches the centered car only
        // after a scroll has gone idle and showCar has run.
        useButton.setOnClickListener(v -> {
            if (mSelectedBean == null) return;
            if (Utils.isFastDoubleClick()) return;
            toggleCarUse(mSelectedBean);
        });

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Each item is 1/5.5 of the screen width. For example, 1080 px gives (int) 196.36 = 196
        // px, so about five and a half items fit across.
        itemWidth = (int) (screenWidth / 5.5f);
    }

    /**
     * Renews the car nearest the center at the moment of the tap, which can differ from
     * mSelectedBean while a scroll has not yet gone idle.
     */
    private void onRenewClick(View view) {
        int centerPos = findCenterPosition();
        if (centerPos != RecyclerView.NO_POSITION) {
            showRenewDialog(cars.get(centerPos));
        }
    }


    private void scrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }


    private void initRecycler() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Equal side padding, with clipToPadding off, lets the first and last items reach the
        // middle. With 1080 and 196 that is (1080 - 196) / 2 = 442 px on each side.
        int paddingSide = (screenWidth - itemWidth) / 2;
        recyclerView.setPadding(paddingSide, 0, paddingSide, 0);
        recyclerView.setClipToPadding(false);

        // 15 dp converted to pixels, for example 45 px at density 3.
        int spacing = (int) (15 * getResources().getDisplayMetrics().density);
        recyclerView.addItemDecoration(new SpacingItemDecoration(spacing));

        // Tapping an item only smooth-scrolls it toward the center; the selection changes later,
        // when that scroll goes idle.
        adapter = new PropSelectAdapter(cars, itemWidth, position -> scrollToPosition(position));
        recyclerView.setAdapter(adapter);

        snapHelper = new CenterSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The selection follows the scroll only when it is idle, so the detail area and
                // the adapter highlight update once the strip has settled rather than on every
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateSelection();
                    // Rescaling is posted so it runs on a later main-thread pass, after any layout
                    // caused by the selection update.
                    recyclerView.post(this::updateScale);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scale is recomputed on every scroll step so items grow and shrink smoothly as
                // they cross the center.
                updateItemScale();
            }

            private void updateScale() {
                updateItemScale();
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }

            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Children attached during scrolling or layout get their scale at once instead of
                // keeping whatever scale the view last had.
                updateItemScale();
            }
        });
        // Posted so the reset runs after the first layout, when the width and children that
        // updateItemScale reads exist.
        recyclerView.post(() -> resetScroll());
    }

    private void resetScroll() {
        recyclerView.scrollToPosition(0);
        updateItemScale();
    }

    /**
     * When no child is attached, findCenterPosition returns NO_POSITION and neither the detail
     * area nor the highlight changes.
     */
    private void updateSelection() {
        int centerPos = findCenterPosition();
        if (centerPos != RecyclerView.NO_POSITION) {
            showCar(centerPos);
            adapter.setSelectedPosition(centerPos);
        }
    }

    private void showCar(int pos) {
        // Out-of-range positions, including NO_POSITION (-1) and any index on an empty list, are
        // ignored, and the previous detail stays on screen.
        if (pos >= 0 && pos < cars.size()) {
            PropShallBean item = cars.get(pos);
            mSelectedBean = item;
            ImageLoader2.loadImageFromView(item.getPic_url(), carImage);
            carNameText.setText(item.getName());
            validityText.setText("有效期: " + item.getRemain() + "天");
            // Status 1 picks the in-use icon; any other status shows the plain use icon.
            useButton.setImageResource(item.getStatus() == 1 ? R.drawable.icon_car_used : R.drawable.icon_car_use1);
        }
    }

    /**
     * Scans the attached children, takes each one's horizontal center including translationX, and
     * returns the adapter position of the child closest to the middle of the RecyclerView. On a
     * tie the earlier child is kept, because only a strictly smaller distance replaces it. It
     * returns NO_POSITION when there is no layout manager or no children.
     */
    private int findCenterPosition() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) return RecyclerView.NO_POSITION;

        int rvCenter = recyclerView.getWidth() / 2;
        float minDistance = Float.MAX_VALUE;
        int centerPosition = RecyclerView.NO_POSITION;

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null) continue;

            // Averaging the translated left and right edges gives the visual center. For example,
            // left 400, right 600 and translation 20 give (420 + 620) / 2 = 520.
            float childCenter = (child.getLeft() + child.getTranslationX()
                    + (child.getRight() + child.getTranslationX())) / 2f;
            float distance = Math.abs(childCenter - rvCenter);

            if (distance < minDistance) {
                minDistance = distance;
                centerPosition = recyclerView.getChildAdapterPosition(child);
            }
        }
        return centerPosition;
    }

    /**
     * Scales each attached child linearly, from 1.2 at the center toward 0.9 at half the
     * RecyclerView width away, and clamps to 0.9 beyond that. Only scaleX and scaleY change, so
     * layout positions and the unscaled edges read by findCenterPosition are unaffected.
     */
    private void updateItemScale() {

        if (recyclerView == null || recyclerView.getChildCount() == 0) return;
        int rvCenter = recyclerView.getWidth() / 2;
        float maxDistance = recyclerView.getWidth() / 2f;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null) continue;

            float childCenter = (child.getLeft() + child.getTranslationX() +
                    (child.getRight() + child.getTranslationX())) / 2f;
            float distance = Math.abs(childCenter - rvCenter);

            // 中心 1.2 倍，越远越小，边缘及以外 0.9 倍
            float scale;
            if (distance >= maxDistance) {
                scale = 0.9f;
            } else {
                // Example: a width of 1080 gives maxDistance 540. A child centered at 810 is 270
                // away, so ratio is 0.5 and scale is 1.2 - 0.5 × 0.30000007 ≈ 1.05.
                float ratio = distance / maxDistance;
                scale = 1.2F - ratio * 0.30000007f;
            }
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    /**
     * Builds the renewal detail dialog for the given car, showing its picture, name, buy price and
     * renew price, and shows it centered at 303 × 272 dp. The buy button does not renew directly:
     * CarRenewClickListener first opens a confirmation and holds this DialogHelper so the
     * confirmation can close this dialog.
     */
    public void showRenewDialog(PropShallBean bean) {
        DialogHelper dialogHelper = new DialogHelper();
        View view = View.inflate(this, R.layout.show_car_renew_dialog, null);

        ImageView ivShowCarPic = view.findViewById(R.id.iv_show_prop_pic);
        ImageLoader2.loadImageFromView(bean.getPic_url(), ivShowCarPic);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(bean.getName());
        TextView tvShowCarPrice = view.findViewById(R.id.tv_show_prop_gold);
        TextView tvShowCarRenwealsPrice = view.findViewById(R.id.tv_show_prop_renewals);

        tvShowCarPrice.setText("购买价格" + bean.getPrice() + "/个");
        tvShowCarRenwealsPrice.setText("续费价格" + bean.getRenew_price() + "/个");
        Button btBuy = view.findViewById(R.id.bt_buy);
        CarRenewClickListener listener = new CarRenewClickListener(this, dialogHelper, bean);
        btBuy.setOnClickListener(listener);

        dialogHelper.showDialogWithStyle(this,
                view,
                1.0f,
                Gravity.CENTER,
                DensityUtils.dp2px(303f),
                DensityUtils.dp2px(272f),
                0,
                R.style.dialog_transparent);
    }

    /**
     * Package-private so CarRenewConfirmListener can call it. It renews through the buy endpoint
     * using the car's renew pid, and mFuid is sent as both fuid and uid.
     */
    final void renewCar(PropShallBean bean) {
        RequestParams param = new RequestParams();
        param.putInt("admin_pid", bean.getRenew_pid());
        param.putInt("fuid", mFuid);
        param.putInt("uid", mFuid);
        param.putInt("type", 2);
        param.putInt("used", 2);
        param.putInt("roomid", 7000000);

        String str = BaseHttpRequest.buildSignedUrl(ServerApi.buyPropUrl, 0);
        GetCardMotoringParser getCardMotoringParser = new GetCardMotoringParser();
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(str, param, getCardMotoringParser, this);
        // The parser's result is used as a HashMap of status, message and payload;
        // handleRenewResult drops a null result.
        baseHttpRequest.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                handleRenewResult(map);
            }
        });
    }

    /**
     * On ServerApi.defaultCodeA it reloads the list and shows the server message. Status -300 goes
     * to showNoGoldDialog, which offers the recharge screen, and any other status only shows the
     * message.
     */
    private void handleRenewResult(HashMap<Object, Object> map) {
        if (map != null) {
            int status = (int) map.get(ServerApi.statusCodeKey);
            String message = (String) map.get(ServerApi.messageKey);
            if (status == ServerApi.defaultCodeA) {
                // The center position is captured now and used again after the reload to show and
                // scroll to the same index.
                loadCars(findCenterPosition());
                Utils.showToast(message);
            } else if (status == -300) {
                showNoGoldDialog(message);
            } else {
                Utils.showToast(message);
            }
        }
    }

    /**
     * A positive answer opens the default recharge screen after the fast-tap guard; a negative
     * answer triggers nothing here.
     */
    private void showNoGoldDialog(String message) {
        Utils.showCustomDialog(MyCar1Activity.this, getString(R.string.sweet_hint),
                message,
                getString(com.dravanex.R.string.negative),
                getResources().getColor(com.dravanex.R.color.custom_dialog_negative),
                getString(R.string.get_money_free),
                getResources().getColor(com.dravanex.R.color.custom_dialog_positive),
                new ConfirmCallback() {
                    @Override
                    public void userAction(boolean confirm) {
                        if (confirm) {
                            if (Utils.isFastDoubleClick()) {
                                return;
                            }
                            RechargeNavigator.openDefault(MyCar1Activity.this);
                        }
                    }
                }, true);
    }

    /**
     * Requests category 2 props for mFuid from the profile prop endpoint. The parsed map and the
     * index to restore are passed to handleListResult.
     */
    private void loadCars(int centerPos) {
        RequestParams param = new RequestParams();
        param.putInt("fuid", mFuid);
        param.putInt("category", 2);
        String str = BaseHttpRequest.buildSignedUrl(ServerApi.profilePropUrl, 0);
        GetCardMotoringParser getCardMotoringParser = new GetCardMotoringParser();
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(str, param, getCardMotoringParser, this);
        baseHttpRequest.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                handleListResult(map, centerPos);
            }
        });
    }

    /**
     * On success the list is refilled from the "tag" entry. If the list is empty, the use,
     * validity and renew views are hidden and a placeholder name and image are shown. After
     * notifying the adapter it shows and jumps to centerPos, and showCar ignores that index when
     * it is out of range.
     */
    private void handleListResult(HashMap<Object, Object> map, int centerPos) {
        if (map != null) {
            int status = (int) map.get(ServerApi.statusCodeKey);
            String message = (String) map.get(ServerApi.messageKey);
            if (status == ServerApi.defaultCodeA) {
                if (cars != null) cars.clear();
                ArrayList<PropShallBean> list = (ArrayList<PropShallBean>) map.get("tag");
                if (list != null && list.size() > 0) {
                    cars.addAll(list);
                } else {
                    useButton.setVisibility(View.GONE);
                    validityText.setVisibility(View.GONE);
                    renewButton.setVisibility(View.GONE);
                    carNameText.setText("暂无座驾");
                    carImage.setImageResource(R.drawable.icon_normal_car);
                }
                adapter.notifyDataSetChanged();
                showCar(centerPos);
                recyclerView.scrollToPosition(centerPos);
            } else {
                Utils.showToast(message);
            }
        }
    }

    /**
     * Sends the car's current status with the toggle request. handleUseResult flips the status
     * locally only when the server returns defaultCodeA, instead of reloading the list.
     */
    private void toggleCarUse(PropShallBean car) {
        RequestParams param = new RequestParams();
        param.putInt("admin_pid", car.getAdmin_pid());
        param.putInt("status", car.getStatus());
        param.putInt("action", 40);

        param.putInt("uid", mFuid);
        param.putInt("roomid", 7000000);
        String str = BaseHttpRequest.buildSignedUrl("serv_interact_shall.php", 0);
        GetCardMotoringParser getCardMotoringParser = new GetCardMotoringParser();
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(str, param, getCardMotoringParser, this);
        baseHttpRequest.postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) result;
                handleUseResult(map, true);
            }
        });
    }

    /**
     * Flips mSelectedBean from 1 to 0, or to 1 after setting every car in the list to 0, so no
     * other listed car keeps status 1. The adapter is refreshed either way. On success the message
     * appears only when isClick is true; on failure it always appears.
     */
    private void handleUseResult(HashMap<Object, Object> map, Boolean isClick) {
        if (map != null) {
            int status = (int) map.get(ServerApi.statusCodeKey);
            String message = (String) map.get(ServerApi.messageKey);
            if (status == ServerApi.defaultCodeA) {
                if (mSelectedBean.getStatus() == 1) {
                    mSelectedBean.setStatus(0);
                    useButton.setImageResource(R.drawable.icon_car_use1);
                } else {
                    for (int i = 0; i < cars.size(); i++) {
                        cars.get(i).setStatus(0);
                    }
                    mSelectedBean.setStatus(1);
                    useButton.setImageResource(R.drawable.icon_car_used);
                }
                adapter.notifyDataSetChanged();
                if (isClick) {
                    Utils.showToast(message);
                }
            } else {
                Utils.showToast(message);
            }
        }
    }

    @Override
    public void refresh(Object... params) {

    }
}
