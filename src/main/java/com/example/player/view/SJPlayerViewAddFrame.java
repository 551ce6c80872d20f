/*
 * Inflates the add-frame variant of the player layout into this FrameLayout, with a placeholder
 * ImageView over a TextureView. All three constructors run initView, which looks up both children
 * and sets the first placeholder image from AppConfig.liveConfig. setHolderVisibility keeps
 * exactly one of the two visible, and the getters return the children.
 */
package com.example.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravanex.R;

import config.AppConfig;

public class SJPlayerViewAddFrame extends FrameLayout {
    private TextureView texturePlayer;
    private ImageView ivHolderView;

    public SJPlayerViewAddFrame(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        View view= LayoutInflater.from(context).inflate(R.layout.sjplayer_view_add_frame,this,true);
        ivHolderView=(ImageView)view.findViewById(R.id.iv_holder_view);
        // Starting image only; setHolderVisibility later swaps in a fixed drawable or clears the
        // image.
        ivHolderView.setImageResource(AppConfig.liveConfig.getHolderImageRes());
        texturePlayer=(TextureView)view.findViewById(R.id.texture_player);
    }

    /**
     * 设置占位视图的显隐
     */
    public void setHolderVisibility(int visibility) {
        ivHolderView.setVisibility(visibility);
        // Any value other than VISIBLE, including INVISIBLE, hides nothing on the texture side and
        // shows the texture.
        if(visibility== View.VISIBLE){
            texturePlayer.setVisibility(View.GONE);
            ivHolderView.setImageResource(R.drawable.icon_servermix_one_bg);
        }else {
            texturePlayer.setVisibility(View.VISIBLE);
            // Passing 0 removes the image rather than loading a resource.
            ivHolderView.setImageResource(0);
        }
    }
    public SJPlayerViewAddFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SJPlayerViewAddFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ImageView getIv_holder_view() {
        return ivHolderView;
    }

    public TextureView getTexture_player() {
        return texturePlayer;
    }
}
