package guess;

import com.peltario.mall.entity.ProfileGuessListEntity;

import app.core.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

import util.StringUtils;

/**
 * Loads the guesses a user made lately and the user's win rate. Pages of 20, counted from 1: a
 * refresh starts at page 1, load-more asks for the next page and steps back when it fails.
 */
public class ProfileGuessListPresenter extends BasePresenter<ProfileGuessListView> {

    public int page;

    public ProfileGuessListPresenter(ProfileGuessListView view) {
        super(view);
    }

    /**
     * userId may be null, which asks for the user's own guesses.
     */
    public void loadGuessList(String userId, final boolean append) {
        if (append) {
            page++;
        } else {
            page = 1;
        }
        compositeDisposable.add(ApiClient.getApiService().getLatestQuizzes(userId, page, 20)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> onGuessListLoaded(append, entity), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().onLoadFailed();
                        }
                        if (page > 1) {
                            page--;
                        }
                    }
                }));
    }

    private void onGuessListLoaded(boolean append, ProfileGuessListEntity entity) {
        if (getView() == null) {
            return;
        }
        if (!StringUtils.isEmpty(entity.getWinRate())) {
            getView().showWinRate(entity.getWinRate());
        }
        if (entity.getContent().size() == 0 && page == 1) {
            getView().showEmptyState();
        } else {
            getView().showGuessList(entity.getContent(), append);
        }
        if (page > 1) {
            getView().onLoadMore();
        }
        // A page shorter than 20 is the last one.
        if (entity.getContent().size() < 20) {
            getView().onLoadSuccess();
        }
    }
}
