package com.soul.sdk.utils.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game SDK framework's JSON object: org.json without checked exceptions, and
 * null for a missing nested object.
 */
public class KJSONObject {
    private final JSONObject mJson;

    public KJSONObject(String json) throws JSONException {
        this(new JSONObject(json));
    }

    private KJSONObject(JSONObject json) {
        mJson = json;
    }

    public static KJSONObject createJsonObject() {
        return new KJSONObject(new JSONObject());
    }

    public KJSONObject getJSONObject(String key) {
        JSONObject json = mJson.optJSONObject(key);
        return json == null ? null : new KJSONObject(json);
    }

    public String optString(String key) {
        return mJson.optString(key);
    }

    public String optString(String key, String defaultValue) {
        return mJson.optString(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return mJson.optString(key, defaultValue);
    }

    public KJSONObject put(String key, Object value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return mJson.toString();
    }
}
