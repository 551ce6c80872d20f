package image;

/** How ImageSaver.saveImage reports a save to the gallery; all three run on the main thread. */
public interface SaveCallback {

    void onStart();

    void onSuccess();

    void onFailure();
}
