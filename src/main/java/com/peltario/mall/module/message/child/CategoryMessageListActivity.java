package com.peltario.mall.module.message.child;

import com.peltario.mall.R;
import com.peltario.mall.base.PagedListActivity;
import com.peltario.mall.entity.LogisticsInformationSubBean;

import java.util.List;

import mvp.InjectPresenter;

import t4.ActMessagePresenter;
import t4.ActMessageView;

/**
 * 消息中心的分类消息列表 (开奖通知, 系统消息, 物流消息, 单期推送): like ActMessageActivity, pages of one
 * category from /message/category through ActMessagePresenter; the first page marks the category
 * read. Each route gives its category, title and row adapter.
 */
public abstract class CategoryMessageListActivity extends PagedListActivity<LogisticsInformationSubBean> implements ActMessageView {

    @InjectPresenter
    public ActMessagePresenter presenter = new ActMessagePresenter(this, getCategory());

    /** The message category of this list, as /message/category takes it. */
    public abstract int getCategory();

    @Override
    public int getContentLayout() {
        return R.layout.activity_category_message;
    }

    @Override
    public int getEmptyText() {
        return R.string.empty_message;
    }

    @Override
    public void load(boolean isLoadMore) {
        presenter.loadMessages(isLoadMore);
    }

    @Override
    public void setMessages(List<LogisticsInformationSubBean> list, boolean isLoadMore) {
        setItems(list, isLoadMore);
        if (!isLoadMore) {
            presenter.onMessagesRefreshed();
        }
    }

    @Override
    public void onMessagesFailed() {
        onItemsFailed();
    }

    /** A short page: no further pages. */
    @Override
    public void onLoadMoreEnd() {
        onNoMorePages();
    }

    /** A full page: more may follow. */
    @Override
    public void onLoadMoreComplete() {
        onMorePages();
    }
}
