package presenter;

import com.peltario.mall.entity.MessageDialogEntity;
import com.peltario.mall.entity.PageConfigEntity;
import com.peltario.mall.entity.PersonalInfoBean;
import com.peltario.mall.entity.SensitiveEntity;
import com.peltario.mall.entity.ZoneListBeanV2;

import java.util.List;

import app.core.ApiClient;
import app.core.AppState;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

/**
 * Home shell: the bottom-tab page config, the logged-in user, and the data fetched once at
 * startup (first-download popup, chat sensitive words, start-page ad).
 */
public class HomePresenter extends BasePresenter<PageView> {

    public HomePresenter(PageView view) {
        super(view);
    }

    /**
     * Page config of a logged-in user.
     *
     * @param refreshing passed on to showPageConfig
     */
    public void loadLoginConfig(final boolean refreshing) {
        loadPageConfig(ApiClient.getApiService().getLoginPageConfig(), refreshing);
    }

    /**
     * Page config of a guest.
     *
     * @param refreshing passed on to showPageConfig
     */
    public void loadGuestConfig(final boolean refreshing) {
        loadPageConfig(ApiClient.getApiService().getPageConfig(), refreshing);
    }

    private void loadPageConfig(Observable<PageConfigEntity> request, final boolean refreshing) {
        compositeDisposable.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PageConfigEntity>() {
                    @Override
                    public void accept(PageConfigEntity result) {
                        // The view may detach while the request is in flight.
                        if (getView() == null) {
                            return;
                        }
                        getView().showPageConfig(result, refreshing);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() == null) {
                            return;
                        }
                        getView().showNetworkError();
                    }
                }));
    }

    /**
     * Stores the user's id and nickname in AppState. A failure keeps the stored values.
     */
    public void loadUserInfo() {
        compositeDisposable.add(ApiClient.getApiService().getPersonalInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonalInfoBean>() {
                    @Override
                    public void accept(PersonalInfoBean info) {
                        AppState.getInstance().setUserId(info.getId());
                        AppState.getInstance().setNickName(info.getNickname());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * Runs once when home opens: the chat sensitive words, the start-page ad that DisplayActivity
     * shows on the next launch, and for a guest the first-download popup (a logged-in user gets
     * it from loadAfterGuide).
     */
    public void loadStartupData() {
        compositeDisposable.add(ApiClient.getApiService().getSensitiveWords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SensitiveEntity>>() {
                    @Override
                    public void accept(List<SensitiveEntity> words) {
                        AppState.getInstance().setSensitiveWords(words);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
        loadStartPage();
        if (!AppState.getInstance().isLoggedIn()) {
            loadFirstDownloadPopup();
        }
    }

    /**
     * Runs for a logged-in user once the guide has been shown: the first-download popup.
     */
    public void loadAfterGuide() {
        loadFirstDownloadPopup();
    }

    /**
     * The server answers the popup once per device (deviceType 1 is Android); later answers have
     * an empty id.
     */
    private void loadFirstDownloadPopup() {
        compositeDisposable.add(ApiClient.getApiService()
                .getFirstDownloadPopup(1, AppState.getInstance().getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MessageDialogEntity.SubMessage>() {
                    @Override
                    public void accept(MessageDialogEntity.SubMessage message) {
                        if (getView() == null) {
                            return;
                        }
                        getView().onSubMessage(message);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * The start-page ad for the current audience. With none running the stored ad is cleared, so
     * DisplayActivity goes straight home; a failure keeps the stored ad.
     */
    private void loadStartPage() {
        Observable<ZoneListBeanV2> request = AppState.getInstance().isLoggedIn()
                ? ApiClient.getApiService().getLoginStartPage()
                : ApiClient.getApiService().getStartPageActivities();
        compositeDisposable.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ZoneListBeanV2>() {
                    @Override
                    public void accept(ZoneListBeanV2 startPage) {
                        AppState.getInstance().setJumpImage(startPage.getThumbUrl());
                        AppState.getInstance().setJumpPage(startPage.getPage());
                        AppState.getInstance().setJumpName(startPage.getName());
                        AppState.getInstance().setJumpType(startPage.getType());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }
}
