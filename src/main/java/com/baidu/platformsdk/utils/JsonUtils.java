package com.baidu.platformsdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads fields of a server answer; each gives null when the key is absent or JSON null.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static String getString(JSONObject json, String key) {
        Object value = json.opt(key);
        // JSONObject.NULL is a real object, so it is tested apart; any other value, a number too,
        // becomes its toString text.
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    /**
     * Also null when the value is not a number.
     */
    public static Number getNumber(JSONObject json, String key) {
        Object value = json.opt(key);
        // A numeric string such as "5" gives null here, not 5.
        return value instanceof Number ? (Number) value : null;
    }

    /**
     * Also null when the value is not an array.
     */
    public static JSONArray getArray(JSONObject json, String key) {
        return json.optJSONArray(key);
    }
}
