package app.request;

import java.util.HashMap;

/**
 * The extras map is kept by reference, so callers and TaskManager share and mutate the same map.
 */
public class TaskParams {

    /**
     * params must not be null, because TaskManager.execute writes into it.
     */
    @SuppressWarnings("unchecked")
    public TaskParams(int id, HashMap<?, ?> params) {
        this.id = id;
        // Callers build the extras as HashMap<Object, Object> or HashMap<String, Object>; both
        // hold String keys, so they are used as one map type.
        this.extras = (HashMap<Object, Object>) params;
    }

    private HashMap<Object, Object> extras;

    public HashMap<Object, Object> getExtras() {
        return extras;
    }

    private int id;

    public int getId() {
        return id;
    }


}
