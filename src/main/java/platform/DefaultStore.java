package platform;

import app.config2.ConfigHolder;

/**
 * The default ConfigHolder, ConfigHolder.DEFAULT.
 */
public class DefaultStore extends ConfigHolder {
}
