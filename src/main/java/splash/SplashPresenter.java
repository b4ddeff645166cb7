package splash;

import com.peltario.mall.entity.BaseEntity;
import com.peltario.mall.entity.ConfigVersionBean;

import app.core.ApiClient;
import app.core.RequestParams;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Start-up requests of the splash screen: the platform config and the screen-size report.
 */
public class SplashPresenter extends BasePresenter<SplashView> {
    public SplashPresenter(SplashView view) {
        super(view);
    }

    /**
     * Asks for the platform config of the installed version code. The result goes to
     * onConfigLoaded, any failure to onConfigFailed. deviceType 1 is Android.
     */
    public void loadConfig(Integer versionCode) {
        compositeDisposable.add(ApiClient.getApiService().getConfigVersion(versionCode, 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConfigVersionBean>() {
                    @Override
                    public void accept(ConfigVersionBean bean) {
                        if (getView() != null) {
                            getView().onConfigLoaded(bean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() != null) {
                            getView().onConfigFailed();
                        }
                    }
                }));
    }

    /**
     * Reports the screen size through the analytics endpoint (pointData/add), the only upload of
     * device data MallApi declares. The body holds the common params plus "screen" as
     * "widthxheight", e.g. "1080x2340". Fire-and-forget: response and errors are ignored.
     */
    public void uploadScreenSize(int width, int height) {
        RequestParams requestParams = new RequestParams();
        requestParams.addCommonParams(requestParams, getContext());
        // Set after the common params, which carry the size stored in AppState, so the given
        // size is the one sent.
        requestParams.putString("screen", width + "x" + height);
        compositeDisposable.add(ApiClient.getApiService().addPointData(requestParams.buildRequestBody())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity baseEntity) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }
}
