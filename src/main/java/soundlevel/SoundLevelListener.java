package soundlevel;

import java.util.HashMap;

/** Hears the sound levels of the streams in a session, by stream id. */
public interface SoundLevelListener {
    default void onSoundLevels(HashMap<String, Float> levels) {
        onVolumeChanged(levels);
    }

    default void onVolumeChanged(HashMap<String, Float> levels) {
    }
}
