/*
 * Reports whether Build.MODEL contains "OPPO R9" or "Nexus 6P" as a substring, so a variant such
 * as "OPPO R9s" also matches.
 */
package device;

import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;


public class DeviceModelCheck {
    private static final String[] nexus5Models = new String[]{
            "Nexus 5"
    };

    public static boolean isExcludedDevice() {
        List<String> models = Arrays.asList(oppoNexusModels);
        return checkStringContain(models);
    }

    private static final String[] oppoNexusModels = new String[]{
            "OPPO R9",
            "Nexus 6P"
    };

    //检测手机型号是否包含列表中的任一关键词
    private static boolean checkStringContain(List<String> list) {
        // The loop does not stop early. An empty or null model returns false.
        boolean isContains = false;
        for (String check : list) {
            if (!TextUtils.isEmpty(Build.MODEL) && (Build.MODEL).contains(check)) {
                isContains = true;
            }
        }
        return isContains;
    }
}
