package settings;

import com.peltario.mall.entity.ConfigVersionBean;

import mvp.BaseView;

/**
 * Callbacks of the about page.
 */
public interface AboutView extends BaseView {

    /**
     * The platform config answered to the update check; its version is the newest release.
     */
    void onVersionResult(ConfigVersionBean entity);
}
