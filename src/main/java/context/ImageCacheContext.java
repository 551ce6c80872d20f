package context;

/** What identifies one image in the caches: its path (URL, file path or cache key). */
public class ImageCacheContext {
    public String path;

    public ImageCacheContext(String path) {
        this.path = path;
    }
}
