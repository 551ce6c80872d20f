/*
 * A message template part stored as a plain string-keyed map, so unknown keys are kept alongside
 * the named ones. The typed getters read through a private get, which casts the value and returns
 * null instead of throwing when the type does not match. The setters go through set, which ignores
 * null, so a setter never stores or removes a null entry.
 */
package com.galvavik.themeservice.domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MessagePart extends HashMap<String,Object> {
    /**
     * Pipe-delimited names of the keys that have their own accessors; MessageResolver treats any
     * other key as an extra attribute.
     */
    public static final String FIX_PROPERTIES = "|seq|type|style|url|images|nestedParts|value|";
    private static final long serialVersionUID = -5199568698180418606L;

    public MessagePart() {
        super();
    }

    public List<MessagePart> getNestedParts() {
        List<?> parts = get("nestedParts" , List.class);
        if (parts == null) {
            return null;
        }
        // Each element is copied into a new MessagePart, so putting keys into a returned part does
        // not change the stored maps.
        return parts.stream().map(i -> new MessagePart((Map) i)).collect(Collectors.toList());
    }
    
    public MessagePart(Map<String, Object> map) {
        super();
        putAll(map);
    }
    private <T> T get(String key, Class<T> clazz) {
        try {
            // Class.cast checks only the outer type. For example, a Long stored under seq yields
            // null, and a List of any element type passes as List<String>.
            return clazz.cast(get(key));
        }
        catch (Exception e) {
            return null;
        }
    }

    private <T> void set(String key, T value) {
        if(value!=null) {
            this.put(key, value);
        }
    }
    
    public String getFaceDetection(){
        return get("faceDetection" , String.class);
    }

    /**
     * Image urls are read from the images key.
     */
    public List<String> getImages() {
        return get("images" , List.class);
    }

    public Integer getSeq() {
        return get("seq" , Integer.class);
    }

    public String getStyle() {
        return get("style" , String.class);
    }

    public String getType() {
        return get("type" , String.class);
    }

    public String getUrl() {
        return get("url" , String.class);
    }

    public String getValue() {
        return get("value" , String.class);
    }
    
    public void setFaceDetection(String faceDetection){
        set("faceDetection", faceDetection);
    }

    public void setImages(List<String> images) {
        set("images", images);
    }

    public void setNestedParts(List<MessagePart> nestedParts) {
        set("nestedParts", nestedParts);
    }

    public void setSeq(Integer seq) {
        set("seq", seq);
    }

    public void setStyle(String style) {
        set("style", style);
    }

    public void setType(String type) {
        set("type", type);
    }

    public void setUrl(String url) {
        set("url", url);
    }

    public void setValue(String value) {
        set("value", value);
    }

}
