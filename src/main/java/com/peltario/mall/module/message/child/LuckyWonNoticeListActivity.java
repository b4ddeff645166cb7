/*
 * Shows won-prize notices as a paged list. load hands the refresh-or-more flag to a
 * PagedListPresenter, which fetches pages of 20 through the lambda and unwraps each response with
 * getContent. The base class then shows the rows through LuckyWonNoticeAdapter.
 */
package com.peltario.mall.module.message.child;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.base.PagedListActivity;
import com.peltario.mall.entity.LotteryMessageBean;
import com.peltario.mall.module.message.adapter.LuckyWonNoticeAdapter;

import java.util.List;

import app.core.ApiClient;

import mvp.InjectPresenter;
import mvp.PagedListPresenter;

/**
 * 中奖通知: who won what, newest first (the draw tab's marquee opens it), in pages of 20 from
 * /draw/wonMessageByPage.
 */
@Route(path = "/lucky/won/notice/list")
public class LuckyWonNoticeListActivity extends PagedListActivity<LotteryMessageBean.InfoData> {

    /**
     * The page size 20 reaches the request as pageSize, and pageNum comes from the presenter.
     */
    @InjectPresenter
    public PagedListPresenter<LotteryMessageBean, LotteryMessageBean.InfoData> presenter = new PagedListPresenter<>(this, 20,
            (pageNum, pageSize) -> ApiClient.getApiService().getWonMessages(pageNum, pageSize), LotteryMessageBean::getContent);

    @Override
    public int getContentLayout() {
        return R.layout.activity_lucky_won_notice_list;
    }

    @Override
    public String getPageTitle() {
        return "中奖通知";
    }

    @Override
    public BaseQuickAdapter<LotteryMessageBean.InfoData, BaseViewHolder> createAdapter(List<LotteryMessageBean.InfoData> items) {
        return new LuckyWonNoticeAdapter(items);
    }

    @Override
    public int getEmptyText() {
        // Uses the same empty text resource as the message center lists.
        return R.string.empty_message;
    }

    @Override
    public void load(boolean isLoadMore) {
        presenter.load(isLoadMore);
    }
}
