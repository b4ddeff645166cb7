package app.net.interceptor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns a failed answer into the error the caller's onError receives. The server answers a
 * failure with a non-2xx status and the body {"code": <int>, "msg": "<text>"}; the request then
 * fails with an IOException whose message is that msg, e.g. "10500,<until>" for a banned account.
 * Successful answers and error bodies without a msg pass through unchanged.
 */
public class ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (response.isSuccessful() || body == null) {
            return response;
        }
        String text = body.string();
        String message = null;
        try {
            JsonElement root = JsonParser.parseString(text);
            if (root.isJsonObject()) {
                JsonObject object = root.getAsJsonObject();
                if (object.has("msg") && !object.get("msg").isJsonNull()) {
                    message = object.get("msg").getAsString();
                }
            }
        } catch (JsonParseException e) {
            // not JSON: handled below like a body without msg
        }
        if (message != null) {
            throw new IOException(message);
        }
        // The body has been read, so the response gets a fresh copy of it.
        return response.newBuilder().body(ResponseBody.create(body.contentType(), text)).build();
    }
}
