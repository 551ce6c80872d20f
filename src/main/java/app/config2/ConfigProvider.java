/*
 * Read-only view of a configuration: its name, mode, Context and key-to-value lookup.
 */
package app.config2;

import android.content.Context;

public interface ConfigProvider {
    String getName();
    String resolve(String k);
    Mode getMode();
    Context getContext();
}
