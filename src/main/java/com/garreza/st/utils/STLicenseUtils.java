/*
 * Checks a license text against an activation code cached in SharedPreferences, and gets a new
 * code from the native SDK when the cached one fails. Each public entry point first obtains
 * license text from an asset, a file path, a byte array or a string. It then reads the code stored
 * under one preferences key and checks it with checkActiveCodeFromBuffer, where 0 means valid. On
 * failure it calls the online or offline generator and writes back a code that came with result 0.
 * All entry points share that single stored code, so the last successful generation decides what
 * the next check sees.
 */
package com.garreza.st.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.softsugar.sensear.STMobileAuthentificationNative;
import com.softsugar.sensear.model.LicenseResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import logging.LicenseLogger;

public class STLicenseUtils {
    private static final String TAG = "STLicenseUtils";

    /**
     * Key of the single stored activation code; every entry point reads and overwrites this same
     * entry, so codes generated for different license texts replace one another.
     */
    private static final String PREF_ACTIVATE_CODE = "activate_code";

    // 错误码定义
    public static final int ERROR_CODE_CONTEXT_NULL = -1;
    /**
     * These negative codes are produced by this class before any native call and differ from 0,
     * which every check here reads as success; this one comes only from checkLicenseFromBuffer for
     * a null or zero-length array.
     */
    public static final int ERROR_CODE_LICENSE_BUFFER_NULL = -2;
    /**
     * Returned by the asset and local-file readers when zero characters were read, which covers
     * both an empty file and an IOException before the first line.
     */
    public static final int ERROR_CODE_LICENSE_FILE_READ_FAILED = -3;

    /**
     * 判断激活码是否有效
     */
    private static boolean isActivateCodeValid(Context context, String licenseContent, String activateCode) {
        // Rejecting null or empty here keeps activateCode.length() below from running on null; an
        // empty stored value counts as missing and forces generation.
        if (activateCode == null || activateCode.isEmpty()) {
            LicenseLogger.log(TAG, "激活码为空");
            return false;
        }

        // licenseContent must be non-null; both lengths passed are Java char counts of the
        // strings, not byte counts.
        int result = STMobileAuthentificationNative.checkActiveCodeFromBuffer(
                context, licenseContent, licenseContent.length(),
                activateCode, activateCode.length());

        // Only 0 is accepted; any other native code is logged with its value and treated as
        // invalid.
        boolean isValid = (result == 0);
        LicenseLogger.log(TAG, "激活码验证结果: " + (isValid ? "有效" : "无效") + ", 错误码: " + result);
        return isValid;
    }

    /** 本地license文件（assets目录下） */
    private static final String LOCAL_LICENSE_NAME = "license/SenseME.lic";
    /** 网络license文件 */
    private static final String ONLINE_LICENSE_NAME = "license/SenseME_Online.lic";
    /** 用于保存激活码的文件 */
    private static final String PREF_ACTIVATE_CODE_FILE = "activate_code_file";
    /** 控制是否使用在线license */
    private static final boolean USING_ASSETS_ONLINE_LICENSE = false;
    /** 控制是否启用服务器license获取机制 */
    private static final boolean ENABLE_SERVER_LICENSE_SOURCE = false; // 默认关闭

    /**
     * Holds the class lock, so concurrent checkLicense calls run one at a time; the other public
     * methods don't take it and can run alongside each other.
     */
    public static synchronized LicenseResult checkLicense(Context context, String licensePath) {
        if (context == null) {
            LicenseLogger.log(TAG, "checkLicense: context 为空");
            return new LicenseResult(ERROR_CODE_CONTEXT_NULL, null);
        }

        // 如果提供了自定义的licensePath，优先使用
        if (!TextUtils.isEmpty(licensePath)) {
            // A non-empty path such as "license/custom.lic" is opened as an asset name, not a
            // file-system path; null or "" falls to LOCAL_LICENSE_NAME, and both branches pass
            // onlineLicense false.
            return checkLicenseFromAssetFile(context, licensePath, false);
        }

        // 否则使用本地license文件
        return checkLicenseFromAssetFile(context, LOCAL_LICENSE_NAME, false);
    }

