/*
 * Builds the view for one bottom tab from a TabInfo<MenuTab>, inflating the tab layout and filling
 * its title and icon at construction. The tab's Fragment is created lazily on the first
 * getFragment call by reflection from the stored class, then cached, with the MenuTab passed in as
 * the MenuTabInfo argument. getTag also goes through getFragment, so asking for a tag creates the
 * fragment if it does not exist yet.
 */
package tab;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.widget.MsgView;
import com.peltario.mall.R;
import com.peltario.mall.module.home.home_tab.tab_view.MenuImageView;

import utils.BadgeUtils;
import util.BundleBuilder;
import util.StringUtils;
import util.ViewFinder;

public class TabViewHolder implements TabItem {
    public View view;
    public Fragment fragment;
    public TabInfo<MenuTab> tabInfo;

    public TabViewHolder(Context context, TabInfo<MenuTab> tabInfo) {
        this.tabInfo = tabInfo;
        // Inflated without a parent; whoever takes getView() must add it to a container.
        this.view = LayoutInflater.from(context).inflate(R.layout.layout_tab_item, null);
        bindView();
    }

    /**
     * 通过反射创建 Fragment，失败时返回 null
     */
    public static Fragment createFragment(Class<? extends Fragment> cls) {
        // Needs a public no-argument constructor on cls; any exception is logged and null is
        // returned.
        Fragment fragment = null;
        try {
            fragment = cls.newInstance();
            Log.e("newFragment", "fragment:" + fragment);
        } catch (InstantiationException e) {
            Log.e("newFragment", e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("newFragment", e.getMessage());
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public Fragment getFragment() {
        // Created once and reused, so the arguments bundle is set only on the first call.
        if (this.fragment == null) {
            this.fragment = createFragment(this.tabInfo.fragmentClass);
            Bundle bundle = BundleBuilder.create().putSerializable("MenuTabInfo", this.tabInfo.info).build();
            this.fragment.setArguments(bundle);
        }
        return this.fragment;
    }

    @Override
    public void setMsgNumber(int number) {
        // Zero hides the badge; any other number is drawn through BadgeUtils.
        if (number == 0) {
            ViewFinder.of(view).setVisible(R.id.tv_msg_number, false);
        } else {
            MsgView msgView = ViewFinder.of(view).getView(R.id.tv_msg_number);
            BadgeUtils.show(msgView, number);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection only toggles the indicator view's visibility.
        ViewFinder.of(view).setVisible(R.id.tab_selected_indicator, selected);
    }

    @Override
    public int getLoginRequired() {
        return this.tabInfo.info.getLoginRequired();
    }

    @Override
    public View getView() {
        return view;
    }

    public final void bindView() {
        ViewFinder.of(view).setText(R.id.tv_title, this.tabInfo.info.tabName);

        MenuImageView imageView = ViewFinder.of(view).findView(R.id.iv_icon);
        // Remote icons are used only when both the normal and active urls are present; otherwise
        // the local iconResId is shown.
        if (StringUtils.isEmpty(tabInfo.info.iconUrl) || StringUtils.isEmpty(tabInfo.info.activeIconUrl)) {
            imageView.setImageResource(tabInfo.info.iconResId);
        } else {
            // setImageUrls receives the active url first, then the normal one.
            imageView.setImageUrls(this.tabInfo.info.activeIconUrl, this.tabInfo.info.iconUrl);
        }
    }

    @Override
    public String getTag() {
        // Empty tag when the fragment could not be created; otherwise the registry tag for the
        // fragment's class.
        if (getFragment() == null) return "";

        return TabTagRegistry.getTagFor(getFragment().getClass());
    }
}
