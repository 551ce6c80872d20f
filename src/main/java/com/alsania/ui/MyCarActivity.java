/*
 * Shows a locally built list of five cars in a gallery-style RecyclerView with page snapping, and
 * mirrors the selected car in a large image with a pulsing glow, a name and an expiry text. Item
 * clicks and snap center changes both go through selectCar, which highlights the item, swaps the
 * image with a shrink-and-fade animation and scrolls the item to the center. selectedIndex tracks
 * the car being driven, not the car shown, and only setDriving moves it.
 */
package com.alsania.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drameren.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.CarItem;
import com.alsania.view.GalleryLayoutManager;
import com.alsania.view.PageSnapHelper;

import java.util.ArrayList;
import java.util.List;

import app.adapter.CarListAdapter;
import app.common.AppPrefs;

public class MyCarActivity extends BaseActivity {
    private ImageView carImage, glowImage;
    private TextView nameText, expiryText, driveButton;
    private RecyclerView carList;

    private CarListAdapter carAdapter;
    private GalleryLayoutManager layoutManager;
    private LoginResultInfo info;
    private int mFuid;

    /**
     * Fixed data from initData. Positions from the adapter, the snap helper and the layout manager
     * all index into this list.
     */
    private final List<CarItem> carItems = new ArrayList<>();
    /**
     * Index of the car whose driving flag is set. setDriving uses it to clear the previous driver,
     * so it must stay in step with the flags.
     */
    private int selectedIndex = 0;
    private AnimatorSet glowAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_car);
        mFuid = getIntent().getIntExtra("id", 0);
        info = AppPrefs.getLoginInfo(this);
        init();
    }

    @Override
    public void init() {
        bindViews();
        // initData must run before selectCar so selectedIndex already points at the driving car,
        // and setupList must run before it because selectCar uses carAdapter and layoutManager.
        initData();
        setupList();
        // The glow repeats until the screen is destroyed, independent of which car is selected.
        startGlowAnimation();
        selectCar(selectedIndex);
    }

    private void bindViews() {
        carImage = findViewById(R.id.ivCar);
        glowImage = findViewById(R.id.ivGlow);
        nameText = findViewById(R.id.tvCarName);
        expiryText = findViewById(R.id.tvExpiry);
        driveButton = findViewById(R.id.btnDrive);
        carList = findViewById(R.id.carRecyclerView);

        findViewById(R.id.btnBack).setOnClickListener(this::onBackClick);
        findViewById(R.id.btnRenew).setOnClickListener(MyCarActivity::onRenewClick);
        driveButton.setOnClickListener(this::onDriveClick);
    }

    private void initData() {
        carItems.add(new CarItem(1, "兰博基尼LP...", R.drawable.elbedex, R.drawable.elbedex, R.drawable.elbedex, 100, true));
        carItems.add(new CarItem(2, "陌岩", R.drawable.elbedex, R.drawable.elbedex, R.drawable.elbedex, 50, false));
        carItems.add(new CarItem(3, "欧洛", R.drawable.elbedex, R.drawable.elbedex, R.drawable.elbedex, 30, false));
        carItems.add(new CarItem(4, "影梦", R.drawable.elbedex, R.drawable.elbedex, R.drawable.elbedex, 200, false));
        carItems.add(new CarItem(5, "柯尼塞格", R.drawable.elbedex, R.drawable.elbedex, R.drawable.elbedex, 60, false));

        // Picks the first car flagged as driving; if none is flagged, selectedIndex stays 0.
        for (int i = 0; i < carItems.size(); i++) {
            if (carItems.get(i).isDriving()) {
                selectedIndex = i;
                break;
            }
        }
    }

    private void setupList() {
        carAdapter = new CarListAdapter(carItems, this::onItemClick);
        layoutManager = new GalleryLayoutManager(this, 0.75f, 0.5f);
        carList.setLayoutManager(layoutManager);
        carList.setAdapter(carAdapter);
        carList.setClipChildren(false);
        carList.setClipToPadding(false);

        // The padding depends on the list's measured width, so it is posted to run after layout.
        carList.post(this::updatePadding);

        // The snap helper reports each new centered position through onCenterChanged, which
        // selects it just as a click does.
        PageSnapHelper snapHelper = new PageSnapHelper(this::onCenterChanged);
        snapHelper.attachToRecyclerView(carList);
    }

    private void updatePadding() {
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.car_item_width);
        int parentWidth = carList.getWidth();
        // Centers one item in the padded area. For example, width 1080 and item width 300 give
        // (1080 - 300) / 2 = 390 px on each side.
        int padding = (parentWidth - itemWidth) / 2;
        carList.setPadding(padding, 0, padding, 0);
        carList.setClipToPadding(false);
    }

    private void onItemClick(CarItem item, int position) {
        selectCar(position);
    }

    private void onCenterChanged(int position) {
        selectCar(position);
    }

    private void onBackClick(View v) {
        finish();
    }

    private static void onRenewClick(View v) {
    }

    /**
     * Drives the car at the layout manager's center; -1 means there is no center item, and nothing
     * happens.
     */
    private void onDriveClick(View v) {
        int centerPos = layoutManager.getCenterPosition();
        if (centerPos != -1) {
            setDriving(centerPos);
        }
    }

    private void showCarInfo(CarItem item) {
        carImage.setImageResource(item.getFullRes());
        glowImage.setImageResource(item.getGlowRes());
        nameText.setText(item.getName());
        expiryText.setText("有效期： " + item.getExpiryDays() + "天");
    }

    /**
     * Shrinks and fades the car image out over 150 ms, then grows and fades it back in over 200
     * ms. onComplete is posted with the same 150 ms delay, so the new picture and text are set
     * while the image is transparent, just before the fade-in.
     */
    private void playSwitchAnimation(Runnable onComplete) {
        // 缩小 + 淡出
        AnimatorSet outAnim = new AnimatorSet();
        outAnim.playTogether(
                ObjectAnimator.ofFloat(carImage, View.SCALE_X, 1f, 0.8f),
                ObjectAnimator.ofFloat(carImage, View.SCALE_Y, 1f, 0.8f),
                ObjectAnimator.ofFloat(carImage, View.ALPHA, 1f, 0f)
        );
        outAnim.setDuration(150);

        // 弹出 + 淡入
        AnimatorSet inAnim = new AnimatorSet();
        inAnim.playTogether(
                ObjectAnimator.ofFloat(carImage, View.SCALE_X, 0.8f, 1f),
                ObjectAnimator.ofFloat(carImage, View.SCALE_Y, 0.8f, 1f),
                ObjectAnimator.ofFloat(carImage, View.ALPHA, 0f, 1f)
        );
        inAnim.setDuration(200);

        AnimatorSet fullAnim = new AnimatorSet();
        fullAnim.playSequentially(outAnim, inAnim);
        fullAnim.start();

        carImage.postDelayed(onComplete, 150);
    }

    private void selectCar(int position) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= carItems.size()) return;

        CarItem item = carItems.get(position);
        carAdapter.selectPosition(position);

        // 切换动画
        playSwitchAnimation(() -> showCarInfo(item));

        // 驾驶状态
        if (item.isDriving()) {
            // The button reflects the selected car's own driving flag, so moving to a car that is
            // not driven offers the drive label again.
            driveButton.setText("驾驶中");
            driveButton.setAlpha(0.7f);
        } else {
            driveButton.setText("驾驶");
            driveButton.setAlpha(1f);
        }

        // 预判居中
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.car_item_width);
        // Uses the same centering offset as updatePadding, applied directly so the chosen car
        // lands in the middle without waiting for the snap.
        int offset = (carList.getWidth() - itemWidth) / 2;
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    /**
     * Each part lasts 2000 ms and reverses forever: alpha moves between 0.4 and 1 and scale
     * between 0.95 and 1.05. They play together with ease-in-out, so one pulse out and back takes
     * 4000 ms.
     */
    private void startGlowAnimation() {
        // 透明度动画
        ObjectAnimator alpha = ObjectAnimator.ofFloat(glowImage, View.ALPHA, 0.4f, 1f);
        alpha.setDuration(2000);
        alpha.setRepeatMode(ValueAnimator.REVERSE);
        alpha.setRepeatCount(ValueAnimator.INFINITE);

        // 缩放动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(glowImage, View.SCALE_X, 0.95f, 1.05f);
        scaleX.setDuration(2000);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(glowImage, View.SCALE_Y, 0.95f, 1.05f);
        scaleY.setDuration(2000);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);

        // 组合
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, scaleX, scaleY);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        // Kept so onDestroy can cancel the set, which repeats without end.
        glowAnimator = set;
        set.start();
    }

    private void setDriving(int position) {
        if (position < 0 || position >= carItems.size()) return;

        CarItem current = carItems.get(position);
        // Choosing the car already being driven changes nothing.
        if (current.isDriving()) return;

        // 取消之前驾驶
        CarItem oldDriving = carItems.get(selectedIndex);
        oldDriving.setDriving(false);
        carAdapter.notifyItemChanged(selectedIndex);

        // 设置新驾驶
        current.setDriving(true);
        selectedIndex = position;
        carAdapter.notifyItemChanged(position);

        // 更新按钮
        driveButton.setText("驾驶中");
        driveButton.setAlpha(0.7f);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the infinite glow animator, which would otherwise keep updating
        // glowImage after the screen is gone.
        if (glowAnimator != null) {
            glowAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void refresh(Object... params) {

    }
}
