package app.beauty2;

import java.util.ArrayList;
import java.util.Iterator;

import filter.FilterFrame;
import stage.RuddyStage;
import stage.SharpenStage;
import stage.SmoothStage;
import stage.WhitenStage;

/**
 * 对每一帧按固定顺序（磨皮 → 美白 → 锐化 → 红润）执行的特效管线。
 *
 * <p>每个特效由一个 {@link FilterStage} 实现。
 *
 * @see FilterManager
 * @see FilterStage
 */
public class FilterChain {
    // 各特效的默认强度
    public static float smoothLevel = 70.0f;
    public static float whitenLevel = 30.0f;
    public static float sharpenLevel = 10.0f;
    public static float ruddyLevel = 10.0f;

    /** 按顺序执行的特效阶段列表。 */
    public ArrayList<FilterStage> stages = new ArrayList(4);

    /**
     * 构造一条特效管线，内部已装配四个阶段（磨皮、美白、锐化、红润）。
     */
    public FilterChain() {
        // Insertion order is the run order: smoothing, whitening, sharpening, then ruddy.
        stages.add(new SmoothStage());
        stages.add(new WhitenStage());
        stages.add(new SharpenStage());
        stages.add(new RuddyStage());
    }

    /**
     * 顺序执行所有已启用的特效阶段。
     *
     * <p>若 {@code frames} 为 {@code null} 或为空, 直接返回。
     * 否则先把每帧的 intensity 置 0；遇到 {@code null} 帧时停止处理,
     * 不执行任何阶段。之后依次调用已启用的阶段。
     *
     * @param frames 待就地修改的帧
     */
    public void applyStages(ArrayList<FilterFrame> frames) {
        if(frames == null || frames.size() == 0) {
            return;
        }
        Iterator frameIterator = frames.iterator();

        while(frameIterator.hasNext()) {
            FilterFrame frame = (FilterFrame)frameIterator.next();
            if(frame != null) { //前期控制有效性
                // Intensity is reset before any stage runs, so every pass starts from zero.
                frame.intensity = 0;
            }else {
                // A null frame aborts the whole pass: frames before it keep intensity 0, and no
                // stage runs at all.
                return;
            }
        }

        Iterator stageIterator = stages.iterator();

        while(stageIterator.hasNext()) {
            FilterStage stage = (FilterStage)stageIterator.next();
            if(stage.isEnabled()) {
                stage.apply(frames);
            }
        }
    }
}
