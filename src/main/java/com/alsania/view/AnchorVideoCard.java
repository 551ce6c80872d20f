/*
 * Shows a recommended video in a card view. createView inflates the layout, wires its views, and
 * then tries to attach the TextureView's SurfaceTexture. Once a texture exists, either at that
 * moment or later through onSurfaceTextureAvailable, it is wrapped in a Surface and a new looping
 * MediaPlayer is prepared against it asynchronously. Frame updates hide the cover after a few
 * frames, and a video size change fits the video into a fixed box and resizes the view and intro
 * panel to match. Destroying the texture releases the player and shows the cover again; createView
 * must run before any surface callback, since it sets the views those callbacks use.
 */
package com.alsania.view;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.drameren.ui.R;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.domain.RecommendVideoInfo;
import com.alsania.resource.RequestManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.show.RoomEnterHelper;
import app.common.DensityUtils;

import java.io.IOException;

public class AnchorVideoCard implements View.OnClickListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener {

    private BaseActivity context;
    private AttackDialogCallback callback;
    private RecommendVideoInfo videoInfo;

    private FullScreenVideoView videoView;
    private SurfaceTexture surfaceTexture;
    /**
     * Created anew by each startPlayback and set to null when released in
     * onSurfaceTextureDestroyed, which is the case the screen-tap handler guards against.
     */
    private MediaPlayer mediaPlayer;
    // 容器的高度
    private int containerHeight;
    // 容器的宽度
    private int containerWidth;

    private ImageView coverImage;
    private ImageView playButton;
    private ImageView backButton;
    private TextView introText;
    private RelativeLayout introLayout;

    /**
     * Last video size seen by onVideoSizeChanged; a repeat of the same size skips the layout work.
     */
    private int videoHeight;
    private int videoWidth;
    private Matrix transform;

    private Surface surface;
    /**
     * Frames drawn since playback started; reset by startPlayback, and it stops counting once it
     * passes 5.
     */
    private int frameCount;
    private String introduction;
    private View view;

    public AnchorVideoCard(BaseActivity context, AttackDialogCallback callback, RecommendVideoInfo videoInfo, String introduction) {
        this.context = context;
        this.callback = callback;
        this.videoInfo = videoInfo;
        this.introduction = introduction;
    }

