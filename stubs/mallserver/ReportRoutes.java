/*
 * Part of the stand-in for the mall server (see MallServer): the reports the app sends without
 * waiting for an answer it uses: analytics events (pointData/add) and crash reports (/deviceLog).
 * Each body is kept in MallState, in arrival order.
 */
package mallserver;

final class ReportRoutes {

    private ReportRoutes() {
    }

    static void register(Router router) {
        router.post("/pointData/add", ReportRoutes::pointData);
        router.post("/deviceLog", ReportRoutes::deviceLog);
    }

    /** POST pointData/add : one analytics event (page views, clicks, screen size). */
    static Object pointData(Exchange ex) {
        ex.state.pointData.add(ex.body());
        return Json.done("ok");
    }

    /** POST /deviceLog : a crash report from the error screen. */
    static Object deviceLog(Exchange ex) {
        ex.state.deviceLogs.add(ex.body());
        return Json.done("ok");
    }
}
