package presenter;

import com.peltario.mall.entity.ProfileDrawListEntity;

import app.core.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

/**
 * Loads the goods a user won lately and the user's profile header. Pages of 20, counted from 1: a
 * refresh starts at page 1, load-more asks for the next page and steps back when it fails.
 */
public class WinDrawPresenter extends BasePresenter<WinDrawView> {

    public int page;

    public WinDrawPresenter(WinDrawView view) {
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
        compositeDisposable.add(ApiClient.getApiService().getLatestWinDraws(userId, page, 20)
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

    private void onRecordsLoaded(boolean isLoadMore, ProfileDrawListEntity entity) {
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

    /**
     * Errors are dropped, so the header keeps what it showed before.
     */
    public void loadUserProfile(String userId) {
        compositeDisposable.add(ApiClient.getApiService().getUserQuizInfo(userId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> {
                    if (getView() != null) {
                        getView().bindUserProfile(profile);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }
}
