package load;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.BaseReq;

/**
 * One image load: the request's options (the wanted size, how to fit it, whether the image was
 * found to be a GIF).
 */
public class ImageLoadRequest {
    public BaseReq options;
}
