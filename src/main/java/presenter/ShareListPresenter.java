package presenter;

import com.peltario.mall.entity.ProfileShareListEntity;

import app.core.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

/**
 * Loads the prize shares a user posted lately (profile page, tab 幸运晒单). Pages of 20, counted from 1: a
 * refresh starts at page 1, load-more asks for the next page and steps back when it fails.
 */
public class ShareListPresenter extends BasePresenter<ShareListView> {

    public int page;

    public ShareListPresenter(ShareListView view) {
        super(view);
    }

    /**
     * userId may be null, which asks for the user's own records.
     */
    public void loadRecords(String userId, final boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        compositeDisposable.add(ApiClient.getApiService().getLatestDrawShares(userId, page, 20)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> onRecordsLoaded(isLoadMore, entity), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().onLoadMoreEnd();
                        }
                        if (page > 1) {
                            page--;
                        }
                    }
                }));
    }

    private void onRecordsLoaded(boolean isLoadMore, ProfileShareListEntity entity) {
        if (getView() == null) {
            return;
        }
        if (entity.getContent().size() == 0 && page == 1) {
            getView().showEmptyView();
        } else {
            getView().onDataLoaded(entity.getContent(), isLoadMore);
        }
        if (page > 1) {
            getView().onLoadMoreFailed();
        }
        // A page shorter than 20 is the last one.
        if (entity.getContent().size() < 20) {
            getView().showRecordsLoaded();
        }
    }
}
