package app.request;

import java.util.HashMap;

/**
 * The extras map is kept by reference, so callers and TaskManager share and mutate the same map.
 */
public class TaskParams {

    /**
     * params must not be null, because TaskManager.execute writes into it.
     */
    public TaskParams(int id, HashMap<Object, Object> params) {
        this.id = id;
        this.extras = params;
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
