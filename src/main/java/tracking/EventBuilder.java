/*
 * Collects one tracked event through chained calls and turns it into JSON. Every setter and alias
 * ends in one of two private writes, to the top-level fields or to the free-form parameters. A
 * later call for the same field therefore replaces the earlier value, whichever alias made it.
 * build() copies both maps into new JSON and leaves the builder unchanged, so it can build again.
 */
package tracking;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one tracked event: where it happened (category, page, module, element, name), what
 * happened (the EventAction, an operation name, a source) and its parameters. The screens use
 * both the short and the set- names; each pair fills the same field.
 */
public class EventBuilder {

    /** A built event: its fields and parameters as JSON. */
    public static class Event {
        /**
         * toJson hands out this same object, so a caller's changes to it also show in toString.
         */
        private final JSONObject json;

        Event(JSONObject json) {
            this.json = json;
        }

        public JSONObject toJson() {
            return json;
        }

        @Override
        public String toString() {
            return json.toString();
        }
    }

    /**
     * Fields and params are kept in insertion order, and a key set twice keeps its first position
     * with the newer value.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();

    public static EventBuilder create() {
        return new EventBuilder();
    }

    public static EventBuilder newBuilder() {
        return new EventBuilder();
    }

    private EventBuilder field(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public EventBuilder category(String category) {
        return field("category", category);
    }

    public EventBuilder setCategory(String category) {
        return category(category);
    }

    public EventBuilder page(String page) {
        return field("page", page);
    }

    public EventBuilder setPage(String page) {
        return page(page);
    }

    public EventBuilder module(String module) {
        return field("module", module);
    }

    public EventBuilder setModule(String module) {
        return module(module);
    }

    public EventBuilder element(String element) {
        return field("element", element);
    }

    public EventBuilder setElement(String element) {
        return element(element);
    }

    /**
     * The key written is "name", so target, setTarget and setName all fill the same field.
     */
    public EventBuilder target(String name) {
        return field("name", name);
    }

    public EventBuilder setTarget(String name) {
        return target(name);
    }

    public EventBuilder setName(String name) {
        return target(name);
    }

    public EventBuilder type(String type) {
        return field("type", type);
    }

    public EventBuilder action(EventAction action) {
        // The enum is stored by its name, for example EventAction.FlipUp as "FlipUp"; a null
        // action throws NullPointerException here.
        return field("action", action.name());
    }

    public EventBuilder setAction(EventAction action) {
        return action(action);
    }

    public EventBuilder setEventType(EventAction action) {
        return action(action);
    }

    /** The name of what was started or stopped ("Start", "Stop"). */
    public EventBuilder setAction(String operation) {
        // This overload writes "operation", while setAction(EventAction) writes "action": the
        // argument type alone picks the field.
        return field("operation", operation);
    }

    public EventBuilder eventName(String operation) {
        return setAction(operation);
    }

    public EventBuilder setOperation(String operation) {
        return setAction(operation);
    }

    public EventBuilder setSource(String source) {
        return field("source", source);
    }

    public EventBuilder setSource(EventAction source) {
        // Stores the enum name, so setSource(EventAction.Click) and setSource("Click") give the
        // same value.
        return setSource(source.name());
    }

    /**
     * Params go into their own map and end up nested under "params", so a param key never
     * overwrites a top-level field.
     */
    public EventBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public EventBuilder putParam(String key, Object value) {
        return put(key, value);
    }

    public EventBuilder param(String key, Object value) {
        return put(key, value);
    }

    public EventBuilder addParam(String key, Object value) {
        return put(key, value);
    }

    public Event build() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                // org.json drops a key whose value is null and throws JSONException for a
                // non-finite number; that exception comes out below as IllegalArgumentException.
                json.put(e.getKey(), e.getValue());
            }
            JSONObject p = new JSONObject();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                p.put(e.getKey(), e.getValue());
            }
            // "params" is always present, as {} when no parameter was added.
            json.put("params", p);
            // The time is taken when build runs, not when the fields were set, so two builds of
            // one builder carry different times.
            json.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return new Event(json);
    }
}
