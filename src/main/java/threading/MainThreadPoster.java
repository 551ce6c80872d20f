package threading;

import android.os.Handler;
import android.os.Looper;

/** Posts work to the looper it is made with (the main looper for the camera's callbacks). */
public class MainThreadPoster extends Handler {
    public MainThreadPoster(Looper looper) {
        super(looper);
    }
}
