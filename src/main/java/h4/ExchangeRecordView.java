package h4;

import com.peltario.mall.entity.ExchangeGoodsOrderDataBean;

import java.util.List;

import mvp.BaseView;

/**
 * Results of the exchange-order requests made by ExchangeRecordPresenter.
 */
public interface ExchangeRecordView extends BaseView {
    /**
     * A page, replacing the list or, with isLoadMore, appended to it.
     */
    void setRecords(List<ExchangeGoodsOrderDataBean.DataBean> list, boolean isLoadMore);

    void showEmptyView();

    void onRecordsFailed();

    void stopRefresh();

    /**
     * A page came back shorter than the page size: there are no further pages.
     */
    void onNoMorePages();

    /**
     * A page came back full: more pages may follow.
     */
    void onMorePages();
}
