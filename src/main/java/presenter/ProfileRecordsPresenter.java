package presenter;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

/**
 * Loads a user's records for a profile tab. Pages of 20, counted from 1: a refresh starts at page 1,
 * load-more asks for the next page and steps back when it fails. Each tab gives its request.
 */
public abstract class ProfileRecordsPresenter<V extends ProfileRecordsView<T>, E, T> extends BasePresenter<V> {

    public int page;

    public ProfileRecordsPresenter(V view) {
        super(view);
    }

    /** The request for page of the records of userId (null: the user's own). */
    protected abstract Observable<E> request(String userId, int page);

    protected abstract List<T> content(E entity);

    /**
     * userId may be null, which asks for the user's own records.
     */
    public void loadRecords(String userId, final boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        compositeDisposable.add(request(userId, page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> onRecordsLoaded(isLoadMore, content(entity)), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().onLoadMoreFailed();
                        }
                        if (page > 1) {
                            page--;
                        }
                    }
                }));
    }

    private void onRecordsLoaded(boolean isLoadMore, List<T> records) {
        if (getView() == null) {
            return;
        }
        if (records.size() == 0 && page == 1) {
            getView().showEmptyView();
        } else {
            getView().onDataLoaded(records, isLoadMore);
        }
        if (page > 1) {
            getView().onLoadMoreComplete();
        }
        // A page shorter than 20 is the last one.
        if (records.size() < 20) {
            getView().onLoadMoreEnd();
        }
    }
}
