package g4;

import com.peltario.mall.entity.BeingFoughtCenterDataBean;

import mvp.BaseView;

/**
 * 即将开奖 (WaitingDrawActivity) as BeingFoughtCenterPresenter sees it.
 */
public interface BeingFoughtCenterView extends BaseView {
    /**
     * First page with at least one period.
     */
    void onRefreshSuccess(BeingFoughtCenterDataBean data);

    /**
     * First page with no period.
     */
    void onRefreshEmpty();

    /**
     * A later page, appended.
     */
    void onLoadMoreSuccess(BeingFoughtCenterDataBean data);

    void onLoadFailed();

    /**
     * Ends a pull refresh still running, after a failure.
     */
    void onRefreshFinish();
}
