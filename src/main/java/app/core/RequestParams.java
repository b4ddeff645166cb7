/*
 * Collects request fields in a map and serializes them into a JSON request body. Callers chain put
 * methods, then call toRequestBody or its aliases buildRequestBody and build. That method first
 * turns org.json values into Gson trees, then skips entries with empty keys or values, and maps
 * each remaining value to the matching JSON type. addCommonParams adds device, app and session
 * fields read from AppState.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import util.StringUtils;
import utils.AppUtils;
import app.util.JsonConverter;
import utils.DeviceUtils;
import utils.MetaDataUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestParams {
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType formMediaType = MediaType.parse("multipart/form-data");
    /**
     * A HashMap, so JSON key order is unspecified and a repeated key keeps its last value.
     */
    public HashMap<String, Object> params = new HashMap<>();

    /**
     * Writes into the params argument, not into this object. An empty userId, network type or SSID
     * is left out, and putString drops any other empty value. "screen" joins width and height,
     * e.g. "1080x2340", or "0x0" if never stored. clientTime is in seconds: 12345678 ms gives
     * 12345.
     */
    public void addCommonParams(RequestParams params, Context context) {
        if (!TextUtils.isEmpty(AppState.getInstance().getUserId())) {
            params.putString("userId", AppState.getInstance().getUserId());
        }
        params.putString("deviceId", AppState.getInstance().getDeviceId());
        params.putString("sdk", "android");
        params.putString("appVersion", AppUtils.getVersionName(context));
        params.putLong("clientTime", System.currentTimeMillis() / 1000);
        if (!StringUtils.isEmpty(AppState.getInstance().getNetworkType())) {
            params.putString("netType", AppState.getInstance().getNetworkType());
        }
        if (!StringUtils.isEmpty(AppState.getInstance().getSsidName())) {
            params.putString("wifi", AppState.getInstance().getSsidName());
        }
        params.putString("screen", AppState.getInstance().getScreenWidth() + "x" + AppState.getInstance().getScreenHeight());
        params.putString("os", "android");
        params.putString("osVersion", DeviceUtils.getOsVersion());
        params.putString("mfrs", DeviceUtils.getManufacturer());
        params.putString("model", DeviceUtils.getModel());
        params.putString("appChannel", MetaDataUtils.getMetaData(context, "UMENG_CHANNEL"));
    }

    public RequestBody toRequestBody() {
        JsonObject jsonObject = new JsonObject();

        // Must run before the loop so org.json values become nested JSON instead of String.valueOf
        // text.
        resolveJsonValues(params);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (!isValidEntry(entry)) continue;

            String key = entry.getKey();
            Object value = entry.getValue();

            // JsonElement is tested first. Any type not matched falls through to String.valueOf,
            // so a list is sent as its toString text.
            if (value instanceof JsonElement) jsonObject.add(key, (JsonElement) value);
            else if (value instanceof Number) jsonObject.addProperty(key, (Number) value);
            else if (value instanceof Boolean) jsonObject.addProperty(key, (Boolean) value);
            else if (value instanceof Character) jsonObject.addProperty(key, (Character) value);
            else jsonObject.addProperty(key, String.valueOf(value));
        }

        String json = jsonObject.toString();
        return RequestBody.create(jsonMediaType, json);
    }

    public RequestBody buildRequestBody() {
        return toRequestBody();
    }

    public RequestBody build() {
        return toRequestBody();
    }

    public final void resolveJsonValues(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        // Putting a new value under a key that already exists does not structurally change the
        // HashMap, so replacing values while iterating its entry set is allowed.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof JSONArray) {
                params.put(entry.getKey(), JsonConverter.toJsonArray((JSONArray) entry.getValue()));
            } else if (entry.getValue() instanceof JSONObject) {
                params.put(entry.getKey(), JsonConverter.toJsonObject((JSONObject) entry.getValue()));
            }
        }
    }

    /**
     * Rejects null entries, empty keys, null values and values whose toString is empty. An empty
     * JsonArray prints "[]", so it is still sent, while "" is dropped.
     */
    public boolean isValidEntry(Map.Entry<String, Object> entry) {
        if (entry == null) {
            return false;
        }

        // key不能为空
        if (TextUtils.isEmpty(entry.getKey())) {
            return false;
        }
        // value不能为空
        if (entry.getValue() == null || TextUtils.isEmpty(entry.getValue().toString())) {
            return false;
        }
        return true;
    }

    public RequestParams putDouble(String key, double value) {
        params.put(key, value);
        return this;
    }

    public RequestParams putInt(String key, int value) {
        params.put(key, value);
        return this;
    }

    public RequestParams putLong(String key, long value) {
        params.put(key, value);
        return this;
    }

    /**
     * A null array becomes an empty one, so the key is still sent as [].
     */
    public RequestParams putJsonArray(String key, JsonArray array) {
        params.put(key, array != null ? array : new JsonArray());
        return this;
    }

    public RequestParams putJsonObject(String key, JsonObject object) {
        params.put(key, object != null ? object : new JsonObject());
        return this;
    }

    /**
     * Unlike put, this ignores an empty key or value, so any earlier value under that key is kept.
     */
    public RequestParams putString(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return this;
        }
        params.put(key, value);
        return this;
    }

    public RequestParams put(String key, String value) {
        // Stored as given, null or empty included; toRequestBody drops such entries when sending.
        params.put(key, value);
        return this;
    }

    public RequestParams putArray(String key, JSONArray array) {
        return putJsonArray(key, JsonConverter.toJsonArray(array));
    }


    public RequestParams putBoolean(String key, boolean value) {
        params.put(key, value);
        return this;
    }
}
