package app.flower.anim;

import com.alsania.view.combo.flower.FlowerParticle;

/**
 * 花朵动画帧监听器
 * 用于处理花朵粒子每一帧的更新逻辑
 */
public interface FlowerFrameListener {

    /**
     * 更新花朵粒子的状态
     *
     * @param particle         花朵粒子对象
     * @param currentFrameTime 当前帧的时间，用于计算动画进度
     */
    void update(FlowerParticle particle, long currentFrameTime);
}
