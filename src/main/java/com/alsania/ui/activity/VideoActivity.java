/*
 * Plays one anchor's looping video full-screen on a TextureView and lets the user share it, save
 * it to the gallery, open the story page or enter the live room. onCreate reads the
 * AnchorStoryInfo extra, then init builds the UI, attaches the video view and calls startPlayback.
 * startPlayback creates a MediaPlayer only once the view's SurfaceTexture exists, and
 * onSurfaceTextureAvailable calls it again when the texture appears. The cover image stays visible
 * until five frames have rendered and comes back when the texture is destroyed, which also
 * releases the player. Saving runs on a worker thread: it downloads to app storage, then copies
 * the file into MediaStore.
 */
package com.alsania.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.Request;
import okhttp3.ResponseBody;

import com.airbnb.lottie.LottieAnimationView;
import com.drameren.ui.R;
import com.bumptech.glide.Glide;
import com.alsania.domain.ShareData;
import com.alsania.show.bean.AnchorStoryInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.alsania.view.FullScreenVideoView;

import com.bumptech.glide.request.transition.Transition;
import app.common.AppPrefs;
import app.common.DensityUtils;
import app.common.StatusBarUtils;
import app.share.ShareCallback;
import app.share2.ShareHelper;
import network.HttpClientHolder;
import download.VideoDownloadCallback;
import permission.PermissionCallback;
import permission.PermissionDialogs;
import permission.PermissionRequest;
import com.bumptech.glide.request.target.CustomTarget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity is its own listener for texture, click and player callbacks, so the page buttons
 * and the share-panel buttons all land in the same onClick switch.
 */
public class VideoActivity extends BaseActivity implements TextureView.SurfaceTextureListener, View.OnClickListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {


    /**
     * Read from the "videoInfo" intent extra in onCreate before init runs; almost every method
     * dereferences it without a null check.
     */
    private AnchorStoryInfo anchorStoryInfo;//主播视频信息
    private int screenWidth;//屏幕宽度
    private int screenHeight;//屏幕高度
    /**
     * Last video size applied by onVideoSizeChanged; starts at 0x0, so the first real size always
     * passes the unchanged-size check.
     */
    private int videoWidth;//视频宽度
    private int videoHeight;//视频高度
    private FullScreenVideoView videoView;
    private ImageView playIcon;
    private ImageView coverImage;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    /**
     * Frames rendered since playVideo last reset it; onSurfaceTextureUpdated stops counting once
     * it passes 5.
     */
    private int frameCount;
    /**
     * Created once and reset on each size change, so one Matrix instance is reused for every
     * setTransform.
     */
    private Matrix transformMatrix;
    private ProgressBar loadingProgress;
    private ImageView backButton;
    /**
     * Created lazily by downloadVideo and kept so onRequestPermissionsResult can forward the
     * system's answer to the same instance.
     */
    private PermissionRequest permissionHelper;
    /**
     * False from playVideo until onPrepared fires; the tap handler ignores taps while it is false,
     * because pause/start on an unprepared player is not allowed.
     */
    private boolean prepared;

    @Override
    public void refresh(Object... params) {

    }


