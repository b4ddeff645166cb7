package app.mine2;

import com.peltario.mall.entity.BalanceRecordBean;

import java.util.List;

import mvp.BaseView;

/**
 * Callbacks for a paged record list; isLoadMore tells the view whether to append the page or
 * replace the list.
 */
public interface BalanceRecordView extends BaseView {
    void showRecords(List<BalanceRecordBean.BalanceRecordDataBean> records, boolean isLoadMore);
    void finishLoadMore();
    void setNoMoreData();
    void showEmptyState();
    void showLoadError();
}
