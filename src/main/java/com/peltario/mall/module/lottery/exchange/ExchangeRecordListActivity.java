/*
 * Shows the user's exchange-goods orders as a paged list. The base PagedListActivity calls load,
 * which hands the request to a PagedListPresenter; that presenter fetches pages through the lambda
 * below and unwraps each response with getContent. The other overrides only supply the layout,
 * title, row adapter and empty-state text that the base class uses.
 */
package com.peltario.mall.module.lottery.exchange;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.base.PagedListActivity;
import com.peltario.mall.entity.ExchangeGoodsOrderDataBean;
import com.peltario.mall.module.lottery.adapter.ExchangeGoodsRecordListAdapter;

import java.util.List;

import app.core.ApiClient;

import mvp.InjectPresenter;
import mvp.PagedListPresenter;

/**
 * 兑换记录: the user's exchange-goods orders, every status (from the exchange list and the mine tab),
 * in pages of 10 from /personal/exchangeOrders.
 */
@Route(path = "/exchange/record/list")
public class ExchangeRecordListActivity extends PagedListActivity<ExchangeGoodsOrderDataBean.DataBean> {

    // A null status leaves the parameter out: all statuses.
    @InjectPresenter
    public PagedListPresenter<ExchangeGoodsOrderDataBean, ExchangeGoodsOrderDataBean.DataBean> presenter = new PagedListPresenter<>(this, 10,
            (pageNum, pageSize) -> ApiClient.getApiService().getExchangeGoodsOrders(pageNum, pageSize, null),
            ExchangeGoodsOrderDataBean::getContent);

    @Override
    public int getContentLayout() {
        return R.layout.activity_exchange_record_list;
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.exchange_record);
    }

    @Override
    public BaseQuickAdapter<ExchangeGoodsOrderDataBean.DataBean, BaseViewHolder> createAdapter(List<ExchangeGoodsOrderDataBean.DataBean> items) {
        // Rows are bound by ExchangeGoodsRecordListAdapter over the list the base class passes in.
        return new ExchangeGoodsRecordListAdapter(items);
    }

    @Override
    public int getEmptyText() {
        return R.string.no_record;
    }

    @Override
    public void load(boolean isLoadMore) {
        // isLoadMore passes straight through, and the presenter alone supplies the pageNum the
        // lambda above receives.
        presenter.load(isLoadMore);
    }
}
