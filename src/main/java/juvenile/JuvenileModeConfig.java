package juvenile;

import com.alsania.resource.ResourceManager;

/** Whether youth mode is offered; the server's resource constants can switch it off. */
public class JuvenileModeConfig {

    /** On by default: only the exact string "false" turns it off, as with the other switches. */
    public static boolean isEnabled() {
        return !"false".equals(ResourceManager.getResourceString("constants", "key", "system.juvenile.mode.enable", "value"));
    }
}
