/*
 * Gives paged record lists one loading path. Subclasses supply request(page) for the server call
 * and content(entity) for its rows. loadHistory picks the page, runs the request on the IO thread,
 * and reports to the view on the main thread. pageNum only moves after a reply arrives, so a
 * failed load-more asks for the same page again.
 */
package grouphistory;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

/**
 * Pages of the user's own records, to be shared into a chat room: each kind gives its request.
 */
public abstract class HistoryPresenter<V extends HistoryView<T>, E, T> extends BasePresenter<V> {
    public static final int PAGE_SIZE = 20;
    // 当前页码, 从1开始
    private int pageNum = 1;

    public HistoryPresenter(V view) {
        super(view);
    }

    protected abstract Observable<E> request(int page);

    protected abstract List<T> content(E entity);

    /**
     * isLoadMore asks for the next page, otherwise the first. An empty first page goes to onEmpty.
     */
    public void loadHistory(boolean isLoadMore) {
        // After page 3 has loaded, a load-more asks for 4, while a refresh always asks for 1.
        int page = isLoadMore ? pageNum + 1 : 1;
        compositeDisposable.add(request(page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<E>() {
                    @Override
                    public void accept(E entity) {
                        if (getView() == null) {
                            return;
                        }
                        // pageNum is set only when a reply arrives while the view is attached. A
                        // dropped or failed reply leaves it unchanged.
                        pageNum = page;
                        // A null content counts as an empty page. content is called twice on the
                        // same entity.
                        List<T> items = content(entity) == null ? new ArrayList<>() : content(entity);
                        // Only an empty first page is treated as empty. An empty later page still
                        // reaches onHistoryLoaded and then onLoadMoreEnd, since 0 is less than 20.
                        if (!isLoadMore && items.size() == 0) {
                            getView().onEmpty();
                            return;
                        }
                        getView().onHistoryLoaded(items, isLoadMore);
                        // For example, 20 rows give onLoadMoreComplete and 19 give onLoadMoreEnd.
                        // A full final page therefore costs one more request, which comes back
                        // short.
                        if (items.size() < PAGE_SIZE) {
                            getView().onLoadMoreEnd();
                        } else {
                            getView().onLoadMoreComplete();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().onLoadFailed();
                        }
                    }
                }));
    }
}