    /**
     * Rebuilds the asset text with "\n" after every line, so "A\r\nB" becomes "A\nB\n" (4 chars)
     * and the native layer always receives text ending in a newline; context must be non-null
     * because it is used without a guard.
     */
    public static LicenseResult checkLicenseFromAssetFile(Context context, String licenseName, boolean onlineLicense) {
        StringBuilder sb = new StringBuilder();
        InputStreamReader is = null;
        BufferedReader br = null;
        String line;
        try {
            is = new InputStreamReader(context.getResources().getAssets().open(licenseName));
            br = new BufferedReader(is);
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            // An IOException, for example from an asset name that doesn't exist, is only printed;
            // the empty-content check below turns it into ERROR_CODE_LICENSE_FILE_READ_FAILED when
            // nothing was read.
            e.printStackTrace();
        } finally {
            if (is != null) try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (br != null) try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A file cut short by an IOException after some lines still passes this check; only zero
        // characters give -3.
        if(sb.toString().length() == 0){
            LicenseLogger.log(TAG, "读取许可证文件失败，文件内容为空");
            return new LicenseResult(ERROR_CODE_LICENSE_FILE_READ_FAILED, null);
        }
        String licenseContent = sb.toString();

        // 直接检查缓存的激活码
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_ACTIVATE_CODE_FILE, Context.MODE_PRIVATE);

        // The application context makes the preferences lookup independent of the caller's
        // component; a missing key yields null, which sends control into generation below.
        String act = sharedPreferences.getString(PREF_ACTIVATE_CODE, null);
        String generatedCode = null; // 单独用于存储生成的激活码
        LicenseResult authenResult = new LicenseResult();

        // The null test short-circuits so act.length() never runs on null; a stored code made for
        // a different license text fails the native check and is regenerated here.
        if (act == null || STMobileAuthentificationNative.checkActiveCodeFromBuffer(
                        context, licenseContent, licenseContent.length(),
                        act, act.length()) != 0) {
            LicenseLogger.log(TAG, "激活码无效或不存在，开始生成新激活码");

            // 根据 onlineLicense 参数决定使用哪种方法生成激活码
            if (onlineLicense) {
                // The generator may return null, so the result is null-checked before its code is
                // read; only result 0 supplies a code to store.
                authenResult = STMobileAuthentificationNative.generateActiveCodeFromBufferOnline(
                        context, licenseContent, licenseContent.length());
                if (authenResult != null && authenResult.getResultCode() == 0) {
                    generatedCode = authenResult.getActivationCode();
                }
            } else {
                authenResult = STMobileAuthentificationNative.generateActiveCodeFromBuffer(
                        context, licenseContent, licenseContent.length());
                if (authenResult != null && authenResult.getResultCode() == 0) {
                    generatedCode = authenResult.getActivationCode();
                }
            }

            // 保存新生成的激活码
            if (generatedCode != null && generatedCode.length() > 0) {
                // Only a non-empty code from a 0 result is written, so after a failed generation
                // the previous stored code stays for the next call; commit writes synchronously
                // and its boolean reports whether the write succeeded.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(PREF_ACTIVATE_CODE, generatedCode);
                if (editor.commit()) {
                    LicenseLogger.log(TAG, "激活码生成并保存成功");
                } else {
                    LicenseLogger.log(TAG, "激活码保存失败");
                }
            }

            LicenseLogger.log(TAG, "生成激活码失败");
        }

        LicenseLogger.log(TAG, "现有激活码验证成功");

        return authenResult;
    }

