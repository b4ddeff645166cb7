/*
 * Part of the stand-in for the mall server (see MallServer): small helpers for answer bodies.
 */
package mallserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class Json {

    private Json() {
    }

    /** The body of an action without data (the app's BaseEntity). */
    static JsonObject done(String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", msg);
        return body;
    }

    /** "yyyy-MM-dd HH:mm:ss" in the local time zone. */
    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
