/*
 * Holds one event's fields until PerformanceLogger logs it through toString. Callers fill the
 * extra parameters through the map that getExtParams returns.
 */
package perf;

import java.util.HashMap;
import java.util.Map;

/**
 * One performance event: its type, sub-type, level and extra parameters.
 */
public class PerformanceLog {
    private String type;
    private String subType;
    private int level;
    private final Map<String, String> extParams = new HashMap<>();

    public void setType(String type) {
        this.type = type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * This is the live map, so entries put into it become part of the event.
     */
    public Map<String, String> getExtParams() {
        return extParams;
    }

    @Override
    public String toString() {
        // Fields that were never set print as "null" and level as 0.
        return "PerformanceLog{type=" + type + ", subType=" + subType + ", level=" + level
                + ", extParams=" + extParams + "}";
    }
}
