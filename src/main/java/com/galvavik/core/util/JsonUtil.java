/*
 * Wraps one shared Jackson ObjectMapper in static helpers that turn objects into JSON text and
 * back, including nested generic types built from a flat list of classes. The mapper is built once
 * when the class loads, and every method goes through it. Failures are logged, not thrown: reading
 * returns null and writing returns an empty string.
 */
package com.galvavik.core.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonUtil {
    
    private static final Logger logger = LoggerFactory.getLogger(JsonUtil.class);
    
    /**
     * Package-visible and shared by all calls; its settings are fixed in createDefaultMapper.
     */
    final static ObjectMapper defaultObjectMapper = createDefaultMapper();

    private static ObjectMapper createDefaultMapper() {
        final ObjectMapper result = new ObjectMapper();
        
        // Null fields are left out of the output, unknown input properties are ignored instead of
        // failing the read, and raw control characters inside JSON strings are accepted.
        result.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        result.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        result.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
        
        return result;
    }

    public static <T> T fromJson(String objectStr, Class<T> clazz) {
        T result = null;
        // Null or empty input returns null without parsing; a parse error also returns null, so
        // callers cannot tell the two cases apart.
        if (objectStr != null && objectStr.length() != 0) {
            try {
                result = defaultObjectMapper.readValue(objectStr, clazz);
            } catch (Exception e) {
                logger.error("fromJson error ex", e);
            }
        }
        return result;
    }
    
    /**
     * Builds a type from a flat class list: the first N entries fill collectionClass's N type
     * parameters in order, and the type arguments of any generic entry are taken from the entries
     * after those N, in order. Example: (Map.class, String.class, List.class, Integer.class) gives
     * N=2; String has no parameters, List takes index 2, so the result is Map<String,
     * List<Integer>>. Too few entries throw ArrayIndexOutOfBoundsException.
     */
    public static JavaType getCollectionType(Class<?> collectionClass,Class<?>... paramClasses) {  
        //共有多少泛型 
    	int typeArrayLength = collectionClass.getTypeParameters().length;
        JavaType[] params = new JavaType[typeArrayLength];
        //下一个待取用的参数类下标,泛型参数自身的类型参数排在前typeArrayLength个之后
        int constructedCount = typeArrayLength;
        for (int i = 0; i < typeArrayLength; i++) {
        	int length=paramClasses[i].getTypeParameters().length;
        	if(length==0)
        		params[i]=defaultObjectMapper.getTypeFactory().constructType(paramClasses[i]);
    		else{
    			Class<?>[] classArray=new Class[length];
    			for(int count=0;count<length;count++,constructedCount++)
    				classArray[count]=paramClasses[constructedCount];
    			// Nested arguments are plain classes, so only two levels of generics can be
    			// described.
    			params[i]=defaultObjectMapper.getTypeFactory().constructParametricType(paramClasses[i], classArray);
    		}
        }
        return defaultObjectMapper.getTypeFactory().constructParametricType(collectionClass, params);
    }  

    public static String toJson(Object obj) {
    	// A null object gives null, while a serialization failure gives "", so the two results
    	// differ.
    	if (obj == null){
    		return null;
    	}
		String jsonStr = null;
		try {
			jsonStr = defaultObjectMapper.writeValueAsString(obj);
		} catch (Exception e) {
			logger.error("toJson error ex", e);
			jsonStr = "";
		}
		return jsonStr;
	}
    
    public static <T> T fromJson(String objectStr, Class<T> collectionClass, Class<?>... paramClasses) {
        T result = null;
        if (objectStr != null && objectStr.length() != 0) {
            try {
                // Same empty-input and error handling as the single-class fromJson; for example
                // (json, List.class, Foo.class) reads a List<Foo>.
                result = defaultObjectMapper.readValue(objectStr, getCollectionType(collectionClass, paramClasses));
            } catch (Exception e) {
                logger.error("fromJson error ex", e);
            }
        }
        return result;
    }
}
