// Stand-in for Firebase Realtime Database that reads the database tree from a local JSON file.
package com.google.firebase.database;

import org.json.JSONObject;

/**
 * The value of one node: a JSONObject for an inner node, the JSON value for a leaf, or null when
 * the node is absent.
 */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String key) {
        Object child = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
        return new DataSnapshot(JSONObject.NULL.equals(child) ? null : child);
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(value);
    }
}
