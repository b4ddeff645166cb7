package draw;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

/**
 * The paging of the record tabs of one draw goods or period: each tab gives its request and how a
 * page is shown.
 */
public abstract class DrawRecordsPresenter<V extends DrawRecordsView, E> extends BasePresenter<V> {
    public static final int PAGE_SIZE = 10;

    /**
     * Last page requested, starting at 1. A load more advances it first and steps it back on
     * failure.
     */
    public int page;

    public DrawRecordsPresenter(V view) {
        super(view);
    }

    /** The request for page of the records of id (a goods or a period). */
    protected abstract Observable<E> request(int page, String id);

    protected abstract List<?> content(E result);

    protected abstract void show(V view, E result, boolean isLoadMore);

    public void requestRecords(final boolean isLoadMore, String id) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        compositeDisposable.add(request(page, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<E>() {
                    @Override
                    public void accept(E result) {
                        if (getView() == null) {
                            return;
                        }
                        if (!isLoadMore && content(result).size() == 0) {
                            getView().showEmptyView();
                            return;
                        }
                        show(getView(), result, isLoadMore);
                        if (content(result).size() < PAGE_SIZE) {
                            getView().loadMoreEnd();
                        } else {
                            getView().loadMoreComplete();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (isLoadMore) {
                            page--;
                        }
                        if (getView() != null) {
                            getView().loadMoreFail();
                        }
                    }
                }));
    }
}
