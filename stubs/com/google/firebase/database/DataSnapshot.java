/*
 * Stand-in for the Firebase Realtime Database client's snapshot of a path; see FirebaseDatabase.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String mKey;
    private final Object mValue;

    DataSnapshot(String key, Object value) {
        mKey = key;
        mValue = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mValue instanceof Map)
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) mValue).entrySet())
                children.add(new DataSnapshot(String.valueOf(entry.getKey()), entry.getValue()));
        return children;
    }

    /**
     * A leaf as it is, or a new instance of the class, made by its no-argument constructor, with
     * its fields filled by name from the stored values.
     */
    public <T> T getValue(Class<T> valueType) {
        if (mValue == null || valueType.isInstance(mValue))
            return valueType.cast(mValue);
        if (!(mValue instanceof Map))
            throw new IllegalStateException(mKey + " holds " + mValue + ", not a " + valueType.getSimpleName());
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Class<?> type = valueType; type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    Object value = ((Map<?, ?>) mValue).get(field.getName());
                    if (value == null || Modifier.isStatic(field.getModifiers()))
                        continue;
                    field.setAccessible(true);
                    // Unlike the Firebase client, which fills only public fields or setters and
                    // throws when a stored number meets a String field, this stub sets private
                    // fields directly and turns any leaf into text.
                    field.set(object, convert(value, field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make a " + valueType.getName() + " of " + mKey, e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == String.class)
            return String.valueOf(value);
        if (type == long.class || type == Long.class)
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
        if (type == int.class || type == Integer.class)
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
        if (type == boolean.class || type == Boolean.class)
            return Boolean.valueOf(value.toString());
        return value;
    }
}
