/*
 * of creates the instance, walks its class chain and asks convert for each field's value; convert
 * returns null to mean "leave the default", and isNumberType decides when a string may be parsed
 * as a number.
 */
package com.alsania.resource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Builds one row object of a resource list (a map of field values, as the resource package holds
 * it): each non-static field of the class and its superclasses takes the map value of the same
 * name. Numbers, booleans and strings are converted to the field's type; a missing or
 * unconvertible value leaves the field at its default.
 */
public class MessageDataParse {

    public static <T> T of(Map<?, ?> map, Class<T> clz) {
        try {
            // Needs a no-argument constructor, and a private one is allowed; without one, the
            // NoSuchMethodException is rethrown as IllegalArgumentException.
            Constructor<T> constructor = clz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            if (map == null) {
                return object;
            }
            // Starts at clz, so when a subclass and its superclass both declare a field of one
            // name, both get the same map value.
            for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Final fields are skipped as well as static ones, so they keep what the
                    // constructor set.
                    if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                        continue;
                    }
                    Object value = convert(map.get(field.getName()), field.getType());
                    // null means missing or unconvertible; skipping it matters for primitive
                    // fields, which field.set cannot set to null.
                    if (value != null) {
                        field.setAccessible(true);
                        field.set(object, value);
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot build " + clz.getName() + " from a resource row", e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                // Any nonzero int value is true: 2 gives true, but 0.5 gives false because
                // intValue cuts it to 0.
                return ((Number) value).intValue() != 0;
            }
            String s = value.toString().trim();
            // Only "true" in any case, or "1", counts as true; "yes" or "0" give false, not null.
            return "true".equalsIgnoreCase(s) || "1".equals(s);
        }
        Number number;
        if (value instanceof Number) {
            number = (Number) value;
        } else if (value instanceof String && isNumberType(type)) {
            try {
                // A string such as " 12.9 " becomes 12.9 and then 12 for an int field; text like
                // "abc" leaves the field unset.
                number = Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            return type.isInstance(value) ? value : null;
        }
        if (type == int.class || type == Integer.class) {
            // intValue wraps: a Long of 4294967297 gives 1.
            return number.intValue();
        } else if (type == long.class || type == Long.class) {
            return number instanceof Double ? (long) number.doubleValue() : number.longValue();
        } else if (type == double.class || type == Double.class) {
            return number.doubleValue();
        } else if (type == float.class || type == Float.class) {
            return number.floatValue();
        } else if (type == short.class || type == Short.class) {
            return number.shortValue();
        } else if (type == byte.class || type == Byte.class) {
            return number.byteValue();
        }
        // Reached for a Number and a non-numeric type; an Object field takes the Number as is,
        // while a char field gets null.
        return type.isInstance(value) ? value : null;
    }

    private static boolean isNumberType(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == double.class || type == Double.class || type == float.class || type == Float.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
    }
}
