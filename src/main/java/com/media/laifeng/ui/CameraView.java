/*
 * Builds the camera live-streaming screen: it inflates a layout holding a local preview container,
 * a GL render surface, a focus indicator, and remote and PK containers, then sizes those
 * containers from the screen dimensions. The PlayerHost renderer taken from the render surface
 * receives tap-to-focus requests. The focus indicator is shown at the tap and later collapsed on
 * the main thread. Visibility changes add the render surface to the local container or remove it,
 * tracked by a flag so repeated shows or hides do nothing. Getters hand the containers to callers
 * and look them up again by id when a field is null.
 */
package com.media.laifeng.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.media.laifeng.camera.focus.CameraFocus;
import com.dravanex.R;

import app.util2.ScreenUtils;

import app.gl2.PlayerHost;

import config.GlobalFlags;

import core.AppContext;

public class CameraView extends RelativeLayout {
    private Context context;
    public FrameLayout localContainer;
    public FrameLayout pkRemoteParent;
    protected FrameLayout remoteContainer;
    protected PlayerHost streamer;
    protected RenderSurfaceView surfaceView;
    protected CameraFocus focusView;
    private TextureView remoteUserView;
    private RelativeLayout livingLayout;
    /**
     * Bound to the main looper so the delayed hide always runs on the UI thread, where view layout
     * may be changed.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable hideFocusRunnable = new Runnable() {
        @Override
        public void run() {
            // Hides the indicator by laying it out as a zero-sized box at the origin rather than
            // by changing its visibility.
            focusView.layout(0, 0, 0, 0);
        }
    };
    /**
     * Starts true, so the first hide removes the surface view and a show before any hide adds
     * nothing.
     */
    private boolean surfaceAttached = true;

    public CameraView(Context context, AttributeSet attrs) {
        // Delegates with a default style of 0; the three-argument constructor does all the setup.
        this(context, attrs, 0);
    }

    private void attachSurface() {
        if (!surfaceAttached) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 0 makes the surface the container's first child, filling it with MATCH_PARENT
            // in both directions.
            localContainer.addView(surfaceView, 0, params);
            surfaceAttached = true;
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the newly inflated children.
        View v = inflater.inflate(R.layout.dravanex_layout_camera_view, this, true);
        localContainer = v.findViewById(R.id.fl_local_container);
        pkRemoteParent = (FrameLayout) findViewById(R.id.fl_pk_remote_parent);
        // Must run after inflation because it looks up the publish TextureView among the inflated
        // children.
        setupPublishView();
        remoteContainer = (FrameLayout) findViewById(R.id.fl_remote_container);
        LayoutParams layoutParams = (LayoutParams) remoteContainer.getLayoutParams();
        // Pushes the remote container down by half the screen height and in from the right by a
        // thirtieth of the width; on a 1080x1920 screen that gives a top margin of 960 and a right
        // margin of 36 pixels.
        layoutParams.topMargin = ScreenUtils.getScreenHeight() / 2;
        layoutParams.rightMargin = ScreenUtils.getScreenWidth() / 30;
        surfaceView = v.findViewById(R.id.render_surface_view);
        // The renderer built by RenderSurfaceView; focusOnTouch sends its focus requests here.
        streamer = surfaceView.getRenderer();
        focusView = v.findViewById(R.id.focus_view);

        LayoutParams lp_pk = (LayoutParams) pkRemoteParent.getLayoutParams();
        // Integer math multiplies first, so a 1080-pixel-wide screen gives 1080*8/9 = 960 pixels
        // of height.
        lp_pk.height = ScreenUtils.getScreenWidth() * 8 / 9;
        pkRemoteParent.setLayoutParams(lp_pk);
        remoteUserView = (TextureView) findViewById(R.id.ture_remoteUserView);
        livingLayout = findViewById(R.id.cameraLivingLayout);
    }

    private void detachSurface() {
        if (surfaceAttached) {
            localContainer.removeView(surfaceView);
            surfaceAttached = false;
        }
    }

    /**
     * Acts only on a single-pointer ACTION_DOWN; moves, ups and multi-touch events return with no
     * effect.
     */
    public void focusOnTouch(MotionEvent event) {
        if (event.getPointerCount() != 1) {
            return;
        }

        boolean isDown = event.getAction() == MotionEvent.ACTION_DOWN;
        if (!isDown) {
            return;
        }

        float x = event.getRawX();
        float y = event.getRawY();
        // Raw coordinates are relative to the screen, not to this view; the third argument is 72dp
        // converted to pixels.
        streamer.setTouchFocus(x, y, ScreenUtils.dipToPx(72.0F));
        focusView.showAt(x, y);
        // Hide the focus indicator again after two seconds
        mainHandler.removeCallbacks(hideFocusRunnable);
        // Removing the pending hide first makes each new tap restart the timer, so an earlier
        // tap's hide cannot collapse the newer indicator.
        mainHandler.postDelayed(hideFocusRunnable, 2000);
    }

    public void setupPublishView() {
        // When the global flag is set, this view becomes the preview target of the app-wide player
        // engine and the preview starts at once; otherwise it is hidden.
        final TextureView textureView = findViewById(R.id.publish_view);
        if (GlobalFlags.publishEnabled) {
            AppContext.getInstance().getPlayerEngine().setPreviewView(textureView);
            AppContext.getInstance().getPlayerEngine().startPreview();
        } else {
            textureView.setVisibility(GONE);
        }
    }

    /**
     * Returns the cached PK container and finds it by id again only when the public field has been
     * cleared.
     */
    public FrameLayout getOtherAnchorPKView() {
        if (pkRemoteParent == null) {
            pkRemoteParent = (FrameLayout) findViewById(R.id.fl_pk_remote_parent);
        }
        return pkRemoteParent;
    }

    public RelativeLayout getParentView() {
        if (livingLayout == null) {
            livingLayout = findViewById(R.id.cameraLivingLayout);
        }
        return livingLayout;
    }

    public TextureView getRemoteUserView() {
        if (remoteUserView == null) {
            remoteUserView = findViewById(R.id.ture_remoteUserView);
        }
        return remoteUserView;
    }

    public FrameLayout getSelfView() {
        if (localContainer == null) {
            localContainer = findViewById(R.id.fl_local_container);
        }
        return localContainer;
    }

    /**
     * Returns early when the visibility is unchanged, so only real transitions attach or detach
     * the render surface.
     */
    @Override
    public void setVisibility(int visibility) {
        int v = getVisibility();
        if (visibility == v) {
            return;
        }

        switch (visibility) {
            case VISIBLE:
                // Showing puts the render surface back into the local container before the view
                // becomes visible.
                attachSurface();
                break;

            case INVISIBLE:
                // Hiding removes the surface view from the hierarchy, so its drawing surface is
                // destroyed while hidden; GONE takes the same path.
                detachSurface();
                break;

            case GONE:
                detachSurface();
                break;
        }

        // Other values reach super without touching the surface.
        super.setVisibility(visibility);
    }

    /**
     * Stores the context before initViews runs, because initViews needs it to obtain the
     * LayoutInflater.
     */
    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public FrameLayout getDanMuRemoteView() {
        // Looks the danmu container up on every call instead of caching it.
        return (FrameLayout) findViewById(R.id.fl_danmu_remote_parent);
    }
}
