package settings;

import com.peltario.mall.entity.ConfigVersionBean;

import app.core.ApiClient;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The about page's update check: the same platform config the splash reads.
 */
public class AboutPresenter extends BasePresenter<AboutView> {

    public AboutPresenter(AboutView view) {
        super(view);
    }

    /**
     * Asks for the platform config of the installed version code (deviceType 1 is Android); the
     * answer goes to onVersionResult. Errors are ignored.
     */
    public void checkUpdate(int versionCode) {
        compositeDisposable.add(ApiClient.getApiService().getConfigVersion(versionCode, 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConfigVersionBean>() {
                    @Override
                    public void accept(ConfigVersionBean bean) {
                        if (getView() != null) {
                            getView().onVersionResult(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }
}
