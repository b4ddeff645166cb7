/*
 * Part of the stand-in for the mall server (see MallServer): routes each request by method and
 * path pattern to one small handler, and turns the handler's result or ApiError into the HTTP
 * answer. Patterns are paths whose segments may be "{name}" (one segment) or, last, "**" (the
 * rest); where several patterns match, the one with more literal segments wins
 * ("/goods/classify" before "/goods/{id}").
 */
package mallserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class Router {

    /**
     * Answers one request. The result is sent as it is when it is a MockResponse, otherwise as a
     * JSON body with status 200 (a JsonElement as it is, any other object through Gson).
     * Throwing ApiError sends an error answer.
     */
    public interface Handler {
        Object handle(Exchange ex) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final List<Route> routes = new ArrayList<>();

    public Router get(String pattern, Handler handler) {
        return add("GET", pattern, handler);
    }

    public Router post(String pattern, Handler handler) {
        return add("POST", pattern, handler);
    }

    public Router put(String pattern, Handler handler) {
        return add("PUT", pattern, handler);
    }

    public Router delete(String pattern, Handler handler) {
        return add("DELETE", pattern, handler);
    }

    public Router add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
        return this;
    }

    /** "METHOD pattern" of every route, in the order added. */
    public List<String> routes() {
        List<String> list = new ArrayList<>();
        for (Route route : routes) {
            list.add(route.method + " " + route.pattern);
        }
        return Collections.unmodifiableList(list);
    }

    MockResponse dispatch(MallServer server, RecordedRequest request) {
        List<String> segments = new ArrayList<>();
        for (String segment : request.getRequestUrl().pathSegments()) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        Route best = null;
        Map<String, String> bestParams = null;
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> params = route.match(segments);
            if (params == null) {
                continue;
            }
            pathKnown = true;
            if (route.method.equals(request.getMethod()) && (best == null || route.score > best.score)) {
                best = route;
                bestParams = params;
            }
        }
        try {
            if (best == null) {
                String what = request.getMethod() + " " + request.getRequestUrl().encodedPath();
                throw pathKnown ? new ApiError(405, ApiError.METHOD_NOT_ALLOWED, what + " 不支持")
                        : ApiError.notFound(what);
            }
            Exchange exchange = new Exchange(server, request, bestParams);
            Object result;
            synchronized (server.state()) {
                result = best.handler.handle(exchange);
            }
            if (result instanceof MockResponse) {
                return (MockResponse) result;
            }
            return json(200, result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        } catch (ApiError e) {
            return json(e.status, e.body());
        } catch (Exception e) {
            e.printStackTrace();
            return json(500, new ApiError(500, ApiError.SERVER_ERROR, String.valueOf(e)).body());
        }
    }

    static MockResponse json(int status, JsonElement body) {
        return new MockResponse()
                .setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(body));
    }

    static List<String> split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    private static final class Route {
        final String method;
        final String pattern;
        final Handler handler;
        final List<String> segments;
        final int score;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
            this.segments = split(pattern);
            int s = 0;
            for (String segment : segments) {
                s += segment.equals("**") ? 0 : segment.startsWith("{") ? 1 : 2;
            }
            this.score = s;
        }

        /** Path variables when the path matches, else null. */
        Map<String, String> match(List<String> path) {
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < segments.size(); i++) {
                String segment = segments.get(i);
                if (segment.equals("**")) {
                    params.put("**", String.join("/", path.subList(Math.min(i, path.size()), path.size())));
                    return params;
                }
                if (i >= path.size()) {
                    return null;
                }
                if (segment.startsWith("{") && segment.endsWith("}")) {
                    params.put(segment.substring(1, segment.length() - 1), path.get(i));
                } else if (!segment.equals(path.get(i))) {
                    return null;
                }
            }
            return segments.size() == path.size() ? params : null;
        }
    }
}