    /**
     * A view can have only one parent, so the video view is detached first; otherwise addView
     * would throw IllegalStateException.
     */
    private void attachVideoView(ViewGroup container) {
        ViewParent viewParent = videoView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(videoView);
        }
        // The view is sized to the full screen, and onVideoSizeChanged relies on that when it
        // builds its matrix from screenWidth and screenHeight.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        // Index 0 puts the video under the container's other children, so the cover, play icon and
        // controls draw on top of it.
        container.addView(videoView, 0, layoutParams);
    }


    /**
     * 下载保存主播视频到本地
     */
    private void saveVideoToGallery() {
        // OkHttp's execute() blocks, and network I/O on the main thread is not allowed, so the
        // download and the copy both run on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The name is the current time in milliseconds, so repeated saves produce distinct
                // files, and the second step uses the same name to find the downloaded file again.
                final String outputFileName = System.currentTimeMillis() + ".mp4";
                Request videoRequest = new Request.Builder().url(anchorStoryInfo.getVideoUrlMp4()).get().build();
                // getExternalFilesDir is app-specific storage and needs no storage permission; the
                // file is only made visible to other apps by the MediaStore copy below.
                File rootFile = ShowSelfApp.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DCIM);
                if (rootFile == null || !rootFile.exists()) {
                    //DCIM 目录不可用时改用外部缓存目录
                    rootFile = ShowSelfApp.getAppContext().getExternalCacheDir();
                }

                Call call = HttpClientHolder.getClient().newCall(videoRequest);
                Response httpResponse = null;
                boolean downloaded = false;
                try {
                    httpResponse = call.execute();
                    if (httpResponse != null && httpResponse.isSuccessful()) {
                        ResponseBody resp = httpResponse.body();

                        if (resp != null) {
                            InputStream is = resp.byteStream();
                            if (is != null) {
                                // Both steps rebuild this same rootFile/sampleapp/<name> path, so
                                // the folder name must match in both places.
                                File dir = new File(rootFile, "sampleapp");
                                if (!dir.exists()) {
                                    dir.mkdir();
                                }
                                File file = new File(dir, outputFileName);
                                file.createNewFile();
                                OutputStream os = new FileOutputStream(file);
                                // Streams the body in 1 KB chunks instead of loading the whole
                                // video into memory.
                                byte[] buffer = new byte[1024];
                                int len;
                                while ((len = is.read(buffer)) != -1) {
                                    os.write(buffer, 0, len);
                                }
                                os.flush();
                                os.close();
                                httpResponse.close();
                                // Only set after the whole body has been written and closed; any
                                // exception above leaves it false and leads to the failure toast.
                                downloaded = true;
                            }
                        }


                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Step two runs only after the download succeeded; the failure toast is shown if the
                // download fails or this copy throws.
                if (!downloaded) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast("视频保存失败");
                        }
                    });
                    return;
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, outputFileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                // RELATIVE_PATH exists only from Android Q; on Q and later it places the entry
                // under Movies, and older versions let MediaStore pick the location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
                }
                ContentResolver resolver = getContentResolver();
                // Inserting the row first yields the content Uri that the copy below writes into.
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                try {
                    OutputStream outputStream = resolver.openOutputStream(uri);
                    File dir = new File(rootFile, "sampleapp");
                    File file = new File(dir, outputFileName);
                    InputStream is = new FileInputStream(file);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                    outputStream.close();
                    is.close();
                    // Asks the media scanner to index the local copy as well.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri fileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(
                            VideoActivity.this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
                    intent.setData(fileUri);
                    sendBroadcast(intent);
                    // Toasts must be shown on the main thread, so each result is posted through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showLongToast("视频已保存到：" + file.getAbsolutePath());
                        }
                    });

                } catch (Exception e1) {
                    e1.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast("视频保存失败");
                        }
                    });

                }

            }
        }).start();

    }

    /**
     * Returns null when no story info was passed; otherwise intro becomes the content, nickname
     * the title, the avatar the image and buildShareUrl the link.
     */
    private ShareData buildShareData() {
        if (anchorStoryInfo == null) {
            return null;
        }
        ShareData shareData = new ShareData();
        shareData.content = anchorStoryInfo.getIntro();
        shareData.title = anchorStoryInfo.getNickName();
        shareData.url = buildShareUrl();
        shareData.image = anchorStoryInfo.getpAvatar();
        return shareData;
    }


    private String buildShareUrl() {
        // Uri.encode percent-encodes the story JSON, so characters such as & and = inside it
        // cannot break the query string.
        return AppPrefs.getWebAddress(this) + "/shareStory?playVideoInfo=" + Uri.encode(anchorStoryInfo.getJsonStr()) + "&activity=" + Utils.getActivityParam(this);
    }

    /**
     * 播放视频
     */
    private void playVideo(AnchorStoryInfo videoInfo, ImageView imageView) {
        // Resetting the counter lets onSurfaceTextureUpdated hide the cover again after five
        // frames of this new playback.
        frameCount = 0;
        loadingProgress.setVisibility(View.VISIBLE);
        String url = videoInfo.getVideoUrlMp4();
        prepared = false;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setSurface(surface);
            // prepareAsync returns at once, and onPrepared later starts playback, hides the
            // spinner and play icon, and sets prepared.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (mp != null) {
                        mp.setVolume(1.0f, 1.0f);
                        mp.start();
                    }
                    if (loadingProgress != null) {
                        loadingProgress.setVisibility(View.GONE);
                    }
                    playIcon.setVisibility(View.GONE);
                }
            });
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            // Looping means playback never completes on its own; it stops only on pause or when
            // the texture is destroyed.
            mediaPlayer.setLooping(true);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startPlayback(AnchorStoryInfo videoInfo, ImageView imageView) {
        // init calls this right after attaching the view, before it is laid out, so the texture
        // may still be null; the method then just returns and onSurfaceTextureAvailable calls it
        // again.
        surfaceTexture = videoView.getSurfaceTexture();
        if (surfaceTexture == null) {
            return;
        }
        // The Surface wraps the view's texture so MediaPlayer renders straight into the
        // TextureView.
        surface = new Surface(surfaceTexture);
        playVideo(videoInfo, imageView);
    }

    @Override
    public void init() {
        screenHeight = DensityUtils.getScreenHeight();
        screenWidth = DensityUtils.getScreenWidth();

        videoView = (FullScreenVideoView) View.inflate(this, R.layout.item_video_view, null);
        videoView.setSurfaceTextureListener(this);

        LinearLayout llLiving = findViewById(R.id.ll_living);
        coverImage = findViewById(R.id.iv_cover);
        playIcon = findViewById(R.id.iv_play);
        backButton = findViewById(R.id.iv_toolbar_back);
        loadingProgress = findViewById(R.id.progressBar);
        LottieAnimationView ivLiving = findViewById(R.id.iv_living);

        TextView tvNickName = findViewById(R.id.tv_nickname);
        TextView tvOthographic = findViewById(R.id.tv_autograph);
        LinearLayout llAnchorStory = findViewById(R.id.ll_anchor_story);
        LinearLayout llAnchorStoryShare = findViewById(R.id.ll_anchor_story_share);
        LinearLayout llAnchorStoryDownload = findViewById(R.id.ll_anchor_story_download);
        TextView distance = findViewById(R.id.tv_video_distance);
        // Shown only for a non-empty value above 0: "3.2" shows "3.2km", while "0" or an empty
        // value hides the label.
        if (!TextUtils.isEmpty(anchorStoryInfo.getDistance()) && Double.parseDouble(anchorStoryInfo.getDistance()) > 0) {
            distance.setVisibility(View.VISIBLE);
            distance.setText(anchorStoryInfo.getDistance() + "km");
        } else {
            distance.setVisibility(View.GONE);
        }
        // Status 0 hides the live-room entry; any other value shows it.
        if (anchorStoryInfo.getStatus() == 0) {
            llLiving.setVisibility(View.GONE);
        } else {
            llLiving.setVisibility(View.VISIBLE);
        }

        ivLiving.setAnimation("lottie/living.json");
        llLiving.setOnClickListener(this);
        llAnchorStory.setOnClickListener(this);
        llAnchorStoryShare.setOnClickListener(this);
        llAnchorStoryDownload.setOnClickListener(this);
        backButton.setOnClickListener(this);
        tvNickName.setText(anchorStoryInfo.getNickName());
        // An empty intro falls back to a fixed default line.
        tvOthographic.setText(TextUtils.isEmpty(anchorStoryInfo.getIntro()) ? "伴你欢乐，友随你行" : anchorStoryInfo.getIntro());
        int vis = TextUtils.isEmpty(anchorStoryInfo.getStoryUrl()) ? View.GONE : View.VISIBLE;
        llAnchorStory.setVisibility(vis);
        // Loads the avatar as the cover image; a placeholder shows until the bitmap is ready.
        Glide.with(this).asBitmap().load(anchorStoryInfo.getpAvatar()).fitCenter().placeholder(R.drawable.normal_room_load_bg).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int imageW = resource.getWidth();
                int imageH = resource.getHeight();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
                //按屏幕等比缩放封面并居中
                float ratio = Math.min((float) screenWidth / imageW, (float) screenHeight / imageH);
                params.width = (int) (imageW * ratio);
                params.height = (int) (imageH * ratio);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                coverImage.setLayoutParams(params);
                coverImage.setImageBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
        RelativeLayout mSCVView = findViewById(R.id.rl_container);
        RelativeLayout rlPlay = findViewById(R.id.likeview);
        playIcon.setAlpha(0.4f);
        // Tapping the play area toggles pause and play, and the play icon is shown only while
        // paused.
        rlPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until the player is prepared and after the texture is destroyed,
                // because the player is then null.
                if (mediaPlayer == null || !prepared) {
                    return;
                }
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playIcon.setVisibility(View.VISIBLE);
                } else {
                    mediaPlayer.start();
                    playIcon.setVisibility(View.GONE);
                }
            }
        });
        // The view is attached before startPlayback, because the SurfaceTexture exists only once
        // the view is in a window.
        attachVideoView(mSCVView);
        startPlayback(anchorStoryInfo, coverImage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before init, which looks up every view with findViewById.
        setContentView(R.layout.activity_video);
        StatusBarUtils.setStatusBarStyle(this, null);
        // The extra is read before init, because init dereferences anchorStoryInfo straight away.
        anchorStoryInfo = (AnchorStoryInfo) getIntent().getSerializableExtra("videoInfo");
        init();
    }

    @Override
    public void onClick(View v) {
        // The five share cases come from the panel that showSharePanel inflates, since it routes
        // those buttons here; each passes its own channel code to shareTo.
        switch (v.getId()) {
            case R.id.iv_share_wehcat:
                shareTo(2);
                break;
            case R.id.iv_share_pengyouquan:
                shareTo(22);
                break;
            case R.id.iv_share_qq:
                shareTo(1);
                break;
            case R.id.iv_share_qq_zone:
                shareTo(11);
                break;
            case R.id.iv_share_weibo:
                shareTo(3);
                break;
            //跳转网页页面
            case R.id.ll_anchor_story:
                // Opens the story page in the in-app web view, with sharing enabled there.
                Intent intent = new Intent();
                intent.setClass(this, HtmlDisplayActivity.class);
                intent.putExtra("title", anchorStoryInfo.getTitle());
                intent.putExtra("url", anchorStoryInfo.getStoryUrl());
                intent.putExtra("shareTitle", anchorStoryInfo.getStoryTitle());
                intent.putExtra("showShare", true);
                this.startActivity(intent);
                break;

            case R.id.ll_anchor_story_download:

                downloadVideo();
                break;
            case R.id.ll_anchor_story_share:
                showSharePanel();

                break;
            case R.id.iv_toolbar_back:
                finish();
                break;
            case R.id.ll_living:
                //进入直播间
                RoomEnterHelper.enterRoomFromFollowList(this, anchorStoryInfo.getRoomId(), false, RoomEnterHelper.RoomEnterSource.ANCHOR_CARD_PAGE.getValue());
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts a player that onPause paused; after the texture was destroyed the player is
        // null and this does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            playIcon.setVisibility(View.GONE);
        }
    }

    public void downloadVideo() {
        if (permissionHelper == null)
            permissionHelper = new PermissionRequest(this);
        // Saving starts only once write storage access is granted; a denial shows the explanation
        // dialog instead.
        permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                saveVideoToGallery();
            }

            @Override
            public void onPermissionDenied(String permissionDenied) {
                new PermissionDialogs(VideoActivity.this).showPermissionDeniedDialog(permissionDenied);
            }
        });
    }

    public void showSharePanel() {
        DialogHelper dialogHelper = new DialogHelper();
        View roomSetting = LayoutInflater.from(VideoActivity.this).inflate(R.layout.layout_liveroom_share, null);
        roomSetting.findViewById(R.id.iv_share_wehcat).setOnClickListener(VideoActivity.this);
        roomSetting.findViewById(R.id.iv_share_pengyouquan).setOnClickListener(VideoActivity.this);
        roomSetting.findViewById(R.id.iv_share_qq).setOnClickListener(VideoActivity.this);
        roomSetting.findViewById(R.id.iv_share_qq_zone).setOnClickListener(VideoActivity.this);
        roomSetting.findViewById(R.id.iv_share_weibo).setOnClickListener(VideoActivity.this);
        // Shows the panel at the bottom of the screen, full width and as tall as its content.
        dialogHelper.showDialog(this, roomSetting, 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, com.dravanex.R.style.animationStyle);

    }

    //按分享渠道编号分享当前视频
    private void shareTo(int platform) {
        // The empty lambda means a successful share triggers no extra action here.
        ShareHelper.shareWithData(platform, 100003, this, buildShareData(), new ShareCallback(this, () -> {
        }));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            // Without this forwarding, the callback registered in downloadVideo would never
            // receive the result.
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only while the player is actually playing, and shows the icon so the paused state
        // is visible after returning.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as unhandled; MediaPlayer then calls its completion
        // listener, and none is set here.
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // This is where playback usually starts for the first time, and it starts again whenever
        // the texture is recreated.
        startPlayback(anchorStoryInfo, coverImage);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The cover is shown again so the empty texture is not visible; playback resets
        // frameCount, so it is hidden again after five new frames.
        if (coverImage != null) {
            coverImage.setVisibility(View.VISIBLE);
        }
        if (mediaPlayer != null) {
            // The player is released and cleared so onResume, onPause and the tap handler skip it
            // until a new texture starts a new one.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return true;// 返回 true 表示由系统释放 SurfaceTexture
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Counting stops here: frames 1 to 5 increment the counter, frame 6 moves it to 6, and
        // every later frame returns at once.
        if (frameCount > 5) {
            return;
        }
        frameCount++;
        //渲染到第五帧时隐藏封面
        if (frameCount == 5) {
            if (coverImage != null) {
                coverImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据视频宽高等比缩放，使视频在屏幕内居中显示
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The callback arguments are replaced with the sizes read back from the player.
        width = mp.getVideoWidth();
        height = mp.getVideoHeight();
        //视频宽高与上次相同则不处理
        if (videoWidth == width && videoHeight == height) {
            return;
        }
        //否则记录视频的高宽
        videoWidth = width;
        videoHeight = height;
        //屏幕宽高有效时计算变换矩阵
        if (screenHeight != 0 && screenWidth != 0) {
            float vw = videoWidth;
            float vh = videoHeight;
            float sw = screenWidth;
            float sh = screenHeight;

            // Fits the video inside the screen: a 1920x1080 video on a 1080x1920 screen gives
            // min(0.5625, 1.78) = 0.5625.
            float scale = Math.min(sw / vw, sh / vh);

            // 开始处理视频适配逻辑
            if (null == transformMatrix) {
                transformMatrix = new Matrix();
            } else {
                transformMatrix.reset();
            }

            //居中
            transformMatrix.preTranslate((screenWidth - videoWidth) / 2, (screenHeight - videoHeight) / 2);
            //还原视频原始尺寸
            transformMatrix.preScale(vw / screenWidth, vh / screenHeight);
            //以屏幕中心等比缩放
            transformMatrix.postScale(scale, scale, screenWidth / 2, screenHeight / 2);

            videoView.setTransform(transformMatrix);
            videoView.postInvalidate();
        }
    }

    /**
     * Each result first hides the loading dialog that showDownloading opened, then shows the
     * success or failure toast.
     */
    private final VideoDownloadCallback downloadCallback = new VideoDownloadCallback() {
        @Override
        public void onDownloadFailed() {
            Utils.hideLoadingDialog(VideoActivity.this);
            Utils.showToastRes(R.string.download_fail);

        }

        @Override
        public void onDownloadSucceeded() {
            Utils.hideLoadingDialog(VideoActivity.this);
            Utils.showToastRes(R.string.download_succ);
        }

        @Override
        public void showDownloading() {
            Utils.showLoadingDialog(VideoActivity.this);
        }
    };

}