    /**
     * Unlike the file readers, this guards the context and the buffer up front and validates
     * through isActivateCodeValid.
     */
    public static LicenseResult checkLicenseFromBuffer(Context context, byte[] licBuffer, boolean onlineLicense) {
        if (context == null) {
            LicenseLogger.log(TAG, "checkLicenseFromBuffer: context 为空");
            return new LicenseResult(ERROR_CODE_CONTEXT_NULL, null);
        }
        if(licBuffer == null || licBuffer.length == 0){
            LicenseLogger.log(TAG, "checkLicenseFromBuffer: licBuffer 为空");
            return new LicenseResult(ERROR_CODE_LICENSE_BUFFER_NULL, null);
        }

        // The bytes are decoded with the platform default charset, UTF-8 on Android, and no
        // newline normalisation is applied, unlike the file readers.
        String licenseContent = new String(licBuffer);

        // 直接检查缓存的激活码
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_ACTIVATE_CODE_FILE, Context.MODE_PRIVATE);
        String act = sharedPreferences.getString(PREF_ACTIVATE_CODE, null);

        // 如果激活码为空或无效，则生成新的激活码
        if (!isActivateCodeValid(context, licenseContent, act)) {
            LicenseLogger.log(TAG, "激活码无效或不存在，开始生成新激活码");

            LicenseResult authenResult;

            // 根据 onlineLicense 参数决定使用哪种方法生成激活码
            if (onlineLicense) {
                authenResult = STMobileAuthentificationNative.generateActiveCodeFromBufferOnline(
                        context, licenseContent, licenseContent.length());
            } else {
                authenResult = STMobileAuthentificationNative.generateActiveCodeFromBuffer(
                        context, licenseContent, licenseContent.length());
            }

            // The code is stored only on result 0; the generator's result, success or failure, is
            // returned to the caller unchanged.
            if (authenResult != null && authenResult.getResultCode() == 0) {
                final String newCode = authenResult.getActivationCode();
                // The boolean from commit is ignored, and any exception while storing is only
                // logged, so the caller still gets the generation result.
                try {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(PREF_ACTIVATE_CODE, newCode);
                    editor.commit();
                } catch (Exception e) {
                    LicenseLogger.log(TAG, "保存激活码时发生异常: " + e.getMessage());
                }
            }

            return authenResult;
        }

