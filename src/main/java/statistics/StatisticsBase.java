package statistics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * One statistics event of the multimedia cache: collect() gathers its counts and parameters and
 * records the event, here in the log under its code and name.
 */
public abstract class StatisticsBase {
    private Map<String, String> lastParams;

    public abstract String getStatCode();

    public abstract String getStatName();

    public abstract String getSubKey();

    public abstract String getFileCount();

    public abstract String getDirCount();

    protected abstract void putParams(Map<String, String> paramMap);

    public void collect() {
        Map<String, String> params = new HashMap<>();
        params.put("subKey", getSubKey());
        params.put("fileCount", getFileCount());
        params.put("dirCount", getDirCount());
        putParams(params);
        lastParams = params;
        Log.i("Statistics", getStatCode() + " " + getStatName() + " " + params);
    }

    /** The parameters of the last collect(), or null before one. */
    public Map<String, String> getLastParams() {
        return lastParams;
    }
}
