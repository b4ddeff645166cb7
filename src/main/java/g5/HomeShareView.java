package g5;

import com.peltario.mall.entity.BaskInSingleBean;

import mvp.BaseView;

/**
 * Results of the share feed requests made by HomeSharePresenter.loadShareList.
 */
public interface HomeShareView extends BaseView {
    void setShareList(BaskInSingleBean bean, boolean isLoadMore);

    void onShareListFailed();

    void finishRefresh();

    /**
     * Called when a page came back shorter than the page size: there are no further pages.
     */
    void onLoadMoreEnd();

    /**
     * Called when a page came back full: more pages may follow.
     */
    void onLoadMoreComplete();
}
