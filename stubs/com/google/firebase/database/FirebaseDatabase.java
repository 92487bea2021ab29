/*
 * Stand-in for the Firebase Realtime Database client, which no registry reached here serves.
 * The server is not rebuilt: the client keeps the database as a tree of values in memory, first
 * read from the JSON file named by the system property "firebase.database.file" (the build sets it
 * to stubs/database.json). Writes land in that tree and reach the listeners of their path.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    public static final String DATA_FILE_PROPERTY = "firebase.database.file";

    private static FirebaseDatabase sInstance;

    private final String mDataFile;
    private final Map<String, Object> mRoot = new TreeMap<>();
    private String mLoadError;
    private final List<Map.Entry<DatabaseReference, ValueEventListener>> mListeners = new ArrayList<>();
    private long mLastPushTime;
    private int mPushCounter;

    /**
     * One instance for the data file named now; naming another file gives a fresh tree.
     */
    public static synchronized FirebaseDatabase getInstance() {
        String dataFile = System.getProperty(DATA_FILE_PROPERTY);
        if (sInstance == null || !Objects.equals(dataFile, sInstance.mDataFile))
            sInstance = new FirebaseDatabase(dataFile);
        return sInstance;
    }

    private FirebaseDatabase(String dataFile) {
        mDataFile = dataFile;
        if (dataFile == null) {
            mLoadError = "No database file: the system property " + DATA_FILE_PROPERTY + " is not set";
            return;
        }
        try {
            String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
            mRoot.putAll(fromJson(new JSONObject(text)));
        } catch (Exception e) {
            mLoadError = "Cannot read the database file " + dataFile + ": " + e;
        }
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    private static Map<String, Object> fromJson(JSONObject json) {
        Map<String, Object> map = new TreeMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof JSONObject)
                map.put(key, fromJson((JSONObject) value));
            else if (value != JSONObject.NULL)
                map.put(key, value);
        }
        return map;
    }

    /**
     * Turns a value into what the tree holds: leaves as they are, maps copied, and any other
     * object as a map of its non-null fields by name.
     */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean)
            return value;
        Map<String, Object> map = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                map.put(String.valueOf(entry.getKey()), toTree(entry.getValue()));
            return map;
        }
        try {
            for (Class<?> type = value.getClass(); type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
                        continue;
                    field.setAccessible(true);
                    Object fieldValue = field.get(value);
                    if (fieldValue != null)
                        map.put(field.getName(), toTree(fieldValue));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot store " + value.getClass().getName(), e);
        }
        return map;
    }

    synchronized Object read(String path) {
        Object node = mRoot;
        for (String name : path.split("/")) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<?, ?>) node).get(name);
        }
        return toTree(node);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        Map<String, Object> parent = mRoot;
        String[] names = path.split("/");
        for (int i = 0; i < names.length - 1; i++) {
            Object child = parent.get(names[i]);
            if (!(child instanceof Map)) {
                child = new TreeMap<String, Object>();
                parent.put(names[i], child);
            }
            parent = (Map<String, Object>) child;
        }
        Object stored = toTree(value);
        if (stored == null)
            parent.remove(names[names.length - 1]);
        else
            parent.put(names[names.length - 1], stored);
        for (Map.Entry<DatabaseReference, ValueEventListener> listener : mListeners) {
            String listened = listener.getKey().getPath();
            if (path.equals(listened) || path.startsWith(listened + "/"))
                dispatch(listener);
        }
    }

    /**
     * The listener stays attached: it gets the path's value now and after every later write at
     * or under that path, always on the main thread.
     */
    synchronized void listen(DatabaseReference reference, ValueEventListener listener) {
        Map.Entry<DatabaseReference, ValueEventListener> entry = new AbstractMap.SimpleImmutableEntry<>(reference, listener);
        mListeners.add(entry);
        dispatch(entry);
    }

    /**
     * A removed listener hears nothing more, not even what was on its way to it.
     */
    synchronized void stopListening(ValueEventListener listener) {
        for (Iterator<Map.Entry<DatabaseReference, ValueEventListener>> entries = mListeners.iterator(); entries.hasNext(); )
            if (entries.next().getValue() == listener)
                entries.remove();
    }

    private synchronized boolean isListening(Map.Entry<DatabaseReference, ValueEventListener> entry) {
        return mListeners.contains(entry);
    }

    private void dispatch(final Map.Entry<DatabaseReference, ValueEventListener> entry) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DatabaseReference reference = entry.getKey();
                if (!isListening(entry))
                    return;
                if (mLoadError != null)
                    entry.getValue().onCancelled(new DatabaseError(mLoadError));
                else
                    entry.getValue().onDataChange(new DataSnapshot(reference.getKey(), read(reference.getPath())));
            }
        });
    }

    /**
     * Keys that sort in the order they were made, as the server's do.
     */
    synchronized String newKey() {
        long now = System.currentTimeMillis();
        mPushCounter = now == mLastPushTime ? mPushCounter + 1 : 0;
        mLastPushTime = now;
        return String.format("-%013d%04d", now, mPushCounter);
    }
}
