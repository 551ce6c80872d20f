/*
 * HashMap-based Request that exposes id, roomId and uid as typed Long values under the keys "id",
 * "roomId" and "uid", while any other entry can still be put directly into the map.
 */
package com.galvavik.core.api.request;

import java.util.HashMap;

public class HashRequest extends HashMap<String, Object> implements Request {

    protected static final int DEFAULT_INITIAL_CAPACITY = 16;
    private static final long serialVersionUID = 7194864170181116245L;

    public HashRequest() {
        super(DEFAULT_INITIAL_CAPACITY);
    }

    public HashRequest(int initialCapacity) {
        super(initialCapacity);
    }



    public HashRequest(Long id, Long roomId, Long uid) {
        this(DEFAULT_INITIAL_CAPACITY, id, roomId, uid);
    }

    public HashRequest(int capacity, Long id, Long roomId, Long uid) {
        super(capacity);

        setId(id);
        setRoomId(roomId);
        setUid(uid);
    }

    /**
     * Returns null both for a missing key and for a value of another type, since the
     * ClassCastException from cast is caught.
     */
    private <T> T get(String key, Class<T> type) {

        try {
            return type.cast(get(key));
        }catch(Exception ex) {
            return null;
        }
    }

    /**
     * Null values are skipped, so a setter called with null leaves any earlier entry in place.
     */
    private <T> void set(String key, T value) {

        if(value != null) {
            put(key, value);
        }
    }

    public Long getId() {
        return get("id", Long.class);
    }

    public Long getRoomId() {
        return get("roomId", Long.class);
    }

    public Long getUid() {
        return get("uid", Long.class);
    }

    public void setId(Long id) {
        set("id", id);
    }

    public void setRoomId(Long roomId) {
        set("roomId", roomId);
    }

    public void setUid(Long uid) {
        set("uid", uid);
    }
}
