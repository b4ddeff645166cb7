/*
 * Holds the API, static-content and WebSocket addresses in one lazily created instance. The static
 * and WebSocket getters fall back to built-in addresses when unset. getBaseUrl has no fallback and
 * returns null until setBaseUrl runs, and the constants classes read these values only once.
 */
package app.core;

public class ServerConfig {
    public String baseUrl;
    public static ServerConfig instance;
    public String staticUrl;
    public String wsUrl;

    public static ServerConfig getInstance() {
        if (instance == null) {
            synchronized (ServerConfig.class) {
                if (instance == null) {
                    instance = new ServerConfig();
                }
            }
        }
        return instance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getStaticUrl() {
        return staticUrl == null ? "http://static.mall.example/" : staticUrl;
    }
    public String getWsUrl() {
        return wsUrl == null ? "ws://appserver.mall.example:8009/ws" : wsUrl;
    }
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public void setWsUrl(String wsUrl) {
        this.wsUrl = wsUrl;
    }
}
