/*
 * Stand-in for the mall server: the REST API the app calls through MallApi and the WebSocket it
 * keeps open for chat and popups, plus the static host for images and H5 pages. A small working
 * replacement on OkHttp's MockWebServer, listening on 127.0.0.1 only, with in-memory state
 * (MallState) from which every answer is computed.
 *
 * URLs: base http://127.0.0.1:<port>/ , static <base>static/ , WebSocket ws://127.0.0.1:<port>/ws .
 * Answers: a success is HTTP 200 whose body is the bean MallApi declares (object or list, not
 * wrapped); an action without data (BaseEntity) answers {"code":0,"msg":...}. An error is a
 * non-2xx status with {"code":<int>,"msg":"<text>"} (see ApiError). The token travels as
 * "Authorization: Bearer <token>".
 *
 * Run alone: java ... mallserver.MallServer [port]   (no port or 0: a free one).
 */
package mallserver;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class MallServer implements Closeable {

    private final MallState state;
    private final MockWebServer web = new MockWebServer();
    private final Router router = new Router();
    private final SocketHub sockets = new SocketHub(this);
    private volatile boolean started;

    /** A server seeded with the default catalogue (MallState.seeded()). */
    public MallServer() {
        this(MallState.seeded());
    }

    public MallServer(MallState state) {
        this.state = state;
        ConfigRoutes.register(router);
        PageRoutes.register(router);
        PersonalRoutes.register(router);
        AuthRoutes.register(router);
        PopupRoutes.register(router);
        ReportRoutes.register(router);
        TelemetryRoutes.register(router);
        CatalogueRoutes.register(router);
        DrawRoutes.register(router);
        PeriodRoutes.register(router);
        InboxRoutes.register(router);
        ChatRoutes.register(router);
        PrizeRoutes.register(router);
        AddressRoutes.register(router);
        ProfileRoutes.register(router);
        ShopRoutes.register(router);
        ExtraRoutes.register(router);
        StaticFiles.register(router);
        SocketHub.register(router, sockets);
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return router.dispatch(MallServer.this, request);
            }
        });
    }

    /** Starts on a free loopback port. */
    public MallServer start() throws IOException {
        return start(0);
    }

    /** Starts on 127.0.0.1 at this port (0: a free one). */
    public MallServer start(int port) throws IOException {
        web.start(InetAddress.getByName("127.0.0.1"), port);
        started = true;
        return this;
    }

    public int port() {
        return web.getPort();
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** "http://127.0.0.1:<port>/static/" */
    public String staticUrl() {
        return baseUrl() + "static/";
    }

    /** "ws://127.0.0.1:<port>/ws" */
    public String wsUrl() {
        return "ws://127.0.0.1:" + port() + "/ws";
    }

    /**
     * Where a link of the given jump type points: type 1 is a web page (a relative one is a page
     * under the static prefix), any other type a native route, kept as it is.
     */
    public String link(int type, String page) {
        if (type == 1 && page != null && !page.isEmpty() && !page.contains("://")) {
            return staticUrl() + page;
        }
        return page;
    }

    /** Points the app at this server: the system properties BaseApplication's URL getters read. */
    public void setSystemProperties() {
        System.setProperty("mall.app.url", baseUrl());
        System.setProperty("mall.static.url", staticUrl());
        System.setProperty("mall.ws.url", wsUrl());
    }

    public MallState state() {
        return state;
    }

    public SocketHub sockets() {
        return sockets;
    }

    /** Where later endpoints are added: router().get("/path/{id}", handler). */
    public Router router() {
        return router;
    }

    @Override
    public void close() throws IOException {
        if (started) {
            started = false;
            web.shutdown();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        MallServer server = new MallServer().start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }));
        System.out.println("Mall stand-in server running");
        System.out.println("  base URL:   " + server.baseUrl());
        System.out.println("  static URL: " + server.staticUrl());
        System.out.println("  WebSocket:  " + server.wsUrl());
        System.out.println("(Ctrl-C to stop)");
        Thread.currentThread().join();
    }
}
