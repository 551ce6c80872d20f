/*
 * Shows a vertically paged feed of recommended videos and plays the selected page with one shared
 * player. initViews wires the pull-to-refresh layout, the pager and the player, then asks for the
 * first batch; onRecommendLoaded replaces or appends pages, and page changes prefetch more near
 * the end and call playItem. playItem finds the attached page for a position, makes it current
 * (currentVideo, currentHolder, currentPosition), moves the single exoPlayer into that page's
 * container and starts it. It also starts an asynchronous live check that can drop the video,
 * records the view, and for AI videos runs a one-second timer whose count is reported when the
 * page changes or the fragment pauses. The share popup, the story page and room entry all act on
 * whatever video is current at tap time, and a separate MediaPlayer path renders into a
 * TextureView through the surface callbacks.
 */
package com.alsania.show.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.drameren.ui.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.alsania.basehttp.BaseHttpRequest;
import com.alsania.basehttp.OnRequestFinishListener;
import com.alsania.basehttp.RequestParams;
import com.alsania.basehttp.ResponseParser;
import com.alsania.domain.AIStoryVideoParser;
import com.alsania.domain.GetAnchorLiveStateParser;
import com.alsania.domain.RecommendVideoInfo;
import com.alsania.domain.RecommendVideoParser;
import com.alsania.domain.ShareData;
import com.alsania.fragment.BaseFragment;
import com.alsania.view.VerticalViewPager;
import com.alsania.shortvideo.video.TikTokController;
import com.alsania.shortvideo.video.VideoPagerAdapter;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.show.RoomEnterHelper;
import com.alsania.utils.Utils;
import com.alsania.view.DefaultPullToRefreshHeader;
import com.alsania.view.DialogHelper;
import com.alsania.view.FullScreenVideoView;
import com.alsania.view.ImmersiveStatusBar;
import com.alsania.view.exoplayer.AndroidExoPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import app.cache4.PreloadManager;
import app.response.ApiClient;
import app.response.ServerApi;
import app.share.ShareCallback;
import app.share2.ShareHelper;

import app.refresh.RefreshLayout;

import sheet.CompositeListener;
import sheet.DataChangeListener;

import app.common.AppPrefs;
import app.common.DensityUtils;
import app.common.FileLogger;
import app.common.StatusBarUtils;

/**
 * 首页
 */
