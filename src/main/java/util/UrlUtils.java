package util;

import android.net.Uri;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.Size;
import com.alipay.xmedia.common.biz.utils.PathUtils;

import config.ConfigManager;

/**
 * Helpers of the image URL processors: the parts of an image url (host, port, address, the "zoom"
 * query parameter) and the zoom text, which is "{w}w_{h}h[_mode]" followed by its image params
 * (".{format}", ".progressive").
 */
public class UrlUtils {
    private static final String ZOOM = "zoom";

    /** The value of the url's "zoom" query parameter, or null when it has none. */
    public static String getZoomParam(String url) {
        if (!PathUtils.isHttp(url)) {
            return null;
        }
        return Uri.parse(url).getQueryParameter(ZOOM);
    }

    /** A zoom that asks for the original image. */
    public static boolean isOriginalZoom(String zoom) {
        return zoom != null && zoom.startsWith("original");
    }

    /** The size to scale into: each side at most the config's largest zoom side. */
    public static Size getScaleSize(int width, int height, String extension) {
        int max = ConfigManager.getInstance().getImageConfig().maxZoomSize;
        return new Size(Math.min(width, max), Math.min(height, max));
    }

    /** The zoom with its image params replaced: the wanted format (heic when hevc is allowed) and progressive. */
    public static String appendImageParams(String zoom, String extension, boolean progressive, boolean hevc) {
        String base = zoom == null ? "" : zoom;
        int dot = base.indexOf('.');
        if (dot >= 0) {
            base = base.substring(0, dot);
        }
        String format = hevc ? "heic" : extension;
        StringBuilder sb = new StringBuilder(base);
        if (!TextUtils.isEmpty(format)) {
            sb.append('.').append(format.toLowerCase());
        }
        if (progressive) {
            sb.append(".progressive");
        }
        return sb.toString();
    }

    public static int getPort(String url) {
        return PathUtils.isHttp(url) ? Uri.parse(url).getPort() : -1;
    }

    public static String getHost(String url) {
        return PathUtils.isHttp(url) ? Uri.parse(url).getHost() : null;
    }

    /** The url without its query and fragment, or "" when it is no http url. */
    public static String getUrlPrefix(String url) {
        if (!PathUtils.isHttp(url)) {
            return "";
        }
        int end = url.length();
        int q = url.indexOf('?');
        int f = url.indexOf('#');
        if (q >= 0) end = q;
        if (f >= 0 && f < end) end = f;
        return url.substring(0, end);
    }

    /** Adds key=value to the query, taking out any value the key had. */
    public static String addQueryParam(String url, String key, String value) {
        String[] parts = split(url);
        String query = without(parts[1], key);
        String param = key + "=" + Uri.encode(value, "_.,-");
        return parts[0] + "?" + (query.isEmpty() ? param : query + "&" + param) + parts[2];
    }

    /** Sets the key's value where the query has it (first one), or adds it. */
    public static String replaceQueryParam(String url, String key, String value) {
        String[] parts = split(url);
        if (parts[1].isEmpty()) {
            return addQueryParam(url, key, value);
        }
        String[] params = parts[1].split("&");
        boolean done = false;
        StringBuilder sb = new StringBuilder();
        for (String p : params) {
            String name = p.contains("=") ? p.substring(0, p.indexOf('=')) : p;
            if (name.equals(key)) {
                if (done) continue;
                p = key + "=" + Uri.encode(value, "_.,-");
                done = true;
            }
            sb.append(sb.length() == 0 ? "" : "&").append(p);
        }
        return done ? parts[0] + "?" + sb + parts[2] : addQueryParam(url, key, value);
    }

    /** The url before its query, the query (without "?") and the fragment (with "#"). */
    private static String[] split(String url) {
        String fragment = "";
        int f = url.indexOf('#');
        if (f >= 0) {
            fragment = url.substring(f);
            url = url.substring(0, f);
        }
        int q = url.indexOf('?');
        return q < 0 ? new String[]{url, "", fragment}
                : new String[]{url.substring(0, q), url.substring(q + 1), fragment};
    }

    private static String without(String query, String key) {
        StringBuilder sb = new StringBuilder();
        for (String p : query.split("&")) {
            String name = p.contains("=") ? p.substring(0, p.indexOf('=')) : p;
            if (p.isEmpty() || name.equals(key)) continue;
            sb.append(sb.length() == 0 ? "" : "&").append(p);
        }
        return sb.toString();
    }
}
