/*
 * Plugs the won-goods endpoint into ProfileRecordsPresenter's paging, so page counting, the empty
 * view and the end of the list come from the base class, and separately loads the user's header.
 * The two requests are independent of each other. Both subscriptions go into compositeDisposable,
 * and each result reaches the view on the main thread only while a view is attached.
 */
package presenter;

import com.peltario.mall.entity.ProfileDrawListEntity;
import com.peltario.mall.entity.DrawRecordSubBean;

import java.util.List;

import app.core.ApiClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the goods a user won lately and the user's profile header.
 */
public class WinDrawPresenter extends ProfileRecordsPresenter<WinDrawView, ProfileDrawListEntity, DrawRecordSubBean> {

    public WinDrawPresenter(WinDrawView view) {
        super(view);
    }

    @Override
    protected Observable<ProfileDrawListEntity> request(String userId, int page) {
        // Page size 20 matches the base class's last-page test: for example, a response of 7
        // records calls onLoadMoreEnd.
        return ApiClient.getApiService().getLatestWinDraws(userId, page, 20);
    }

    @Override
    protected List<DrawRecordSubBean> content(ProfileDrawListEntity entity) {
        return entity.getContent();
    }

    /**
     * Errors are dropped, so the header keeps what it showed before.
     */
    public void loadUserProfile(String userId) {
        compositeDisposable.add(ApiClient.getApiService().getUserQuizInfo(userId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> {
                    // A response that arrives after the view has detached is dropped here.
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
