/*
 * Maps a menu tab to the fragment class that shows its page. It returns null for a null tab, for a
 * tab with a null url, or for a page that none of the known paths match.
 */
package app.router;

import com.peltario.mall.module.index.IndexFragment;
import com.peltario.mall.module.lottery.index.ActiveFragment;
import com.peltario.mall.module.message.MessageFragment;
import com.peltario.mall.module.mine.MineFragment;
import com.peltario.mall.module.other.OtherFragment;
import com.peltario.mall.module.product.index.ProductFragment;

import tab.MenuTab;
import tab.TabInfo;

public class FragmentRouter {
  public static TabInfo<MenuTab> route(MenuTab tabInfo) {
    if (tabInfo == null || tabInfo.url == null) {
      return null;
    }
    // Paths are tried in this order and the first one that matchesPage accepts wins, so a tab
    // accepted by more than one path gets the earlier fragment.
    if (tabInfo.matchesPage("/home/page/index")) {
      return new TabInfo<>(tabInfo, IndexFragment.class, "");
    } else if (tabInfo.matchesPage("/home/page/good")) {
      return new TabInfo<>(tabInfo, ProductFragment.class, "");
    } else if (tabInfo.matchesPage("/home/page/message")) {
      return new TabInfo<>(tabInfo, MessageFragment.class, "");
    } else if (tabInfo.matchesPage("/home/page/mine")) {
      return new TabInfo<>(tabInfo, MineFragment.class, "");
    } else if (tabInfo.matchesPage("/home/page/draw")) {
      return new TabInfo<>(tabInfo, ActiveFragment.class, "");
    } else if (tabInfo.matchesPage("/home/page/other")) {
      return new TabInfo<>(tabInfo, OtherFragment.class, "");
    }
    return null;
  }
}
