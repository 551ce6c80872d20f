/*
 * Decides whether a device's chip qualifies for vendor-specific processing. It reads a hardware
 * identity from Build.HARDWARE, the ro.soc.model system property or /proc/cpuinfo, then matches
 * that text against per-vendor SoC lists or fixed vendor substrings. The Qualcomm checks probe the
 * property first and cpuinfo second, while the MediaTek checks start with Build.HARDWARE. A list
 * entry matches when its code appears anywhere in the probed text. findQualcommNeededLibs builds
 * its result on getQcomExtraLibsByType.
 */
package com.garreza.st.utils;

import android.annotation.SuppressLint;
import android.os.Build;

import com.garreza.st.entity.SocInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WhiteListUtils {
    private static final String TAG = "WhiteListUtils";

    /**
     * Whitelists read by the check methods; a null or empty list makes every lookup against it
     * report no match.
     */
    private static List<SocInfo> MTK_SOC_LIST;      // MTK 支持的 SOC 列表
    private static List<SocInfo> QCOM_SOC_LIST;      // Qcom 支持的 SOC 列表

    /**
     * Holds an STGanSkinModelType code; it starts at MODEL_TYPE_OCL (0), and resetGanModelType
     * puts it back there.
     */
    private  static int mGanModelType = STGanSkinModelType.MODEL_TYPE_OCL.getType();

    /**
     * Each constant carries the int code kept in mGanModelType: 0, 1 and 2 in declaration order.
     */
    public enum STGanSkinModelType {
        MODEL_TYPE_OCL(0),
        MODEL_TYPE_QCOM(1),
        MODEL_TYPE_MTK(2);

        private final int type;

        STGanSkinModelType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Matches by substring, so hardware text "xyz6789a" matches an entry whose code is "xyz6789".
     * ro.soc.model is read only when Build.HARDWARE is null or empty.
     */
    public static boolean checkMtkWhiteList() {
        // 优先检查 Build.HARDWARE 字段
        String soc = Build.HARDWARE;

        if (soc == null || soc.equals("")) {
            // 如果 Build.HARDWARE 为空, 获取 SOC code 的系统属性
            soc = getProperty("ro.soc.model", null);
            if (soc == null || soc.equals("")) {
                return false;
            }
        }

        if (MTK_SOC_LIST == null || MTK_SOC_LIST.isEmpty()) {
            return false;
        }

        for (int i = 0; i < MTK_SOC_LIST.size(); i++) {
            if (soc.contains(MTK_SOC_LIST.get(i).getCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Probes ro.soc.model first and falls back to the Hardware/Qualcomm lines of /proc/cpuinfo, so
     * several joined cpuinfo lines may be searched at once.
     */
    public static boolean checkQcomWhiteList() {
        String soc = getProperty("ro.soc.model", null);
        if (soc == null || soc.equals("")) {
            soc = getQcomCpuModel();
            if (soc == null || soc.equals("")) {
                return false;
            }
        }

        if (QCOM_SOC_LIST == null || QCOM_SOC_LIST.isEmpty()) {
            return false;
        }

        for (int i = 0; i < QCOM_SOC_LIST.size(); i++) {
            if (soc.contains(QCOM_SOC_LIST.get(i).getCode())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null when the SoC has no entry or its entry has no extra libraries. Otherwise the
     * five base libraries come first, then the entry's extras in stored order, so an entry with
     * two extras yields seven names.
     */
    public static List<String> findQualcommNeededLibs() {
        List<String> libs = getQcomExtraLibsByType();
        if (libs == null || libs.isEmpty()) {
            return null;
        }

        List<String> target = new ArrayList<>();
        // These are needed by default.
        target.add("libQnnHtp.so");
        target.add("libQnnSystem.so");
        target.add("libtensorflow-lite.so");
        target.add("libQnnTFLiteDelegate.so");
        target.add("libQnnHtpPrepare.so");

        // Add the extra libs of the matched SoC
        for (int i = 0; i < libs.size(); i++) {
            target.add(libs.get(i));
        }
        return target;
    }

    /**
     * The reflected get call receives an empty default in place of defaultValue, so defaultValue
     * comes back only when the reflective lookup throws.
     */
    public static String getProperty(String key, String defaultValue) {
        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");

            Method get = c.getMethod("get", String.class, String.class);

            // The receiver argument is ignored because get is a static method.
            return (String) (get.invoke(c, key, ""));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {
        }
        return defaultValue;
    }

    /**
     * Appends each cpuinfo line mentioning hardware or Qualcomm (either capitalisation), each
     * followed by a newline. Returns an empty string when no line matches, and whatever was
     * gathered so far if reading fails.
     */
    public static String getQcomCpuModel() {
        String hardware = "";
        try {
            FileReader frd = new FileReader("/proc/cpuinfo");
            BufferedReader brd = new BufferedReader(frd);
            String line = "";
            while ((line = brd.readLine()) != null) {
                if (line.contains("hardware")|| line.contains("Hardware") ||
                        line.contains("Qualcomm") || line.contains("qualcomm")) {
                    hardware += (line + "\n");
                }
            }
            brd.close();
            return hardware;
        } catch (IOException ex) {
            ex.printStackTrace();

        }
        return hardware;
    }

    /**
     * Same probe order and substring match as checkQcomWhiteList; returns the extra libraries of
     * the first matching entry in list order, or null.
     */
    public static List<String> getQcomExtraLibsByType() {
        String soc = getProperty("ro.soc.model", null);
        if (soc == null || soc.equals("")) {
            soc = getQcomCpuModel();
            if (soc == null || soc.equals("")) {
                return null;
            }
        }

        if (QCOM_SOC_LIST == null || QCOM_SOC_LIST.isEmpty()) {
            return null;
        }

        for (int i = 0; i < QCOM_SOC_LIST.size(); i++) {
            if (soc.contains(QCOM_SOC_LIST.get(i).getCode())) {
                return QCOM_SOC_LIST.get(i).getExtraLibs();
            }
        }


        return null;
    }

    /**
     * Only "mt" or "MT" anywhere in the text counts. A non-matching Build.HARDWARE is not
     * rechecked against the property.
     */
    public static boolean isMtk() {

        // 优先检查 Build.HARDWARE 字段
        String soc = Build.HARDWARE;

        if (soc == null || soc.equals("")) {
            // 如果 Build.HARDWARE 为空, 获取 SOC code 的系统属性
            soc = getProperty("ro.soc.model", null);
            if (soc == null || soc.equals("")) {
                return false;
            }else {
                if ((soc.contains("mt") || soc.contains("MT"))) {
                    return true;
                }
            }
        }else {
            if ((soc.contains("mt") || soc.contains("MT"))) {
                return true;
            }
        }



        return false;
    }

    /**
     * Same shape as isMtk; mixed forms such as "QCom" do not match.
     */
    public static boolean isQcom() {

        // 优先检查 Build.HARDWARE 字段
        String soc = Build.HARDWARE;

        if (soc == null || soc.equals("")) {
            // 如果 Build.HARDWARE 为空, 获取 SOC code 的系统属性
            soc = getProperty("ro.soc.model", null);
            if (soc == null || soc.equals("")) {
                return false;
            }else {
                if ((soc.contains("qcom") || soc.contains("QCOM") || soc.contains("Qcom"))) {
                    return true;
                }
            }
        }else {
            if ((soc.contains("qcom") || soc.contains("QCOM") || soc.contains("Qcom"))) {
                return true;
            }
        }



        return false;
    }


    public static int getGanModelType(){
        return mGanModelType;
    }

    public static void resetGanModelType(){
        mGanModelType = STGanSkinModelType.MODEL_TYPE_OCL.getType();
    }
}
