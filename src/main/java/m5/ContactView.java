package m5;

import com.peltario.mall.entity.WechatServiceBean;

import mvp.BaseView;

/**
 * Result of ContactPresenter.loadWechatService, on the main thread.
 */
public interface ContactView extends BaseView {
    void showWechatService(WechatServiceBean bean);
}