public class HomeVideoFragment extends BaseFragment implements
        TextureView.SurfaceTextureListener
        , MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener,
        View.OnClickListener {
    /**
     * Set true in onResume and false in onStop; onPrepared reads it to pause a freshly prepared
     * MediaPlayer at once while the fragment is not resumed.
     */
    private boolean resumed;
    /**
     * Position handed to prepareSurface when the texture becomes available; it starts at -1.
     */
    private int pendingPosition = -1;
    private FullScreenVideoView textureView;
    private ImageView coverView, loadingCover, lastCover;
    private Handler handler = new Handler();
    /**
     * Frames drawn since playVideo reset it; the cover is hidden when this reaches 5.
     */
    private int frameCount = 0;
    /**
     * videoWidth/videoHeight hold the last size the MediaPlayer reported; viewWidth/viewHeight
     * come from the screen in initViewPager and must be non-zero for onVideoSizeChanged to build a
     * transform.
     */
    private int videoWidth, videoHeight, viewWidth, viewHeight;
    private MediaPlayer mediaPlayer;
    private ProgressBar progressBar;
    private Surface surface;
    private TikTokController tikTokController;

    /**
     * Page last played by playItem; onPageSelected compares against it to avoid restarting the
     * same page, and it is the index given to playbackStats on pause and resume.
     */
    private int currentPosition;
    private VideoPagerAdapter pagerAdapter;
    private ArrayList<RecommendVideoInfo> recommendList = new ArrayList<RecommendVideoInfo>();
    private VerticalViewPager viewPager;
    /**
     * Created on the first size change and reset, not reallocated, on later ones.
     */
    private Matrix transformMatrix;


    private ImmersiveStatusBar statusBar;




    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_home_video, null);
    }

    public static HomeVideoFragment newInstance() {
        HomeVideoFragment fragment = new HomeVideoFragment();
        return fragment;
    }

    /**
     * homeActivity is set in onCreate, homeActivityRef in initViews; both refer to the hosting
     * activity and are used as the request context.
     */
    private HomeActivity homeActivity;
    private HomeActivity homeActivityRef;
    /**
     * The one player instance shared by every page; playItem detaches it from the old page and
     * re-adds it to the new one.
     */
    private AndroidExoPlayer exoPlayer;

    @Override
    public void onVisible() {
    }

    /**
     * Does nothing until initViews has found statusBar.
     */
    public void applyStatusBarColor() {
        if (statusBar != null) {
            StatusBarUtils.setStatusBarColor(getActivity(), statusBar, R.color.BlackColor, true);
        }
    }

    private Activity activity;


    /**
     * Handles taps on the current page's story, story-share and living layouts, always acting on
     * currentVideo as it stands at tap time, so it follows whichever video playItem last made
     * current. Taps are dropped while Utils.isFastClick() returns true.
     */
    class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) return;
            switch (v.getId()) {
                case R.id.ll_anchor_story:
                    Intent intent = new Intent();
                    intent.setClass(homeActivity, HtmlDisplayActivity.class);
                    intent.putExtra("title", currentVideo.getTitle());
                    intent.putExtra("shareTitle", currentVideo.getStoryTitle());
                    intent.putExtra("url", currentVideo.getStoryUrl());
                    intent.putExtra("showShare", true);
                    startActivity(intent);
                    break;
                case R.id.ll_anchor_story_share:
                    showSharePopup();
                    break;

                case R.id.ll_living:
                    RoomEnterHelper.enterRoomFromFollowList(
                            homeActivity, currentVideo.getRoomId(), false,
                            RoomEnterHelper.RoomEnterSource.SHORT_VIDEO_PAGE.getValue());
                    break;
            }
        }
    }

    private ActionClickListener actionListener;


    private SmartRefreshLayout refreshLayout;


    /**
     * Order matters: statusBar must be found before its color is applied, activity must be
     * captured before the footer uses it, and the pager, player and playbackStats must all exist
     * before requestRecommend, whose callback touches pagerAdapter, viewPager and playItem.
     */
    @Override
    protected void initViews() {
        statusBar = (ImmersiveStatusBar) findView(R.id.status_bar);
        applyStatusBarColor();
        activity = getActivity();
        actionListener = new ActionClickListener();
        refreshLayout = (SmartRefreshLayout) findView(R.id.rcRefreshLayout);
        DefaultPullToRefreshHeader header = new DefaultPullToRefreshHeader(getActivity());
        refreshLayout.setRefreshHeader(header);
        ClassicsFooter footer = new ClassicsFooter(activity).setTextSizeTitle(20.0F);
        refreshLayout.setRefreshFooter(footer);
        refreshLayout.setPrimaryColorsId(com.sjnet.R.color.black);
        homeActivityRef = (HomeActivity) activity;
        initViewPager();
        initPlayer();
        // Load-more starts disabled; updateRefreshState turns it on only on the last page.
        refreshLayout.setEnableLoadMore(false);
        // onDataLoaded re-requests from the first page (reset true); onDataChanged does nothing.
        refreshLayout.setOnRefreshLoadMoreListener(new CompositeListener() {

            @Override
            public void onDataChanged(RefreshLayout layout) {

            }

            @Override
            public void onDataLoaded(RefreshLayout layout) {
                requestRecommend(true);
            }
        });

        // Singleton that turns video URLs into proxy URLs in playItem and is paused and resumed
        // around pager scrolls.
        playbackStats = PreloadManager.getInstance(getContext());
        requestRecommend(true);
        viewPager.setCurrentItem(0);
    }

    private void requestRecommend(boolean reset) {
        fetchRecommendVideos(reset, false);
    }

    /**
     * Only a non-null map with status 0 changes the pages. When reset or more is set, a non-empty
     * list replaces every page and page 0 plays at once; otherwise the list is appended and the
     * current page keeps playing. For example, ten entries with both flags false are added after
     * the existing pages. The refresh and load-more indicators are finished and loadingRecommend
     * is cleared on every path, including a null or failed result, so the spinner stops and later
     * prefetches are not blocked.
     */
    private void onRecommendLoaded(HashMap<Object, Object> map, boolean reset, boolean more) {
        if (map != null) {
            int status = (Integer) map.get(ServerApi.statusCodeKey);
            if (status == 0) {
                ArrayList<RecommendVideoInfo> list = (ArrayList) map.get("entities");
                if (reset || more) {
                    if (list != null && list.size() > 0) {
                        pagerAdapter.replaceVideos(list);
                        viewPager.setCurrentItem(0);
                        playItem(0);
                    }
                } else {
                    if (list != null && list.size() > 0) {
                        pagerAdapter.appendVideos(list);
                    }
                }
                // The page count may have changed, so which pull gestures apply is recomputed for
                // the page shown.
                updateRefreshState(viewPager.getCurrentItem());
            }
        }
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        loadingRecommend = false;
    }

    /**
     * Refresh is allowed only on page 0, and load-more only on the last page, where it is
     * immediately marked as having no more data; middle pages allow neither. With 10 pages, index
     * 9 takes the second branch; with a single page, index 0 matches the first branch, so refresh
     * wins.
     */
    private void updateRefreshState(int index) {
        if (index == 0) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(false);
        } else if (index + 1 == pagerAdapter.getCount()) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishLoadMoreWithNoMoreData();
            // Each arrival at the last page installs a new load-more listener that only re-marks
            // no more data.
            refreshLayout.setOnLoadMoreListener(new DataChangeListener() {
                @Override
                public void onDataChanged(RefreshLayout layout) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            });
        } else {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /** Loads the recommended videos again from the first page. */
    public void reload() {
        requestRecommend(true);
    }

    /**
     * Passes more=true, which onRecommendLoaded treats like reset: a non-empty result replaces all
     * pages and jumps to page 0, although the request itself is sent with reset false.
     */
    public void loadMoreVideos() {
        fetchRecommendVideos(false, true);
    }

    /**
     * Set when a recommend request starts and cleared in onRecommendLoaded; only onPageSelected
     * consults it, while the other request paths fetch regardless.
     */
    private boolean loadingRecommend;
    /**
     * Prevents overlapping loadAiStory calls until onAiStoryLoaded clears it.
     */
    private boolean loadingAiStory;

    /**
     * homeActivity must already be set by onCreate because its screenHeight sizes the pages.
     * Keeping up to four offscreen pages on each side matters because playItem looks for the page
     * among the pager's attached children, and a page that is not attached is not found.
     */
    private void initViewPager() {
        pagerAdapter = new VideoPagerAdapter();
        viewHeight = homeActivity.screenHeight;
        viewWidth = DensityUtils.getScreenWidth();
        pagerAdapter.setPositions(viewWidth, viewHeight);
        viewPager = (VerticalViewPager) findView(R.id.vvp);
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            // lastPosition is the page when a drag begins; scrollingRight is true when the
            // scrolled position falls below it, e.g. lastPosition 5 and pos 4 gives true, pos 6
            // gives false.
            private int lastPosition;
            private boolean scrollingRight;

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Preloading resumes only once the pager is idle and is paused while dragging or
                // settling, in both cases for currentPosition and the last known direction.
                if ((state == ViewPager.SCROLL_STATE_DRAGGING)) {
                    lastPosition = viewPager.getCurrentItem();
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    playbackStats.resume(currentPosition, scrollingRight);
                } else {
                    playbackStats.pause(currentPosition, scrollingRight);
                }
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
                super.onPageScrolled(pos, arg1, arg2);
                // With exactly one page at index 0, every scroll callback in this state asks for
                // more videos without checking loadingRecommend.
                if (pos == lastPosition) {
                    if (pos == 0 && pagerAdapter.getCount() == 1) {
                        requestRecommend(false);
                    }
                    return;
                }
                scrollingRight = pos >= lastPosition ? false : true;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Prefetches when within the last three pages or when fewer than three exist, e.g.
                // with 10 pages selecting index 7 fetches because 7 >= 10 - 3; the result is
                // appended because both flags are false.
                if (position >= pagerAdapter.getCount() - 3 || pagerAdapter.getCount() < 3) {
                    if (!loadingRecommend) {
                        requestRecommend(false);
                    }
                }
                updateRefreshState(position);
                if (position == currentPosition) {
                    return;
                }
                // Must run before playItem, because reportBrowsingTime reads currentVideo, which
                // playItem then replaces with the new page's video.
                if (browsingTimer != null) {
                    reportBrowsingTime();
                }
                playItem(position);
            }
        });
    }

    /**
     * Leaves exoPlayer null when there is no context. The player loops, and the controller created
     * here later receives each page's tikTokView from playItem.
     */
    private void initPlayer() {
        Context context = getContext();
        if (context == null) return;
        exoPlayer = new AndroidExoPlayer(context);
        exoPlayer.setLooping(true);
        exoPlayer.setScreenScaleType(6);
        tikTokController = new TikTokController(context);
        exoPlayer.setVideoController(tikTokController);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that it is available by the time initViewPager and the
        // request methods read it.
        homeActivity = (HomeActivity) getActivity();
        super.onCreate(savedInstanceState);
    }

    private PreloadManager playbackStats;

    /**
     * Cancels all pending preload work and releases the story player when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        playbackStats.cancelAll();
        exoPlayer.release();
    }

    /**
     * Flushes and stops the browsing timer here, while playback itself keeps going until onStop
     * pauses the player.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (browsingTimer != null) {
            reportBrowsingTime();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // startBrowsingTimer zeroes the counter, so time counted after a resume starts fresh after
        // onPause has already reported the earlier span.
        exoPlayer.start();
        if (currentVideo != null && currentVideo.getAiVideo() == 1) {
            startBrowsingTimer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
        exoPlayer.pause();
    }


    /**
     * Ignores the width and height arguments and reads the size from the player, returning early
     * when the size is unchanged or the view size is unknown. Since TextureView stretches content
     * to the view, preScale shrinks it back to native video pixels at the origin, preTranslate
     * centres it, and postScale fits it by the smaller ratio about the view centre. Example: a
     * 1920x1080 video in a 1080x1920 view gives scale = min(0.5625, 1.78) = 0.5625 and a translate
     * of (-420, 420), leaving a centred 1080x607 picture.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        int newWidth = mp.getVideoWidth();
        int newHeight = mp.getVideoHeight();
        if (videoWidth == newWidth && videoHeight == newHeight) {
            return;
        }
        videoWidth = newWidth;
        videoHeight = newHeight;
        if (viewHeight == 0 || viewWidth == 0) return;
        // 视频宽度
        width = videoWidth;
        // 视频高度
        height = videoHeight;
        // 显示区域宽度
        int wnd_w = viewWidth;
        // 显示器高度
        int wnd_h = viewHeight;
        float scale = Math.min(wnd_w / (float) width, wnd_h / (float) height);
        if (transformMatrix == null) {
            transformMatrix = new Matrix();
        } else {
            transformMatrix.reset();
        }
        transformMatrix.preTranslate((viewWidth - width) / 2, (viewHeight - height) / 2);
        transformMatrix.preScale(width / (float) viewWidth, height / (float) viewHeight);
        transformMatrix.postScale(scale, scale, wnd_w / 2, wnd_h / 2);
        textureView.setTransform(transformMatrix);
        textureView.postInvalidate();
    }

    /**
     * Scans attached pages for the holder whose position matches; if none is attached, nothing
     * changes. currentHolder and currentVideo are set first because the live check, binding and
     * reports all read them. The player is reset and removed from its old parent before it gets
     * new URLs and is added to this page at child index 0, beneath the page's other views. AI URL
     * lists take precedence over the single MP4: proxied URLs go to the player, raw ones to the
     * page's tikTokView.
     */
    @SuppressLint("SetTextI18n")
    private void playItem(int position) {
        // The actual play logic
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            // Every attached child is expected to carry a VideoPagerAdapter.ViewHolder as its tag.
            VideoPagerAdapter.ViewHolder viewHolder = (VideoPagerAdapter.ViewHolder) viewPager.getChildAt(i).getTag();
            if (viewHolder.position != position) continue;
            currentHolder = viewHolder;
            currentVideo = pagerAdapter.getVideo(position);

            // The live-state check runs asynchronously; if the anchor is offline its callback
            // removes the checked video wherever it now stands and keeps the page shown in front.
            checkAnchorLive(position);

            viewHolder.livingLayout.setOnClickListener(actionListener);
            viewHolder.storyLayout.setOnClickListener(actionListener);
            viewHolder.storyShareLayout.setOnClickListener(actionListener);
            bindCurrentHolder();
            exoPlayer.resetPlayer();
            Utils.removeFromParent(exoPlayer);
            RecommendVideoInfo recommend = pagerAdapter.getVideos().get(position);
            ArrayList<String> playUrls = new ArrayList<>();
            ArrayList<String> videoUrls = new ArrayList<>();
            if (recommend.getaIVideoUrlMp4List().size() > 0) {
                for (int j = 0; j < recommend.getaIVideoUrlMp4List().size(); j++) {
                    playUrls.add(playbackStats.getProxyUrl(recommend.getaIVideoUrlMp4List().get(j)));
                    videoUrls.add(recommend.getaIVideoUrlMp4List().get(j));
                }
            } else {
                playUrls.add(playbackStats.getProxyUrl(recommend.getVideoUrlMp4()));
                videoUrls.add(recommend.getVideoUrlMp4());
            }
            // 1.设置视频地址
            exoPlayer.setUrl(playUrls);
            viewHolder.tikTokView.setVideoUrl(videoUrls);
            tikTokController.addControlComponent(viewHolder.tikTokView, true);
            // 2.添加到容器
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewHolder.container.addView(exoPlayer, 0, params);
            exoPlayer.resumePlayback();

            // Updated only after a matching page was found and playback started.
            currentPosition = position;
            if (currentVideo.getAiVideo() == 1) {
                updateAiStoryStatus();
                startBrowsingTimer();
            }
            reportAnchorStory();
            break;
        }
    }

    /**
     * Returns without a request when no video is current; the id goes in the query and the
     * response is ignored.
     */
    private void updateAiStoryStatus() {
        if (currentVideo == null) return;
        RequestParams params = new RequestParams();
        HashMap<Object, Object> map = new HashMap<>();
        map.put("id", currentVideo.getId());
        String url = ApiClient.getInstance().buildUrl("v2/homepage/update/userAIStoryStatus", map);
        ResponseParser parser = new ResponseParser(1);
        new BaseHttpRequest(url, params, parser, homeActivityRef).postText(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseRequest, Object result) {
            }

        });
    }

    /**
     * Sent on every play of a page; the first AI URL is reported when a list exists, otherwise the
     * single MP4, and the response is ignored.
     */
    private void reportAnchorStory() {
        if (currentVideo == null) return;
        RequestParams params = new RequestParams();
        params.putInt("uid", AppPrefs.getLoginInfo(activity).getUserId());
        params.putInt("id", currentVideo.getId());
        params.putInt("anchorUid", currentVideo.getUid());
        params.putInt("roomId", currentVideo.getRoomId());
        String videoUrl = "";
        if (currentVideo.getaIVideoUrlMp4List().size() > 0) {
            videoUrl = currentVideo.getaIVideoUrlMp4List().get(0);
        } else {
            videoUrl = currentVideo.getVideoUrlMp4();
        }
        params.putString("videoUrlMp4", videoUrl);
        params.putInt("grade", currentVideo.getGrade());
        params.putInt("aiVideo", currentVideo.getAiVideo());

        HashMap<Object, Object> map = new HashMap<>();
        String url = ApiClient.getInstance().buildUrl("v2/homepage/record/anchorStory", map);
        ResponseParser parser = new ResponseParser(1);
        new BaseHttpRequest(url, params, parser, homeActivityRef).postJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseRequest, Object result) {
            }

        });
    }

    /**
     * The count is read and zeroed before the timer is cancelled, so a report sends only the
     * seconds since the last start, e.g. 7 after seven ticks. It reads currentVideo, so callers
     * must run it before the current video changes.
     */
    private void reportBrowsingTime() {
        if (currentVideo == null) return;
        int time = browsingSeconds;
        browsingSeconds = 0;

        cancelBrowsingTimer();
        RequestParams params = new RequestParams();
        params.putInt("uid", AppPrefs.getLoginInfo(activity).getUserId());
        params.putInt("id", currentVideo.getId());
        params.putInt("anchorUid", currentVideo.getUid());
        params.putInt("roomId", currentVideo.getRoomId());
        String videoUrl = "";
        if (currentVideo.getaIVideoUrlMp4List().size() > 0) {
            videoUrl = currentVideo.getaIVideoUrlMp4List().get(0);
        } else {
            videoUrl = currentVideo.getVideoUrlMp4();
        }
        params.putString("videoUrlMp4", videoUrl);
        params.putInt("grade", currentVideo.getGrade());
        params.putInt("type", 1);
        params.putInt("browsingTime", time);
        params.putInt("aiVideo", currentVideo.getAiVideo());

        HashMap<Object, Object> map = new HashMap<>();
        String url = ApiClient.getInstance().buildUrl("v2/homepage/record/videoBrowsingTime", map);
        ResponseParser parser = new ResponseParser(1);
        new BaseHttpRequest(url, params, parser, homeActivityRef).postJson(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseRequest, Object result) {
            }

        });
    }

    /**
     * Ignored while a previous call is still loading; the result goes to onAiStoryLoaded with the
     * same id.
     */
    public void loadAiStory(final int id) {
        if (loadingAiStory) return;
        loadingAiStory = true;
        RequestParams params = new RequestParams();
        HashMap<Object, Object> map = new HashMap<>();
        map.put("uid", AppPrefs.getLoginInfo(activity).getUserId());
        map.put("id", id);
        String url = ApiClient.getInstance().buildUrl("v2/homepage/query/userAIStory", map);
        AIStoryVideoParser parser = new AIStoryVideoParser();
        new BaseHttpRequest(url, params, parser, homeActivity).getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseRequest, Object result) {
                HashMap<Object, Object> map = (HashMap) result;
                onAiStoryLoaded(map, id);
            }
        });
    }

    /**
     * On status 0, the entities go to insertVideos at the current index. With a positive id and a
     * non-empty list the pager advances one page, and onPageSelected then plays it; otherwise the
     * current page is played directly. Example: current page 3, id 42 and two entries advance to
     * page 4. The indicators and loadingAiStory are reset on every path.
     */
    private void onAiStoryLoaded(HashMap<Object, Object> result, int id) {
        if (result != null && (Integer) result.get(ServerApi.statusCodeKey) == 0) {
            ArrayList<RecommendVideoInfo> list = (ArrayList) result.get("entities");
            if (list != null) {
                pagerAdapter.insertVideos(viewPager.getCurrentItem(), list);
            }
            updateRefreshState(viewPager.getCurrentItem());
            if (id > 0) {
                if (list != null && list.size() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            } else {
                playItem(viewPager.getCurrentItem());
            }

        }
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        loadingAiStory = false;
    }

    private RecommendVideoInfo currentVideo;
    private VideoPagerAdapter.ViewHolder currentHolder;

    /**
     * The video is captured in checked so a later page change cannot redirect the result. On
     * arrival it is found again by indexOf, because pages may have been added or removed since,
     * and an index of -1 means it is gone and nothing happens.
     */
    private void checkAnchorLive(int position) {
        final RecommendVideoInfo checked = currentVideo;
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.buildSignedUrl(String.format("v2/homepage/query/anchor/%s", currentVideo.getRoomId()), 1);
        GetAnchorLiveStateParser parser = new GetAnchorLiveStateParser();
        new BaseHttpRequest(url, params, parser, homeActivity).getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseRequest, Object result) {
                HashMap<Object, Object> map = (HashMap) result;
                if (map != null) {
                    int status = (Integer) map.get(ServerApi.statusCodeKey);
                    if (status == ServerApi.defaultCodeA) {
                        boolean isLiving = (Boolean) map.get("success");
                        int index = pagerAdapter.getVideos().indexOf(checked);
                        if (!isLiving && index >= 0) {
                            int current = viewPager.getCurrentItem();
                            pagerAdapter.removeVideo(index);
                            // A video before the page shown moves that page back by one, so the
                            // same video stays in front; the one shown removed, the next plays.
                            if (index < current) {
                                viewPager.setCurrentItem(current - 1, false);
                            } else if (index == current) {
                                // After removal, the following video occupies the current index,
                                // so that is what plays.
                                playItem(viewPager.getCurrentItem());
                            }
                        }
                    }
                }

            }
        });
    }


    /**
     * No-op until the adapter, holder and video are all set.
     */
    private void bindCurrentHolder() {
        if (pagerAdapter != null && currentHolder != null && currentVideo != null) {
            pagerAdapter.bindItem(currentHolder, currentVideo);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        prepareSurface(pendingPosition, coverView);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Shows the cover again, drops pending handler messages and releases the player; returning
     * true lets the TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return true;
    }

    /**
     * Counts frames after playVideo resets frameCount, hides the cover on the fifth, and ignores
     * frames once the count is past 5.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (frameCount > 5) {
            return;
        }
        ++frameCount;
        if (frameCount == 5) {
            if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
        }
    }

    private SurfaceTexture surfaceTexture;

    /**
     * Returns without playing when the TextureView has no SurfaceTexture yet;
     * onSurfaceTextureAvailable calls it again later.
     */
    private void prepareSurface(int pendingPlayPosition, ImageView cover) {
        surfaceTexture = textureView.getSurfaceTexture();
        if (surfaceTexture == null) {
            return;
        }
        surface = new Surface(surfaceTexture);
        playVideo(pendingPlayPosition, cover);
    }

    /**
     * Builds a new MediaPlayer for the URL in recommendList at position and prepares it
     * asynchronously. onPrepared starts it, then pauses it immediately if the fragment is not
     * resumed, and hides the progress bar and loading cover. An IOException from setDataSource is
     * only printed.
     */
    private void playVideo(int position, ImageView cover) {
        frameCount = 0;
        progressBar.setVisibility(View.VISIBLE);
        String url = recommendList.get(position).getVideoUrlMp4();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(1, 1);
                        mediaPlayer.start();
                        FileLogger.logInfo("StateChanged", "start");
                        if (!resumed) {
                            FileLogger.logInfo("StateChanged", "pause");
                            mediaPlayer.pause();
                        }
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    loadingCover.setVisibility(View.GONE);
                    lastCover = cover;
                }
            });
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setLooping(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }

    /**
     * Returning false tells MediaPlayer the error was not handled here.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }


    /**
     * Marks a recommend load as running and requests a batch of 10 with the reset flag; both flags
     * are passed through unchanged to onRecommendLoaded.
     */
    private void fetchRecommendVideos(final boolean reset, final boolean more) {
        loadingRecommend = true;
        RequestParams params = new RequestParams();
        HashMap<Object, Object> map = new HashMap<>();
        map.put("recordNum", 10);
        map.put("reset", reset);
        String url = ApiClient.getInstance().buildUrl("v2/homepage/videos/recommend", map);
        RecommendVideoParser parser = new RecommendVideoParser();
        new BaseHttpRequest(url, params, parser, this.homeActivity).getRequest(new OnRequestFinishListener() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseRequest, Object result) {
                HashMap<Object, Object> map = (HashMap) result;
                onRecommendLoaded(map, reset, more);
            }
        });
    }

    /**
     * Replaced by each showSharePopup call and dismissed in shareTo.
     */
    private DialogHelper sharePopup;

    /**
     * Whole seconds counted by timer ticks; zeroed on each report and each timer restart.
     */
    private int browsingSeconds;
    private Timer browsingTimer;

    /**
     * Any running timer is cancelled and the count zeroed before a new one starts; the first tick
     * comes after one second, then one per second, so leaving after 3.5 seconds reports 3.
     */
    private void startBrowsingTimer() {
        if (browsingTimer != null) {
            browsingTimer.cancel();
            browsingTimer = null;
            browsingSeconds = 0;
        }
        browsingTimer = new Timer();
        browsingTimer.schedule(new BrowsingTimerTask(), 1000, 1000);
    }

    /**
     * Runs on the Timer's thread and stops the timer once the activity is finishing; exceptions
     * are caught so they do not end the Timer thread.
     */
    private class BrowsingTimerTask extends TimerTask {
        public BrowsingTimerTask() {
        }

        @Override
        public void run() {
            try {
                browsingSeconds++;
                if (homeActivityRef.isFinishing()) {

                    if (browsingTimer != null) {
                        browsingTimer.cancel();
                        browsingTimer = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void cancelBrowsingTimer() {
        if (browsingTimer != null) {
            browsingTimer.cancel();
            browsingTimer = null;
        }
    }

    /**
     * Returns null when no video is current; otherwise it fills content, title, image and URL from
     * currentVideo.
     */
    private ShareData buildShareData() {
        if (currentVideo == null) {
            return null;
        }
        ShareData shareData = new ShareData();
        shareData.content = currentVideo.getIntro();
        shareData.title = currentVideo.getNickName();
        shareData.url = buildShareUrl();
        shareData.image = currentVideo.getpAvatar();
        return shareData;
    }

    /**
     * The video's JSON string is URL-encoded before it is appended to the query.
     */
    private String buildShareUrl() {
        return AppPrefs.getWebAddress(homeActivity) + "/shareStory?playVideoInfo=" + Uri.encode(currentVideo.getJsonStr()) + "&activity=" + Utils.getActivityParam(homeActivity);
    }


    /**
     * Inflates a fresh popup on each call and routes all five share icons to this fragment's
     * onClick; the dialog sits at the bottom at full width.
     */
    public void showSharePopup() {
        sharePopup = new DialogHelper();
        View view = LayoutInflater.from(homeActivity).inflate(R.layout.layout_liveroom_share, null);

        view.findViewById(R.id.iv_share_wehcat).setOnClickListener(this);
        view.findViewById(R.id.iv_share_pengyouquan).setOnClickListener(this);
        view.findViewById(R.id.iv_share_qq).setOnClickListener(this);
        view.findViewById(R.id.iv_share_qq_zone).setOnClickListener(this);
        view.findViewById(R.id.iv_share_weibo).setOnClickListener(this);

        sharePopup.showDialog(homeActivity, view,
                1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, com.dravanex.R.style.animationStyle);
    }

    /**
     * Each share icon maps to the integer code that shareTo passes on; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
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
            default:
                break;
        }
    }

    /**
     * The popup is dismissed before sharing; the share data comes from the current video and can
     * be null when none is set.
     */
    private void shareTo(int plat) {
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        ShareHelper.shareWithData(
                plat, 100003, homeActivity,
                buildShareData(), new ShareCallback(homeActivity, HomeVideoFragment::noop));
    }

    /**
     * Callback target for ShareCallback that does nothing.
     */
    private static void noop() {
    }
}
