/*
 * Reads JSON values without throwing: "" for a missing string, 0 or a given default for an int,
 * and an empty array for a missing array.
 */
package com.jalmezo.platform.common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 取值, 缺少时返回默认值
 */
public class DALJSONHelper {

    public static String getString(JSONObject object, String key) {
        return object.optString(key, "");
    }

    public static int getInt(JSONObject object, String key) {
        return object.optInt(key, 0);
    }

    public static int getInt(JSONObject object, String key, int def) {
        return object.optInt(key, def);
    }

    /** 缺少时返回空数组 */
    public static JSONArray getJSONArray(JSONObject object, String key) {
        JSONArray array = object.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    /**
     * optJSONObject gives null for an index out of range or an element that is not an object.
     */
    public static JSONObject getJSONObject(JSONArray array, int index) {
        return array.optJSONObject(index);
    }
}
