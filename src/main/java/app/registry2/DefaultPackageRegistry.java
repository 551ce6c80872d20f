/*
 * Resolves keys from one installed package's manifest meta-data, loading the Bundle through
 * PackageManager on the first resolve and reusing it after that. Name, mode and context are fixed
 * at construction.
 */
package app.registry2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.config2.Mode;
import app.registry.PackageRegistry;

/**
 * The settings of one installed package: its manifest meta-data, read once.
 */
public class DefaultPackageRegistry extends PackageRegistry {
    private final Context context;
    private final String packageName;
    private Bundle metaData;

    public DefaultPackageRegistry(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public String getName() {
        return packageName;
    }

    @Override
    public synchronized String resolve(String key) {
        // The check and the load both run under the method's lock, so concurrent first calls load
        // the meta-data only once.
        if (metaData == null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                // A package without meta-data gets an empty Bundle, so later calls skip the lookup
                // and return null for every key.
                metaData = info.metaData != null ? info.metaData : new Bundle();
            } catch (PackageManager.NameNotFoundException e) {
                // metaData stays null on this path, so the next resolve asks PackageManager again.
                return null;
            }
        }
        Object value = metaData.get(key);
        // Non-string entries, such as an integer meta-data value, come back as their
        // String.valueOf text.
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public Mode getMode() {
        return Mode.NONE;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