    //开始播放
    private void startPlayback(RecommendVideoInfo itemData, ImageView CoverView) {
        frameCount = 0;
        String videoUrl = itemData.getVideoUrlMp4();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.setSurface(surface);
            // prepareAsync returns at once; playback starts only in the OnPreparedListener below,
            // which also hides the play button.
            mediaPlayer.prepareAsync();

            //准备成功，开始播放
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != null) {
                        mp.setVolume(1, 1);
                        mp.start();
                    }
                    playButton.setVisibility(View.GONE);
                }
            });

            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);

            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setLooping(true);//是否循环播放

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // Fixed fit box, 800 dp high and half the screen wide; onVideoSizeChanged scales the video
        // into it and later shrinks its height.
        containerHeight = DensityUtils.dp2px(800);
        containerWidth = DensityUtils.getScreenWidth()/2;
        videoView = (FullScreenVideoView)view.findViewById(R.id.video);
        videoView.setSurfaceTextureListener(this);
        LinearLayout livingBtn = (LinearLayout) view.findViewById(R.id.ll_living);
        coverImage = (ImageView) view.findViewById(R.id.iv_cover);
        playButton = (ImageView) view.findViewById(R.id.iv_play);
        backButton = (ImageView) view.findViewById(R.id.iv_toolbar_back);
        introLayout = (RelativeLayout) view.findViewById(R.id.rl_introduction);
        introText = (TextView) view.findViewById(R.id.tv_introduction);

        LottieAnimationView livingView = (LottieAnimationView)view.findViewById(R.id.iv_living);
        livingBtn.setVisibility(View.VISIBLE);
        livingView.setAnimation("lottie/living.json");

        livingBtn.setOnClickListener(this);
        backButton.setOnClickListener(this);
        introText.setText(introduction);
        RelativeLayout containerLayout = (RelativeLayout) view.findViewById(R.id.rl_container);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.likeview);
        playButton.setAlpha(0.4f);

        relativeLayout.setOnClickListener(new View.OnClickListener() {   //点击屏幕暂停播放视频
            @Override
            public void onClick(View v) {
                // Null before a SurfaceTexture was attached or after the texture was destroyed, so
                // taps then do nothing.
                if (mediaPlayer == null)
                    return;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setVisibility(View.VISIBLE);
                } else {
                    mediaPlayer.start();
                    playButton.setVisibility(View.GONE);
                }
            }
        });
        // If the TextureView has no SurfaceTexture yet, attachSurface returns without playing and
        // onSurfaceTextureAvailable starts playback later.
        attachSurface(videoInfo, coverImage);
    }

    /**
     * 1. 用SurfaceTexture创建Surface并开始播放
     */
    private void attachSurface(RecommendVideoInfo itemData, ImageView CoverView) {
        surfaceTexture = videoView.getSurfaceTexture();
        // Null until the TextureView's texture is available; playback then waits for
        // onSurfaceTextureAvailable to call back in.
        if (surfaceTexture == null) return;
        surface = new Surface(surfaceTexture);
        startPlayback(itemData, CoverView);
    }


    public View createView() {
        view = View.inflate(context, R.layout.dialog_anchor_video_view, null);
        initViews();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_toolbar_back:
                callback.dismiss();
                break;
            case R.id.ll_living:
                // Opens the room whose id the video info carries, records the click with an empty
                // result listener, then closes the card through the callback.
                RoomEnterHelper.enterRoomFromFollowList(context, videoInfo.getRoomId(), false, RoomEnterHelper.RoomEnterSource.ANCHOR_CARD_RECOMMENDATION_PAGE.getValue());
                RequestManager.clickBehaviorRecord(5, 3, 0, context, new OnRequestFinishListener() {
                    @Override
                    public void onRequestFinish(BaseHttpRequest httpRequest, Object result) {

                    }
                });
                callback.dismiss();
                break;
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * 2. 显示封面并释放播放器
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (coverImage != null) coverImage.setVisibility(View.VISIBLE);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Returning true tells TextureView to release the SurfaceTexture itself, so nothing more
        // is drawn to it.
        return true;
    }

    /**
     * 3. 渲染到第5帧时隐藏封面
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        // Trace: calls 1 to 5 raise the count to 5, and the fifth hides the cover; the sixth
        // raises it to 6, and every later call returns here, so the cover stays up until five
        // frames have been drawn.
        if (frameCount > 5) return;
        frameCount++;
        if (frameCount == 5) {
            if (coverImage != null) coverImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoSizeChanged(final MediaPlayer mp, int width, int height) {
        // Reads the size from the player rather than the callback arguments; an unchanged size
        // returns early, so the transform and layout are not rebuilt.
        final int videoWidth = mp.getVideoWidth();
        final int videoHeight = mp.getVideoHeight();
        if (this.videoWidth == videoWidth && this.videoHeight == videoHeight) return;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;

        if (containerHeight == 0 || containerWidth == 0) return;

        final float scaleX = containerWidth / (float) videoWidth;
        final float scaleY = containerHeight / (float) videoHeight;
        // The smaller ratio fits the whole video inside the box. Example: a box of 540x2400 and a
        // video of 720x1280 give scaleX 0.75 and scaleY 1.875, so scaleXY is 0.75.
        final float scaleXY = Math.min(scaleX, scaleY);
        if (transform == null) {
            transform = new Matrix();
        } else {
            transform.reset();
        }
        // Either branch sets containerHeight to scaleXY times the video height (960 in the
        // example), shrinking the box to the video's aspect; this new height is kept for later
        // size changes.
        if (scaleX == scaleXY) {
            containerHeight = (int) (scaleX * videoHeight);
        } else {
            containerHeight = (int) (scaleY * videoHeight);
        }
        //平移
        transform.preTranslate((containerWidth - videoWidth) / 2,
                (containerHeight - videoHeight) / 2);

        //缩放到surface的尺寸
        transform.preScale(videoWidth / (float) containerWidth,
                videoHeight / (float) containerHeight);

        //按比例拉伸至全屏
        transform.postScale(scaleXY, scaleXY,
                containerWidth / 2, containerHeight / 2);

        // Each point is first scaled by the video-over-box ratio (1.333, 1.333 in the example),
        // then shifted by half the size difference using integer division (-90, -160), then scaled
        // by 0.75 around the box centre (270, 480).
        videoView.setTransform(transform);
        videoView.postInvalidate();

        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        // The view is resized to the scaled video, 540x960 in the example, and the intro layout
        // gets the same width before it is made visible.
        containerParams.width = (int) (videoWidth * scaleXY);
        containerParams.height = (int) (videoHeight * scaleXY);
        videoView.setLayoutParams(containerParams);

        RelativeLayout.LayoutParams introParams = (RelativeLayout.LayoutParams) introLayout.getLayoutParams();
        introParams.width = containerParams.width;
        introLayout.setLayoutParams(introParams);
        introLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error unhandled, so MediaPlayer goes on to its completion
        // listener, and none is set here.
        return false;
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Covers the case where the texture was not ready during initViews.
        attachSurface(videoInfo, coverImage);
    }
}
