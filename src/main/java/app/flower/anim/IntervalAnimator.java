/*
 * Maps a frame time onto an integer value for a flower particle. Before the start time it writes
 * the start value, and after the end time the end value. In between it passes the elapsed fraction
 * through the interpolator and scales the start-to-end difference by the result.
 */
package app.flower.anim;

import android.view.animation.Interpolator;

import com.alsania.view.combo.flower.FlowerParticle;

/**
 * 区间动画器
 * 用于实现指定时间区间内的数值变化动画效果
 */
public class IntervalAnimator implements FlowerFrameListener {
    // 起始数值
    private int startValue;
    // 结束数值
    private int endValue;
    // 动画开始时间
    private long startTime;
    // 动画结束时间
    private long endTime;
    // 动画持续时间
    private float duration;
    // 开始值与结束值的差值
    private float delta;
    // 插值器
    private Interpolator interpolator;

    /**
     * 构造函数
     *
     * @param startValue   初始值
     * @param endValue     目标值
     * @param startTime    动画开始时间
     * @param endTime      动画结束时间
     * @param interpolator 插值器，控制动画变化曲线
     */
    public IntervalAnimator(int startValue, int endValue, long startTime, long endTime, Interpolator interpolator) {
        this.startValue = startValue;
        this.endValue = endValue;
        this.startTime = startTime;
        this.endTime = endTime;
        // Duration and delta are worked out once here, so each update costs one division and one
        // multiply.
        duration = endTime - startTime;
        delta = endValue - startValue;
        this.interpolator = interpolator;
    }

    @Override
    public void update(FlowerParticle particle, long time) {
        // Example: values 0 to 100 over times 1000 to 2000 with a linear interpolator. Time 1500
        // gives progress 0.5 and value 50, and the int cast truncates any fraction.
        if (time < startTime) {
            // 当前时间小于开始时间，使用初始值
            particle.value = startValue;
        } else if (time > endTime) {
            // 当前时间大于结束时间，使用目标值
            particle.value = endValue;
        } else {
            // 计算动画进度
            float d = (time - startTime) * 1.0f / duration;
            // 通过插值器处理进度
            d = interpolator.getInterpolation(d);

            // 应用插值后的值
            particle.value = (int) (startValue + delta * d);
        }
    }
}
