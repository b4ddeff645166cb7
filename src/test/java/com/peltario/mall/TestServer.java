package com.peltario.mall;

import mallserver.MallServer;

/**
 * One stand-in mall server for every test of a run: the app keeps the server URLs it reads at start in
 * static fields (ServerConstants, WebUrls), so all tests must point it at the same server.
 */
public final class TestServer {
    private static MallServer server;

    private TestServer() {
    }

    /** Starts the server on a free loopback port once and sets the mall.* properties the app reads. */
    public static synchronized MallServer get() throws Exception {
        if (server == null) {
            server = new MallServer().start();
            server.setSystemProperties();
        }
        return server;
    }
}
