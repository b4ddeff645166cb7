package tab;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Contract for one tab: its view, its fragment, badge count, selection state and login mode.
 */
public interface TabItem {

    /**
     * 获取 Fragment 实例
     */
    Fragment getFragment();

    /**
     * 设置未读消息数
     */
    void setMsgNumber(int number);

    /**
     * 设置选中状态
     */
    void setSelected(boolean selected);

    /**
     * 获取登录模式
     */
    int getLoginRequired();

    /**
     * 获取 Tab 布局视图
     */
    View getView();

    /**
     * 获取 Tab 标识
     */
    String getTag();
}
