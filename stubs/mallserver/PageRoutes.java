/*
 * Part of the stand-in for the mall server (see MallServer): home page configuration (bottom
 * tabs and their sections) and the start-page activities, each for guests or logged-in users.
 */
package mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class PageRoutes {

    private PageRoutes() {
    }

    static void register(Router router) {
        router.get("/page", ex -> pageConfig(ex, false));
        router.get("/pageLogin", ex -> pageConfig(ex, true));
        router.get("/activities/startPage", ex -> startPage(ex, false));
        router.get("/activities/loginStartPage", ex -> startPage(ex, true));
    }

    /**
     * GET /page (guests) and GET /pageLogin (logged in; guests without a session): PageConfigEntity
     * {menuList, activeIndex}, the tabs for that audience in sort order; a switched-off tab is
     * listed with state 0.
     */
    static Object pageConfig(Exchange ex, boolean loginPage) {
        // The login page config answers a caller without a session with the guests' tabs.
        boolean loggedIn = loginPage && ex.user() != null;
        List<MallState.Tab> tabs = new ArrayList<>();
        for (MallState.Tab tab : ex.state.tabs) {
            if (loggedIn ? tab.forUsers : tab.forGuests) {
                tabs.add(tab);
            }
        }
        tabs.sort(Comparator.comparingInt(t -> t.sort));
        JsonArray menuList = new JsonArray();
        for (MallState.Tab tab : tabs) {
            JsonObject menu = new JsonObject();
            menu.addProperty("tabName", tab.tabName);
            menu.addProperty("tabIcon", ex.staticUrl(tab.icon));
            menu.addProperty("tabIconActive", ex.staticUrl(tab.iconActive));
            menu.addProperty("androidType", tab.androidType);
            menu.addProperty("androidUrl", ex.link(tab.androidType, tab.androidUrl));
            menu.addProperty("sort", tab.sort);
            menu.addProperty("androidIsLogin", tab.loginRequired ? 1 : 0);
            JsonArray itemList = new JsonArray();
            for (MallState.TabItem item : tab.items) {
                JsonObject section = new JsonObject();
                section.addProperty("itemName", item.itemName);
                section.add("activityList", activities(ex, item.activities, loggedIn));
                section.addProperty("id", item.id);
                section.addProperty("thumb", item.thumb.isEmpty() ? "" : ex.staticUrl(item.thumb));
                itemList.add(section);
            }
            menu.add("itemList", itemList);
            menu.addProperty("state", tab.enabled ? 1 : 0);
            menu.addProperty("tabType", tab.tabType);
            menuList.add(menu);
        }
        JsonObject body = new JsonObject();
        body.add("menuList", menuList);
        body.addProperty("activeIndex", ex.state.activeTabIndex);
        return body;
    }

    /**
     * GET /activities/startPage and /activities/loginStartPage (401 for a guest): the start-page
     * activity running now for that audience, as a ZoneListBean-shaped object; {} when none.
     */
    static Object startPage(Exchange ex, boolean loggedIn) {
        if (loggedIn) {
            ex.requireUser();
        }
        JsonArray running = activities(ex, ex.state.startPages, loggedIn);
        return running.size() == 0 ? new JsonObject() : running.get(0);
    }

    /** The activities running now for the audience, as ZoneListBean objects. */
    static JsonArray activities(Exchange ex, List<MallState.Activity> activities, boolean loggedIn) {
        long now = ex.state.now();
        JsonArray list = new JsonArray();
        for (MallState.Activity a : activities) {
            if ((loggedIn ? !a.forUsers : !a.forGuests) || now < a.startTime || now > a.endTime) {
                continue;
            }
            list.add(zone(ex, a));
        }
        return list;
    }

    static JsonObject zone(Exchange ex, MallState.Activity a) {
        JsonObject zone = new JsonObject();
        zone.addProperty("id", a.id);
        zone.addProperty("name", a.name);
        zone.addProperty("page", ex.link(a.type, a.page));
        zone.addProperty("summary", a.summary);
        zone.addProperty("thumb", ex.staticUrl(a.thumb));
        zone.addProperty("thumbUrl", ex.staticUrl(a.thumb));
        zone.addProperty("type", a.type);
        return zone;
    }
}
