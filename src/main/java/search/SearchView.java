package search;

import java.util.List;

import mvp.BaseView;

/**
 * 商品搜索页 view
 */
public interface SearchView extends BaseView {

    /**
     * The stored search words, newest first. Called only when there is at least one.
     */
    void showHistory(String[] histories);

    void onHistoryCleared();

    /**
     * 热搜关键字, called only for a non-empty list.
     */
    void showHotKeywords(List<String> hots);
}
