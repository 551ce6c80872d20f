package media;

/**
 * 提供音频录音默认振幅值的工具类。
 */
public final class AmplitudeDefaults {
    /**
     * 获取给定录音器的默认振幅值。
     *
     * @param recorder 音频录音器
     * @return 默认振幅值
     */
    public static double getDefaultAmplitude(RecordCallbacks.AudioRecorder recorder) {
        // Fixed fallback used when no recorder is active.
        return 100.0;
    }
}
