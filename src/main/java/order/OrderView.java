package order;

import com.peltario.mall.entity.OrderDetailEntity;
import com.peltario.mall.entity.RecommendListBean;

import java.util.List;

import mvp.BaseView;

/**
 * 订单成功结果页 view: the 缘钻 award of the order and the recommended draw goods under it.
 * The names of the three load callbacks do not say what OrderSuccessResultActivity does in them;
 * OrderPresenter calls each for what its body does (see there).
 */
public interface OrderView extends BaseView {

    void showAward(OrderDetailEntity result);

    /**
     * isMore appends the page instead of replacing the list.
     */
    void showRecommendList(List<RecommendListBean> productList, boolean isMore);

    /**
     * The first page came back empty.
     */
    void showEmptyView();

    /**
     * A full page arrived: more may follow (the screen completes the load-more footer).
     */
    void onLoadEnd();

    /**
     * A page came back shorter than the page size (the screen ends the load-more footer).
     */
    void onLoadFailed();

    /**
     * The request failed (the screen shows its retry view if the list is empty, else fails the
     * load-more footer).
     */
    void onLoadComplete();
}
