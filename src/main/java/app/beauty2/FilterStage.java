package app.beauty2;

import java.util.ArrayList;

import filter.FilterFrame;

/**
 * 特效管线的单个阶段接口。
 *
 * <p>每个实现对应一种视觉效果（磨皮、美白等）。{@link FilterChain}
 * 按固定顺序持有 {@link stage.SmoothStage}、{@link stage.WhitenStage}、
 * {@link stage.SharpenStage} 和 {@link stage.RuddyStage} 的实例, 并在启用时依次调用 {@link #apply}。
 *
 * @see FilterChain
 */
public interface FilterStage {

    /**
     * 判断此阶段当前是否参与特效管线。
     *
     * @return 如果启用返回 {@code true}，否则返回 {@code false}
     */
    boolean isEnabled();

    /**
     * 把此阶段的特效应用到 {@code frames} 中的每个 {@link FilterFrame}。
     * 当 {@link #isEnabled()} 返回 {@code false} 时 {@link FilterChain}
     * 不会调用本方法。
     *
     * @param frames 待处理的帧
     */
    void apply(ArrayList<FilterFrame> frames);
}
