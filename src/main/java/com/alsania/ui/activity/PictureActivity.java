/*
 * Shows one anchor story picture full screen and lets the user share it, save it to the album,
 * open the story page or enter the live room. onCreate reads the AnchorStoryInfo from the
 * launching Intent and then calls init, and the other methods read the storyInfo set there. Taps
 * on the screen's own controls and on the icons in the share dialog all go through the single
 * onClick switch. Saving first asks for storage permission, downloads the full image with Glide
 * off the main thread, decodes it and writes it to the album, then posts a toast back to the UI
 * thread. onRequestPermissionsResult hands results to the same PermissionRequest that saveImage
 * created.
 */
package com.alsania.ui.activity;

import com.bumptech.glide.request.transition.Transition;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.drameren.ui.R;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.alsania.domain.ShareData;
import com.alsania.show.bean.AnchorStoryInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import app.common.AppPrefs;
import app.common.DensityUtils;
import app.common.StatusBarUtils;

import java.io.File;
import java.io.FileInputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;

import app.share.ShareCallback;

import app.share2.ShareHelper;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import com.bumptech.glide.request.target.CustomTarget;

public class PictureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Screen size is cached in init so the Glide callback can fit the cover image within it.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Set in onCreate from the "picInfo" extra before init runs, because init dereferences it
     * straight away.
     */
    private AnchorStoryInfo storyInfo;
    private ImageView backButton;
    private ImageView coverImage;
    private ProgressBar progressBar;
    /**
     * Created lazily on the first save and then reused. It stays null until then, which is why
     * onRequestPermissionsResult checks it.
     */
    private PermissionRequest permissionHelper;

    /**
     * Returns null when no story is loaded. Otherwise the nickname becomes the title and the intro
     * becomes the content, with the story image and a freshly built share URL.
     */
    private ShareData buildShareData() {
        if (storyInfo == null) {
            return null;
        }
        ShareData shareData = new ShareData();
        shareData.content = storyInfo.getIntro();
        shareData.title = storyInfo.getNickName();
        shareData.url = buildShareUrl();
        shareData.image = storyInfo.getImage();
        return shareData;
    }

    /**
     * Dereferences storyInfo without a check, so it relies on buildShareData having already
     * returned early for a null story.
     */
    private String buildShareUrl() {
        String webAddress = AppPrefs.getWebAddress(this);
        // The story's JSON string goes into the query URL-encoded.
        return webAddress + "/shareStory?playVideoInfo=" + Uri.encode(storyInfo.getJsonStr()) + "&activity=" + Utils.getActivityParam(this);
    }

    @Override
    public void init() {
        this.screenHeight = DensityUtils.getScreenHeight();
        this.screenWidth = DensityUtils.getScreenWidth();

        LinearLayout livingLayout = findViewById(R.id.ll_living);
        this.coverImage = findViewById(R.id.iv_cover);
        this.backButton = findViewById(R.id.iv_toolbar_back);
        this.progressBar = findViewById(R.id.progressBar);
        LottieAnimationView livingAnimation = findViewById(R.id.iv_living);
        TextView nicknameView = findViewById(R.id.tv_nickname);
        TextView autographView = findViewById(R.id.tv_autograph);
        LinearLayout storyLayout = findViewById(R.id.ll_anchor_story);
        LinearLayout shareLayout = findViewById(R.id.ll_anchor_story_share);
        LinearLayout downloadLayout = findViewById(R.id.ll_anchor_story_download);
        TextView distanceView = findViewById(R.id.tv_video_distance);
        // The distance is shown only when the text is non-empty and parses to a positive number,
        // so "0" or "-1" hides it and "3.2" shows "3.2km". The || short-circuits, so parseDouble
        // never sees an empty string.
        if (TextUtils.isEmpty(this.storyInfo.getDistance()) || !(Double.parseDouble(this.storyInfo.getDistance()) > 0.0d)) {
            distanceView.setVisibility(View.GONE);
        } else {
            distanceView.setVisibility(View.VISIBLE);
            distanceView.setText(this.storyInfo.getDistance() + "km");
        }
        // A status of 0 hides the live entry, and any other status shows it.
        livingLayout.setVisibility(this.storyInfo.getStatus() == 0 ? View.GONE : View.VISIBLE);
        livingAnimation.setAnimation("lottie/living.json");


        livingLayout.setOnClickListener(this);
        storyLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        nicknameView.setText(this.storyInfo.getNickName());
        // An empty intro falls back to a fixed slogan, so the line is never blank.
        autographView.setText(TextUtils.isEmpty(this.storyInfo.getIntro()) ? "伴你欢乐，友随你行" : this.storyInfo.getIntro());

        // The story entry is shown only when a story URL exists, because its click opens that URL.
        if (TextUtils.isEmpty(this.storyInfo.getStoryUrl())) {
            storyLayout.setVisibility(View.GONE);
        } else {
            storyLayout.setVisibility(View.VISIBLE);
        }


        // The image is loaded as a Bitmap into a custom target rather than straight into the
        // ImageView, so its pixel size can be read and the view resized before it is shown.
        Glide.with(this)
                .asBitmap()
                .load(storyInfo.getImage())
                .fitCenter()
                .placeholder(R.drawable.normal_room_load_bg)
                .into(new CustomTarget<Bitmap>() {

                    @Override  // 加载素材成功
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();


                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();

                        // The smaller ratio makes the whole image fit while keeping its aspect
                        // ratio. For example, on a 1080x1920 screen a 540x540 bitmap gives ratios
                        // 2.0 and about 3.56, so the scale is 2.0 and the view becomes 1080x1080.
                        // Small images are scaled up too.
                        float scale = Math.min((float)screenWidth/width, (float)screenHeight/height);

                        layoutParams.width = (int)(scale*width);
                        layoutParams.height = (int)(scale*height);
                        // The cast and the centering rule assume that coverImage sits in a
                        // RelativeLayout.
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        coverImage.setLayoutParams(layoutParams);

                        coverImage.setImageBitmap(bitmap);

                    }

                    // Nothing is reset when Glide clears the target.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });



        RelativeLayout parentLayout = findViewById(R.id.rl_container);
        RelativeLayout likeLayout = findViewById(R.id.likeview);
    }

    public void saveImage() {
        if (this.permissionHelper == null) {
            this.permissionHelper = new PermissionRequest(this);
        }
        this.permissionHelper.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {

            @Override
            public void onPermissionGranted() {
                // The Glide download future blocks on get(), so it is wrapped in an Observable and
                // run on a background scheduler. Passing Integer.MIN_VALUE for both sizes is
                // Glide's marker for the original size.
                Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                        File file = Glide.with(PictureActivity.this)
                                .download(PictureActivity.this.storyInfo.getImage())
                                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();
                        emitter.onNext(file);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.computation()).observeOn(Schedulers.io()).subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // Decodes the downloaded cache file back into a Bitmap and passes it to
                        // saveBitmapToFile.
                        Bitmap decodeStream = BitmapFactory.decodeStream(new FileInputStream(file.getAbsolutePath()));
                        PictureActivity.this.saveBitmapToFile(decodeStream);
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the download are reported here, with a failure toast posted to
                    // the UI thread.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showToast("图片保存失败");
                            }
                        });
                    }
                });
            }

            @Override
            public void onPermissionDenied(String permission) {
                // When permission is refused, the shared permission-denied dialog is shown for
                // that permission and nothing is downloaded.
                new PermissionDialogs(PictureActivity.this).showPermissionDeniedDialog(permission);
            }
        });
    }

    /**
     * Does nothing, because this screen uses no task callbacks.
     */
    @Override
    public void refresh(Object... objArr) {
    }

    /**
     * Called on the io thread. It writes the bitmap to the album as a PNG at quality 100. Success
     * means a non-null file that exists, and the success toast shows its path.
     */
    public void saveBitmapToFile(Bitmap bitmap) {
        final File saveFile = ImageUtils.save2Album(bitmap, "", Bitmap.CompressFormat.PNG, 100, false);

        runOnUiThread(new Runnable() {


            @Override
            public void run() {
                if (saveFile != null && saveFile.exists()) {
                    // 成功保存后的提示
                    Utils.showToast("图片已保存到：" + saveFile.getAbsolutePath());
                } else {
                    // 失败提示
                    Utils.showToast("图片保存失败");
                }
            }
        });
    }

    /**
     * Each share icon in the inflated layout uses this activity as its listener, so a tap reaches
     * onClick and then share. The dialog is shown at the bottom, full width and wrapping its
     * content.
     */
    public void showShareDialog() {
        DialogHelper dialogHelper = new DialogHelper();
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_liveroom_share, null);
        inflate.findViewById(R.id.iv_share_wehcat).setOnClickListener(this);
        inflate.findViewById(R.id.iv_share_pengyouquan).setOnClickListener(this);
        inflate.findViewById(R.id.iv_share_qq).setOnClickListener(this);
        inflate.findViewById(R.id.iv_share_qq_zone).setOnClickListener(this);
        inflate.findViewById(R.id.iv_share_weibo).setOnClickListener(this);
        dialogHelper.showDialog(this, inflate, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, com.dravanex.R.style.animationStyle);
    }

    @Override
    public void onClick(View v) {
        // Each share icon maps to its own share-type code for share(). The remaining ids are the
        // controls on the main screen.
        switch (v.getId()) {
            case R.id.iv_share_pengyouquan:
                share(22);
                return;
            case R.id.iv_share_qq:
                share(1);
                return;
            case R.id.iv_share_qq_zone:
                share(11);
                return;
            case R.id.iv_share_wehcat:
                share(2);
                return;
            case R.id.iv_share_weibo:
                share(3);
                return;
            case R.id.ll_anchor_story:
                // Opens the story URL in HtmlDisplayActivity with sharing turned on, passing the
                // page title and the share title separately.
                Intent intent = new Intent();
                intent.setClass(this, HtmlDisplayActivity.class);
                intent.putExtra("title", this.storyInfo.getTitle());
                intent.putExtra("url", this.storyInfo.getStoryUrl());
                intent.putExtra("shareTitle", this.storyInfo.getStoryTitle());
                intent.putExtra("showShare", true);
                startActivity(intent);
                return;
            case R.id.ll_anchor_story_download:
                saveImage();
                return;
            case R.id.ll_anchor_story_share:
                showShareDialog();
                return;
            case R.id.ll_living:
                // Enters the story's live room and tags the entry source as the anchor card page.
                RoomEnterHelper.enterRoomFromFollowList(this, storyInfo.getRoomId(), false, RoomEnterHelper.RoomEnterSource.ANCHOR_CARD_PAGE.getValue());
                return;
            case R.id.iv_toolbar_back:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        StatusBarUtils.setTransparent(this, null);

        // This must come before init, which reads storyInfo without checking it.
        this.storyInfo = (AnchorStoryInfo) getIntent().getSerializableExtra("picInfo");
        init();


    }

    /**
     * The result is forwarded only when saveImage has already created the helper; otherwise only
     * the superclass sees it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest permissionRequest = this.permissionHelper;
        if (permissionRequest != null) {
            permissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private static void doNothing() {
    }

    /**
     * Share data is rebuilt on every tap, so it always reflects the current storyInfo. The
     * completion action passed to ShareCallback does nothing, and the share type picks the target.
     */
    private void share(int shareType) {
        ShareData shareData = buildShareData();
        ShareCallback callback = new ShareCallback(this, () -> doNothing());
        ShareHelper.shareWithData(shareType, 100003, this, shareData, callback);
    }
}
