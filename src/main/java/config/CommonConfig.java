package config;

/**
 * Common switches of the multimedia service (config key APM_COMMON).
 */
public class CommonConfig {
    /** Rewrite the width and the height of an existing zoom one by one, not as one "WwHh" pair. */
    public boolean zoomReplace = false;
    /** The zoom that asks for the original image. */
    public String originalSaveFlow = "original";
    /** Ask the CDN for webp images. */
    public boolean webp = false;

    public boolean checkZoomReplace() {
        return zoomReplace;
    }

    public String getOriginalSaveFlow() {
        return originalSaveFlow;
    }

    public boolean checkWebpFormat() {
        return webp;
    }
}
