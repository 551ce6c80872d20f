package media.image;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.Size;

import config.ConfigManager;
import util.UrlUtils;

/**
 * Builds the zoom text of an image url: "{w}w_{h}h" and the mode (_1l: scale to fit without
 * enlarging, _1e_1c: fill and crop), followed by the image params of {@link UrlUtils#appendImageParams}.
 */
public class ZoomUtils {
    public static final String ZOOM_WIDTH_PATTERN = "\\d+w(?=_|\\.|$)";
    public static final String ZOOM_HEIGHT_PATTERN = "\\d+h(?=_|\\.|$)";
    public static final String ZOOM_SIZE_PATTERN = "\\d+w_\\d+h";

    /** The crop box within the config's largest zoom side, keeping the box's aspect ratio. */
    public static Size getCropSize(int width, int height, String extension) {
        int max = ConfigManager.getInstance().getImageConfig().maxZoomSize;
        int longer = Math.max(width, height);
        if (longer <= max) {
            return new Size(width, height);
        }
        return new Size(Math.max(1, width * max / longer), Math.max(1, height * max / longer));
    }

    public static String buildZoomParams(int width, int height, CutScaleType cutScaleType, String extension,
                                         boolean progressive, boolean hevc) {
        String zoom = width + "w_" + height + "h";
        if (cutScaleType == CutScaleType.KEEP_RATIO) {
            zoom += "_1l";
        } else if (cutScaleType != CutScaleType.NONE) {
            zoom += "_1e_1c";
        }
        return UrlUtils.appendImageParams(zoom, extension, progressive, hevc);
    }
}
