package diskcache;

import android.text.TextUtils;

import util.HashUtils;

/**
 * Key generator that appends the url's short file extension to the hashed url.
 */
public class FileNameKeyGenerator implements KeyGenerator {

    private String extractExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        String ext = "";
        if (dotIndex != -1 && dotIndex > slashIndex) {
            int fragmentIdx = dotIndex + 2 + 4;
            // only extensions of at most 4 characters are kept
            if (fragmentIdx > url.length()) {
                ext = url.substring(dotIndex + 1, url.length());
            }
        }
        return ext;
    }

    @Override
    public String generate(String url) {
        String ext = extractExtension(url);
        String md5 = HashUtils.hash(url);
        if (!TextUtils.isEmpty(ext)) {
            return md5 + '.' + ext;
        }
        return md5;
    }
}
