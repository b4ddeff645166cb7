/*
 * Part of the stand-in for the mall server (see MallServer): one REST request as a handler sees
 * it, with its path variables, query, JSON body and the user behind its token.
 */
package mallserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

public final class Exchange {
    public final MallServer server;
    public final MallState state;
    public final RecordedRequest request;
    public final HttpUrl url;
    private final Map<String, String> pathParams;
    private JsonObject body;

    Exchange(MallServer server, RecordedRequest request, Map<String, String> pathParams) {
        this.server = server;
        this.state = server.state();
        this.request = request;
        this.url = request.getRequestUrl();
        this.pathParams = pathParams;
    }

    /** A {name} segment of the route pattern. */
    public String path(String name) {
        return pathParams.get(name);
    }

    /** A query parameter, or null when absent. */
    public String query(String name) {
        return url.queryParameter(name);
    }

    public int queryInt(String name, int fallback) {
        String value = query(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: " + name);
        }
    }

    /** The JSON object body (RequestParams sends one flat object); empty when there is none. */
    public JsonObject body() {
        if (body == null) {
            String text = request.getBody().clone().readUtf8();
            JsonElement parsed = text.trim().isEmpty() ? null : JsonParser.parseString(text);
            body = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        }
        return body;
    }

    /** A body field as text, or null when absent or JSON null. */
    public String bodyString(String name) {
        JsonElement value = body().get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The bare token from "Authorization: Bearer <token>", or null. */
    public String token() {
        String header = request.getHeader("Authorization");
        if (header == null) {
            return null;
        }
        return header.startsWith("Bearer ") ? header.substring("Bearer ".length()).trim() : header.trim();
    }

    /** The logged-in user, or null for a guest or an unknown token. */
    public MallState.User user() {
        return state.userByToken(token());
    }

    /** The logged-in user; a guest gets HTTP 401. */
    public MallState.User requireUser() {
        MallState.User user = user();
        if (user == null) {
            throw ApiError.notLoggedIn();
        }
        return user;
    }

    /** Absolute URL of a file under the static prefix, e.g. "img/tab/index.png". */
    public String staticUrl(String file) {
        return server.staticUrl() + file;
    }

    /**
     * Where a link of the given jump type points: type 1 is a web page (a relative one is a page
     * under the static prefix), any other type is a native route and stays as it is.
     */
    public String link(int type, String page) {
        return server.link(type, page);
    }
}
