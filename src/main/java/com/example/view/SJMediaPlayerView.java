package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * The view a pulled or published stream is shown in: a texture view filling this frame, handed
 * to the player engines to draw on.
 */
public class SJMediaPlayerView extends FrameLayout {

    private final TextureView textureView;

    public SJMediaPlayerView(Context context) {
        this(context, null);
    }

    public SJMediaPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SJMediaPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        // until a stream draws on it, the view behind it (the room's black) shows through
        textureView.setOpaque(false);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureView getTexture_view() {
        return textureView;
    }
}
