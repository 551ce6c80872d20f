package config;

import android.net.Uri;

import com.alipay.xmedia.common.biz.utils.PathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Switches of the image URL processors (config key APM_IMAGE): which processors are on, the image
 * formats they resize, the hosts they leave alone or map to other hosts, and the zoom limits.
 */
public class ImageConfig {
    public boolean plainImage = false;
    public boolean restImage = false;
    public boolean uriImage = false;
    public boolean cdnResize = false;
    public boolean hostMapping = false;
    public boolean hevc = false;
    public boolean autoQuality = false;
    public boolean progressive = false;
    /** The largest side a zoom may ask for. */
    public int maxZoomSize = 4096;
    /** How far width/height may stand from 1 before a crop counts as skewed. */
    public float aspectRatioThreshold = 1.0f;
    /** The image formats the services resize. */
    public List<String> extensions = new ArrayList<>(Arrays.asList("jpg", "jpeg", "png", "webp"));
    /** Hosts whose images are left as they are. */
    public List<String> blockedHosts = new ArrayList<>();
    /** Hosts that serve AYUV images. */
    public List<String> ayuvHosts = new ArrayList<>();
    /** Host to host mapping, used when {@link #hostMapping} is on. */
    public Map<String, String> hostMap = new HashMap<>();

    public boolean isUrlAllowed(String url) {
        String host = PathUtils.isHttp(url) ? Uri.parse(url).getHost() : null;
        return host == null || !blockedHosts.contains(host);
    }

    public boolean isHostMappingEnabled() {
        return hostMapping;
    }

    public boolean isHevcEnabled() {
        return hevc;
    }

    public boolean isAutoQualityEnabled() {
        return autoQuality;
    }

    public boolean isProgressiveEnabled() {
        return progressive;
    }

    public boolean shouldUseAyuv(String url) {
        return PathUtils.isHttp(url) && ayuvHosts.contains(Uri.parse(url).getHost());
    }

    public boolean isCdnExtensionSupported(String extension) {
        return extension != null && extensions.contains(extension.toLowerCase());
    }

    /** The plain processor builds from cloud ids, not from http urls. */
    public boolean canUsePlainImage(String url, String extension) {
        return url != null && !PathUtils.isHttp(url) && isCdnExtensionSupported(extension);
    }

    public boolean canUseRestImage(String url, String extension) {
        return PathUtils.isHttp(url) && isCdnExtensionSupported(extension);
    }

    public boolean canUseUriImage(String url, String extension) {
        return PathUtils.isHttp(url) && isCdnExtensionSupported(extension);
    }

    public boolean isPlainImageEnabled() {
        return plainImage;
    }

    public boolean isRestImageEnabled() {
        return restImage;
    }

    public boolean isUriImageEnabled() {
        return uriImage;
    }

    public boolean isCdnResizeEnabled() {
        return cdnResize;
    }
}
