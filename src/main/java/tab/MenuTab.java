/*
 * Describes one bottom menu tab, with its title, route url, remote icon urls, a local icon
 * resource and login and unread-count values, and is Serializable so it can be put in a Bundle.
 * fromMenuList builds one from a page config entry by mapping the numeric tab type to a fixed
 * route, and matchesPage compares a page url against that route.
 */
package tab;

import androidx.annotation.DrawableRes;

import com.peltario.mall.entity.PageConfigEntity;
import com.peltario.mall.module.home.home_tab.tab_container.TabManager;

import java.io.Serializable;

public class MenuTab implements Serializable {
    public String tabName;
    public String url;
    public String iconUrl;

    public String activeIconUrl;

    /**
     * Local icon used by TabViewHolder when either icon url is empty.
     */
    @DrawableRes
    public int iconResId;
    public int loginRequired = 0;
    public int unreadCount = 0;

    public MenuTab() {}

    public MenuTab(String tabName, String url, int loginRequired, int unreadCount) {
        this.tabName = tabName;
        this.url = url;
        this.loginRequired = loginRequired;
        this.unreadCount = unreadCount;
    }

    /**
     * Tab types 1 to 6 select a fixed route, e.g. type 3 gives /home/page/good; any other type
     * returns null, so callers must handle a null tab. Unread count starts at 0.
     */
    public static MenuTab fromMenuList(PageConfigEntity.MenuList item) {
        MenuTab menuTab;
        switch (item.getTabType()) {
            case 1:
                menuTab = new MenuTab(item.getTabName(), "/home/page/index", item.getAndroidIsLogin(), 0);
                break;
            case 2:
                menuTab = new MenuTab(item.getTabName(), "/home/page/draw", item.getAndroidIsLogin(), 0);
                break;
            case 3:
                menuTab = new MenuTab(item.getTabName(), "/home/page/good", item.getAndroidIsLogin(), 0);
                break;
            case 4:
                menuTab = new MenuTab(item.getTabName(), "/home/page/message", item.getAndroidIsLogin(), 0);
                break;
            case 5:
                menuTab = new MenuTab(item.getTabName(), "/home/page/mine", item.getAndroidIsLogin(), 0);
                break;
            case 6:
                menuTab = new MenuTab(item.getTabName(), "/home/page/other", item.getAndroidIsLogin(), 0);
                break;
            default:
                menuTab = null;
                break;
        }
        if (menuTab == null) {
            return null;
        }
        // Icon urls are copied only after a known type was matched.
        menuTab.iconUrl = item.getTabIcon();
        menuTab.activeIconUrl = item.getTabIconActive();
        return menuTab;
    }

    /**
     * The matching rule is delegated to TabManager.matches with this tab's route.
     */
    public boolean matchesPage(String pageUrl) {
        return TabManager.matches(pageUrl, this.url);
    }

    public int getLoginRequired() {
        return loginRequired;
    }
}
