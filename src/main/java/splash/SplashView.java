package splash;

import com.peltario.mall.entity.ConfigVersionBean;

import mvp.BaseView;

/**
 * Results of the start-up config request made by SplashPresenter.loadConfig.
 */
public interface SplashView extends BaseView {
    void onConfigLoaded(ConfigVersionBean bean);

    void onConfigFailed();
}
