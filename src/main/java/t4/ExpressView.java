package t4;

import com.peltario.mall.entity.LogisticsInformationDetailBean;

import mvp.BaseView;

/**
 * Result of the express tracking request made by ExpressPresenter.
 */
public interface ExpressView extends BaseView {

    void showExpress(LogisticsInformationDetailBean detail);

    void onExpressFailed();
}
