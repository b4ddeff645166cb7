/*
 * Models a page's tab menu as a list of MenuList tabs plus an int active index. Each tab carries
 * display strings, int flags and a list of ItemListData entries, and each entry in turn holds a
 * list of ZoneListBean. Every class here has plain getters and setters and hand-written equals,
 * hashCode and toString that cover all of its fields, so instances compare and hash by content.
 * Equality nests: comparing two PageConfigEntity objects compares their menu lists element by
 * element through MenuList.equals, which compares item lists through ItemListData.equals. MenuList
 * and ItemListData are inner classes, so each instance is bound to an enclosing PageConfigEntity.
 */
package com.peltario.mall.entity;

import java.util.List;

public class PageConfigEntity {

    /**
     * May stay null; equals, hashCode and toString all accept a null list.
     */
    private List<MenuList> menuList;
    private int activeIndex;

    public List<MenuList> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<MenuList> menuList) {
        this.menuList = menuList;
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public void setActiveIndex(int activeIndex) {
        this.activeIndex = activeIndex;
    }

    /**
     * Declared without static, so creating one needs an enclosing instance, as in page.new
     * MenuList(); equality never looks at which PageConfigEntity encloses it.
     */
    public class MenuList {
        private String tabName;
        private String tabIcon;
        private String tabIconActive;
        private int androidType;
        private String androidUrl;
        private int sort;
        private int androidIsLogin;
        private List<ItemListData> itemList;
        private int state;
        private int tabType;


        public String getTabName() {
            return tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public String getTabIcon() {
            return tabIcon;
        }

        public void setTabIcon(String tabIcon) {
            this.tabIcon = tabIcon;
        }

        public String getTabIconActive() {
            return tabIconActive;
        }

        public void setTabIconActive(String tabIconActive) {
            this.tabIconActive = tabIconActive;
        }

        public int getAndroidType() {
            return androidType;
        }

        public void setAndroidType(int androidType) {
            this.androidType = androidType;
        }

        public String getAndroidUrl() {
            return androidUrl;
        }

        public void setAndroidUrl(String androidUrl) {
            this.androidUrl = androidUrl;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getAndroidIsLogin() {
            return androidIsLogin;
        }

        public void setAndroidIsLogin(int androidIsLogin) {
            this.androidIsLogin = androidIsLogin;
        }

        public List<ItemListData> getItemList() {
            return itemList;
        }

        public void setItemList(List<ItemListData> itemList) {
            this.itemList = itemList;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getTabType() {
            return tabType;
        }

        public void setTabType(int tabType) {
            this.tabType = tabType;
        }

        /**
         * Keeps equals symmetric with subclasses: equals asks the other object whether it accepts
         * this one, so a subclass that overrides canEqual to demand its own type is never equal to
         * a plain MenuList in either direction.
         */
        public boolean canEqual(Object other) {
            return other instanceof MenuList;
        }

        /**
         * Checks the five int fields before the reference fields so cheap mismatches return early;
         * the order changes only how soon false comes back, not the result.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof MenuList)) return false;
            final MenuList other = (MenuList) o;
            if (!other.canEqual((Object) this)) return false;
            if (this.getTabType() != other.getTabType()) return false;
            if (this.getAndroidType() != other.getAndroidType()) return false;
            if (this.getSort() != other.getSort()) return false;
            if (this.getAndroidIsLogin() != other.getAndroidIsLogin()) return false;
            if (this.getState() != other.getState()) return false;
            final Object this$tabName = this.getTabName();
            final Object other$tabName = other.getTabName();
            // Null-safe comparison: two nulls match, one null against a value does not, otherwise
            // String.equals decides.
            if (this$tabName == null ? other$tabName != null : !this$tabName.equals(other$tabName)) return false;
            final Object this$tabIcon = this.getTabIcon();
            final Object other$tabIcon = other.getTabIcon();
            if (this$tabIcon == null ? other$tabIcon != null : !this$tabIcon.equals(other$tabIcon)) return false;
            final Object this$tabIconActive = this.getTabIconActive();
            final Object other$tabIconActive = other.getTabIconActive();
            if (this$tabIconActive == null ? other$tabIconActive != null : !this$tabIconActive.equals(other$tabIconActive)) return false;
            final Object this$androidUrl = this.getAndroidUrl();
            final Object other$androidUrl = other.getAndroidUrl();
            if (this$androidUrl == null ? other$androidUrl != null : !this$androidUrl.equals(other$androidUrl)) return false;
            final Object this$itemList = this.getItemList();
            final Object other$itemList = other.getItemList();
            // List.equals compares size and then each element pair in order, so the same items in
            // a different order make two tabs unequal.
            if (this$itemList == null ? other$itemList != null : !this$itemList.equals(other$itemList)) return false;
            return true;
        }

        /**
         * Folds every field that equals compares into a running total, multiplying by 59 before
         * each add, so equal objects always hash alike; because the fields are mutable, changing
         * one while the object is a HashSet element or HashMap key leaves it under a stale hash.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getTabType();
            result = result * PRIME + this.getAndroidType();
            result = result * PRIME + this.getSort();
            result = result * PRIME + this.getAndroidIsLogin();
            result = result * PRIME + this.getState();
            final Object $tabName = this.getTabName();
            // A null field adds the fixed 43 in place of calling hashCode on it, which would
            // throw.
            result = result * PRIME + ($tabName == null ? 43 : $tabName.hashCode());
            final Object $tabIcon = this.getTabIcon();
            result = result * PRIME + ($tabIcon == null ? 43 : $tabIcon.hashCode());
            final Object $tabIconActive = this.getTabIconActive();
            result = result * PRIME + ($tabIconActive == null ? 43 : $tabIconActive.hashCode());
            final Object $androidUrl = this.getAndroidUrl();
            result = result * PRIME + ($androidUrl == null ? 43 : $androidUrl.hashCode());
            final Object $itemList = this.getItemList();
            result = result * PRIME + ($itemList == null ? 43 : $itemList.hashCode());
            // The int arithmetic may overflow and wrap, which only scrambles the value and is
            // harmless for hashing.
            return result;
        }

        @Override
        public String toString() {
            // itemList is printed through List.toString, which calls each ItemListData.toString,
            // so the output nests every item and its activity list.
            return "PageConfigEntity.MenuList(tabType=" + this.getTabType() + ", tabName=" + this.getTabName()
                    + ", tabIcon=" + this.getTabIcon() + ", tabIconActive=" + this.getTabIconActive()
                    + ", androidType=" + this.getAndroidType() + ", androidUrl=" + this.getAndroidUrl()
                    + ", sort=" + this.getSort() + ", androidIsLogin=" + this.getAndroidIsLogin()
                    + ", itemList=" + this.getItemList() + ", state=" + this.getState() + ")";
        }
    }

    /**
     * Also an inner class needing an enclosing PageConfigEntity; activityList is compared through
     * the equals of its ZoneListBean elements.
     */
    public class ItemListData {
        private String itemName;
        private List<ZoneListBean> activityList;
        private int id;
        private String thumb;

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public List<ZoneListBean> getActivityList() {
            return activityList;
        }

        public void setActivityList(List<ZoneListBean> activityList) {
            this.activityList = activityList;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean canEqual(Object other) {
            return other instanceof ItemListData;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof ItemListData)) return false;
            final ItemListData other = (ItemListData) o;
            // Same symmetry check as in MenuList.
            if (!other.canEqual((Object) this)) return false;
            if (this.getId() != other.getId()) return false;
            final Object this$itemName = this.getItemName();
            final Object other$itemName = other.getItemName();
            if (this$itemName == null ? other$itemName != null : !this$itemName.equals(other$itemName)) return false;
            final Object this$activityList = this.getActivityList();
            final Object other$activityList = other.getActivityList();
            if (this$activityList == null ? other$activityList != null : !this$activityList.equals(other$activityList)) return false;
            final Object this$thumb = this.getThumb();
            final Object other$thumb = other.getThumb();
            if (this$thumb == null ? other$thumb != null : !this$thumb.equals(other$thumb)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            // Worked example: id 0 with itemName, activityList and thumb all null gives 59, then
            // 3524, then 207959, and finally 12269624.
            result = result * PRIME + this.getId();
            final Object $itemName = this.getItemName();
            result = result * PRIME + ($itemName == null ? 43 : $itemName.hashCode());
            final Object $activityList = this.getActivityList();
            result = result * PRIME + ($activityList == null ? 43 : $activityList.hashCode());
            final Object $thumb = this.getThumb();
            result = result * PRIME + ($thumb == null ? 43 : $thumb.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "PageConfigEntity.ItemListData(itemName=" + this.getItemName() + ", activityList="
                    + this.getActivityList() + ", id=" + this.getId() + ", thumb=" + this.getThumb() + ")";
        }
    }


    /**
     * A subclass must override this together with equals to keep equality symmetric.
     */
    public boolean canEqual(Object other) {
        return other instanceof PageConfigEntity;
    }

    /**
     * Two pages with equal tabs but a different activeIndex are unequal, since activeIndex is
     * checked first.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PageConfigEntity)) return false;
        final PageConfigEntity other = (PageConfigEntity) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getActiveIndex() != other.getActiveIndex()) return false;
        final Object this$menuList = this.getMenuList();
        final Object other$menuList = other.getMenuList();
        if (this$menuList == null ? other$menuList != null : !this$menuList.equals(other$menuList)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Worked example: activeIndex 2 and a null menuList give 1*59+2 = 61, then 61*59+43 =
        // 3642.
        result = result * PRIME + this.getActiveIndex();
        final Object $menuList = this.getMenuList();
        result = result * PRIME + ($menuList == null ? 43 : $menuList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Includes the full nested output of each MenuList.toString.
        return "PageConfigEntity(menuList=" + this.getMenuList() + ", activeIndex=" + this.getActiveIndex() + ")";
    }
}
