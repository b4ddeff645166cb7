/*
 * Copies the base and WebSocket URLs from ServerConfig once, at class initialization.
 */
package app.core;

public class ServerConstants {
    public static final String baseUrl = ServerConfig.getInstance().getBaseUrl();

    public static final String wsUrl = ServerConfig.getInstance().getWsUrl();

}
