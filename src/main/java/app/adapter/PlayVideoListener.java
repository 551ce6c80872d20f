/*
 * Callback receiving a TextureView, an AttentionRoomInfo and a tag string.
 */
package app.adapter;

import android.view.TextureView;

import com.alsania.show.bean.AttentionRoomInfo;

public interface PlayVideoListener {
    void onPlayVideo(TextureView mTextureView, AttentionRoomInfo t, String tag);
}
