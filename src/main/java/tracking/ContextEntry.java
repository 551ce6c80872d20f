/*
 * Holds one named group of context key-value pairs; ContextTracker stacks these, one per page, and
 * merges them.
 */
package tracking;

import java.util.HashMap;

public class ContextEntry {

    private String name;
    private HashMap<String, String> values;


    public String getName() {

        return name;
    }


    public HashMap<String, String> getValues() {

        return values;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }
}
