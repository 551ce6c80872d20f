/*
 * Contract for showing a flying banner inside a frame layout, updating its gradient layer progress
 * per channel, and cancelling it.
 */
package app.torvenor;

import android.widget.FrameLayout;

import com.alsania.domain.flying.FlyingInfo;

public interface FlyingCallback {

    void show(FrameLayout flyingLayout, FlyingInfo flyingInfo, int padding, FlyChannelListener flyChannelListener);


    /**
     * 更新飞屏渐变层进度
     */
    void updateProgress(int y, int channel);


    void onCancel();

}
