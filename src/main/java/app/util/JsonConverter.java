package app.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns org.json values into Gson elements, so they nest in a request body as JSON rather than
 * as text. Null stays null.
 */
public class JsonConverter {

    public static JsonArray toJsonArray(JSONArray array) {
        return array == null ? null : JsonParser.parseString(array.toString()).getAsJsonArray();
    }

    public static JsonObject toJsonObject(JSONObject object) {
        return object == null ? null : JsonParser.parseString(object.toString()).getAsJsonObject();
    }
}
