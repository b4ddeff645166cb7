/*
 * Part of the stand-in for the mall server (see MallServer): the location upload (POST
 * /coordinate) that LocationHelper sends for a signed-in user. Each user's latest position is kept
 * with the state it came to, oldest user first.
 */
package mallserver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class TelemetryRoutes {

    /** One user's reported position. */
    public static final class Coordinate {
        public String coordsys;
        public double latitude;
        public double longitude;
        public long reportedAt;
    }

    /** Per server state: user id to that user's latest position. Guarded by the state's lock. */
    private static final Map<MallState, Map<String, Coordinate>> COORDINATES = new WeakHashMap<>();

    private TelemetryRoutes() {
    }

    static void register(Router router) {
        router.post("/coordinate", TelemetryRoutes::coordinate);
    }

    /** The latest position of each user of this state (hold the state's lock while the app runs). */
    public static synchronized Map<String, Coordinate> coordinates(MallState state) {
        return COORDINATES.computeIfAbsent(state, s -> new LinkedHashMap<>());
    }

    /** POST /coordinate {coordsys, longitude, latitude} : the user's position, replacing the last. */
    static Object coordinate(Exchange ex) {
        MallState.User user = ex.requireUser();
        String latitude = ex.bodyString("latitude");
        String longitude = ex.bodyString("longitude");
        Coordinate coordinate = new Coordinate();
        try {
            coordinate.latitude = Double.parseDouble(latitude);
            coordinate.longitude = Double.parseDouble(longitude);
        } catch (NullPointerException | NumberFormatException e) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "参数错误: latitude/longitude");
        }
        if (Math.abs(coordinate.latitude) > 90 || Math.abs(coordinate.longitude) > 180) {
            throw ApiError.badRequest(ApiError.BAD_PARAM, "坐标超出范围");
        }
        coordinate.coordsys = ex.bodyString("coordsys");
        coordinate.reportedAt = ex.state.now();
        Map<String, Coordinate> byUser = coordinates(ex.state);
        byUser.remove(user.id);
        byUser.put(user.id, coordinate);
        return Json.done("ok");
    }
}
