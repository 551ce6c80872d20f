package config;

import java.util.ArrayList;
import java.util.List;

/**
 * Which businesses may have their image URLs adjusted for the CDN (config key APM_ADJUSTER).
 */
public class AdjusterConfig {
    public List<String> bizIds = new ArrayList<>();

    public boolean isBizEnabled(String bizId) {
        return bizId != null && bizIds.contains(bizId);
    }
}
