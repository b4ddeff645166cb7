package utils;

import app.core.ServerConfig;

public class ImageUrlHelper {

    /**
     * Strips the static server address from an image URL, so the server gets the path it
     * stored, e.g. "http://static.mall.example/avatar/1.jpg" gives "avatar/1.jpg". Other values,
     * null included, come back unchanged.
     */
    public static String formatUrl(String url) {
        String staticUrl = ServerConfig.getInstance().getStaticUrl();
        if (url != null && !staticUrl.isEmpty() && url.startsWith(staticUrl)) {
            return url.substring(staticUrl.length());
        }
        return url;
    }
}