        // 使用现有的激活码
        return new LicenseResult(0, act);
    }

    /**
     * 从本地文件路径检查license
     * @param context 上下文
     * @param licenseFilePath license文件路径
     * @param onlineLicense 是否使用在线验证
     * @return LicenseResult 验证结果
     */
    public static LicenseResult checkLicenseFromLocalFile(Context context, String licenseFilePath, boolean onlineLicense) {
        StringBuilder sb = new StringBuilder();
        InputStreamReader is = null;
        BufferedReader br = null;
        String line;
        
        try {
            // 从本地文件系统读取license文件
            File licenseFile = new File(licenseFilePath);
            // A missing path or a directory returns a default-constructed LicenseResult rather
            // than one of the error codes; the finally block still runs, with both readers null.
            if (!licenseFile.isFile()) {
                LicenseLogger.log(TAG, "本地文件不存在: " + licenseFilePath);
                return new LicenseResult();
            }
            
            is = new InputStreamReader(new FileInputStream(licenseFile), StandardCharsets.UTF_8);
            br = new BufferedReader(is);
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (br != null) try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // The same zero-length rule as the asset reader: a partial read passes and only an empty
        // result gives -3.
        if(sb.toString().length() == 0){
            LicenseLogger.log(TAG, "读取许可证文件失败，文件内容为空");
            return new LicenseResult(ERROR_CODE_LICENSE_FILE_READ_FAILED, null);
        }
        
        String licenseContent = sb.toString();

        // 直接检查缓存的激活码
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_ACTIVATE_CODE_FILE, Context.MODE_PRIVATE);

        String act = sharedPreferences.getString(PREF_ACTIVATE_CODE, null);
        String generatedCode = null;
        LicenseResult authenResult = new LicenseResult();

        // This check, generate and store sequence is the same as in checkLicenseFromAssetFile;
        // keep the two in step when changing either.
        if (act == null || STMobileAuthentificationNative.checkActiveCodeFromBuffer(
                context, licenseContent, licenseContent.length(),
                act, act.length()) != 0) {
            LicenseLogger.log(TAG, "激活码无效或不存在，开始生成新激活码");

            // 根据 onlineLicense 参数决定使用哪种方法生成激活码
            if (onlineLicense) {
                authenResult = STMobileAuthentificationNative.generateActiveCodeFromBufferOnline(
                        context, licenseContent, licenseContent.length());
                if (authenResult != null && authenResult.getResultCode() == 0) {
                    generatedCode = authenResult.getActivationCode();
                }
            } else {
                authenResult = STMobileAuthentificationNative.generateActiveCodeFromBuffer(
                        context, licenseContent, licenseContent.length());
                if (authenResult != null && authenResult.getResultCode() == 0) {
                    generatedCode = authenResult.getActivationCode();
                }
            }

            // 保存新生成的激活码
            if (generatedCode != null && generatedCode.length() > 0) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(PREF_ACTIVATE_CODE, generatedCode);
                if (editor.commit()) {
                    LicenseLogger.log(TAG, "激活码生成并保存成功");
                } else {
                    LicenseLogger.log(TAG, "激活码保存失败");
                }
            }

            LicenseLogger.log(TAG, "生成激活码失败");
        }

        LicenseLogger.log(TAG, "现有激活码验证成功");

        return authenResult;
    }

    /**
     * 从字符串内容检查license
     * @param context 上下文
     * @param licenseContent license字符串内容
     * @param onlineLicense 是否使用在线验证
     * @return LicenseResult 验证结果
     */
    public static LicenseResult checkLicenseFromString(Context context, String licenseContent, boolean onlineLicense) {
        // 直接检查缓存的激活码
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_ACTIVATE_CODE_FILE, Context.MODE_PRIVATE);

        // There are no guards here: a null context fails at getApplicationContext above, and
        // licenseContent must be non-null because its length() is read on both the check and the
        // generation path.
        String act = sharedPreferences.getString(PREF_ACTIVATE_CODE, null);
        String generatedCode = null;
        LicenseResult authenResult = new LicenseResult();

        // The string reaches the native layer exactly as given, without the trailing "\n" that the
        // file readers add, so the same license read from a file and passed here can differ by
        // line endings.
        if (act == null || STMobileAuthentificationNative.checkActiveCodeFromBuffer(
                context, licenseContent, licenseContent.length(),
                act, act.length()) != 0) {
            LicenseLogger.log(TAG, "激活码无效或不存在，开始生成新激活码");

            // 根据 onlineLicense 参数决定使用哪种方法生成激活码
            if (onlineLicense) {
                authenResult = STMobileAuthentificationNative.generateActiveCodeFromBufferOnline(
                        context, licenseContent, licenseContent.length());
                if (authenResult != null && authenResult.getResultCode() == 0) {
                    generatedCode = authenResult.getActivationCode();
                }
            } else {
                authenResult = STMobileAuthentificationNative.generateActiveCodeFromBuffer(
                        context, licenseContent, licenseContent.length());
                if (authenResult != null && authenResult.getResultCode() == 0) {
                    generatedCode = authenResult.getActivationCode();
                }
            }

            // 保存新生成的激活码
            if (generatedCode != null && generatedCode.length() > 0) {
                // Only a successful, non-empty code overwrites the shared entry; on failure the
                // earlier code remains stored.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(PREF_ACTIVATE_CODE, generatedCode);
                if (editor.commit()) {
                    LicenseLogger.log(TAG, "激活码生成并保存成功");
                } else {
                    LicenseLogger.log(TAG, "激活码保存失败");
                }
            }

            LicenseLogger.log(TAG, "生成激活码失败");
        }

        LicenseLogger.log(TAG, "现有激活码验证成功");

        return authenResult;
    }
}
