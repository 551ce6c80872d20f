/*
 * Gets the device OAID through MdidSdkHelper and stores it in SystemInfo. initOaid loads a
 * certificate from assets at most once per instance, sets a timeout and starts the SDK with this
 * object as listener. After that, the SDK, or initOaid itself for the listed codes, calls
 * onSupport, which copies the OAID from the supplier into SystemInfo.
 */
package app.common;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.alsania.domain.SystemInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OaidListener implements IIdentifierListener {
    private final OaidCallback callback;
    private boolean certInitialized = false;
    public boolean sdkEnabled = true;

    public interface OaidCallback {
    }

    public OaidListener(OaidCallback callback) {
        int sdkVersionCode = MdidSdkHelper.SDK_VERSION_CODE;
        this.callback = callback;
    }

    /**
     * Reads an asset as text, ending every line with a newline. Returns an empty string if the
     * asset cannot be opened or read.
     */
    public static String readAssetText(Context context, String path) {
        try {
            InputStream is = context.getAssets().open(path);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            while((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            return "";
        }
    }

    public void initOaid(Context davContext, boolean isReadImei, boolean isReadOaid, boolean isReadAndroidId) {
        // certInitialized keeps the result of InitCert, so a later call reads the certificate
        // again only if the last attempt returned false or threw.
        if (!certInitialized) {
            try {
                String certStr = readAssetText(davContext, "com.drameren.ui.cert.pem");
                certInitialized = MdidSdkHelper.InitCert(davContext, certStr);
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        try {
            // Each SDK call is wrapped in catch (Error), so Errors it throws are printed and
            // initOaid carries on.
            MdidSdkHelper.setGlobalTimeout(5000L);
        } catch (Error e){
            e.printStackTrace();
        }
        // Stays 0 if InitSdk throws an Error, and 0 matches none of the codes checked below.
        int errCode = 0;
        try {
            errCode = MdidSdkHelper.InitSdk(davContext, sdkEnabled, isReadImei, isReadOaid, isReadAndroidId, this);
        } catch (Error e) {
            e.printStackTrace();
        }
        IdSupplier mIdSupplier = new IdSupplierImpl();

        // 以下错误码直接以空结果回调
        if (errCode == 1008616) {
            onSupport(mIdSupplier);
        } else if (errCode == 1008612) {
            onSupport(mIdSupplier);
        } else if (errCode == 1008613) {
            onSupport(mIdSupplier);
        } else if (errCode == 1008611) {
            onSupport(mIdSupplier);
        } else if (errCode == 1008615) {
            onSupport(mIdSupplier);
        } else if (errCode != 1008614 && errCode != 1008610) {
            new StringBuilder().append("getDeviceIds: unknown code: ").append(errCode).toString();
        }
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        if (idSupplier == null) {
            return;
        }
        idSupplier.isSupported();
        idSupplier.isLimited();
        String oaid = idSupplier.getOAID();

        SystemInfo.getShareSystem().setOaId(oaid);
    }

}
