/*
 * Keeps the user's search history in the app preferences as one joined string and fetches hot
 * words from the server for a SearchView. loadHistory and clearHistory read and blank that string.
 * The static saveKeyword rebuilds it and needs no presenter instance. The hot-word request runs on
 * the io scheduler, answers on the main thread and is added to compositeDisposable.
 */
package search;

import com.peltario.mall.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import app.core.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import mvp.BasePresenter;

/**
 * 商品搜索 presenter: the local search history (kept in the app preferences) and the hot words
 * from the server.
 */
public class SearchPresenter extends BasePresenter<SearchView> {
    /**
     * Preference key of the history: the words joined by HISTORY_SEPARATOR, newest first.
     */
    public static final String HISTORY_KEY = "search_history";
    /**
     * A keyword that itself contains a newline is read back as several separate history entries.
     */
    public static final String HISTORY_SEPARATOR = "\n";
    /**
     * Counts the newly saved word, so at most nine older words survive a save.
     */
    public static final int HISTORY_MAX = 10;

    public SearchPresenter(SearchView view) {
        super(view);
    }

    /**
     * 读取历史搜索
     */
    public void loadHistory() {
        String history = BaseApplication.getString(HISTORY_KEY, "");
        // The length check matters because splitting "" yields one empty element, which would
        // otherwise show as a blank history entry.
        if (history.length() > 0 && getView() != null) {
            getView().showHistory(history.split(HISTORY_SEPARATOR));
        }
    }

    /**
     * 清除历史搜索
     */
    public void clearHistory() {
        // Storing "" rather than removing the key is enough, since every reader treats an empty
        // string as no history.
        BaseApplication.putString(HISTORY_KEY, "");
        if (getView() != null) {
            getView().onHistoryCleared();
        }
    }

    /**
     * 热搜关键字
     */
    public void loadHotKeywords() {
        compositeDisposable.add(ApiClient.getApiService().getSearchTags()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> tags) {
                        // A null or empty list never reaches the view, and failures are dropped
                        // below, so the view hears nothing in either case.
                        if (getView() != null && tags != null && tags.size() > 0) {
                            getView().showHotKeywords(tags);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }));
    }

    /**
     * Puts a searched word at the head of the history, once, keeping at most HISTORY_MAX words.
     */
    public static void saveKeyword(String keyword) {
        // Example: stored "a\nb\nc" and keyword "b" give [b, a, c]; the earlier "b" is skipped
        // wherever it stood.
        List<String> words = new ArrayList<>();
        words.add(keyword);
        String history = BaseApplication.getString(HISTORY_KEY, "");
        if (history.length() > 0) {
            for (String word : history.split(HISTORY_SEPARATOR)) {
                if (!word.equals(keyword) && words.size() < HISTORY_MAX) {
                    words.add(word);
                }
            }
        }
        BaseApplication.putString(HISTORY_KEY, String.join(HISTORY_SEPARATOR, words));
    }
}
