/*
 * Callbacks DrawRecordPresenter drives: list pages with an append flag, empty and no-more states,
 * refresh and load-more completion, a single item by position, and a detail or its error.
 */
package app.mine2;

import com.peltario.mall.entity.DrawRecordSubBean;

import java.util.List;

import mvp.BaseView;

public interface DrawRecordView extends BaseView {

    void showDrawItem(DrawRecordSubBean item, int position);

    void showDrawRecords(List<DrawRecordSubBean> list, boolean append);

    void showEmptyState();

    void showNoMore();

    void showDrawRecordDetail(DrawRecordSubBean item);

    void hideLoading();

    void showRefreshComplete();

    void showLoadMoreComplete();

    void showDrawRecordError();

}
