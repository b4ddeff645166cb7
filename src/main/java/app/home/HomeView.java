/*
 * Callbacks HomePresenter invokes on the main thread to render the home screen: one display method
 * per request, plus error and indicator hooks. Each show method receives the API result object as
 * delivered.
 */
package app.home;

import com.peltario.mall.entity.BaskInSingleBean;
import com.peltario.mall.entity.BeingFoughtCenterDataBean;
import com.peltario.mall.entity.ClassifyTagEntity;
import com.peltario.mall.entity.DrawGLatestListSubEntity;
import com.peltario.mall.entity.ExchangeGoodsListEntity;
import com.peltario.mall.entity.GuessConfigEntity;
import com.peltario.mall.entity.LotteryMessageBean;
import com.peltario.mall.entity.PageConfigEntity;
import com.peltario.mall.entity.ProductListContentBean;
import com.peltario.mall.entity.RecommendListBean;

import java.util.List;

import mvp.BaseView;

/**
 * 首页
 */
public interface HomeView extends BaseView {
    /**
     * isRefresh is the refreshing flag the caller passed to the config loader, echoed back
     * unchanged.
     */
    void showPageConfig(PageConfigEntity config, boolean isRefresh);

    void showRecommendList(RecommendListBean list);

    void showBeingFought(BeingFoughtCenterDataBean data);

    void showLotteryMessages(LotteryMessageBean messages);

    void showProductList(ProductListContentBean productList);

    /**
     * Receives every product page except page 1, which goes to showProductList.
     */
    void appendProductList(ProductListContentBean productList);

    void showExchangeGoods(ExchangeGoodsListEntity data);

    void showNetworkError();

    /**
     * In HomePresenter, hideProgress and hideRefresh are called only from loadProductList's error
     * path.
     */
    void hideProgress();

    void hideRefresh();

    void showLatestDraws(List<DrawGLatestListSubEntity> data);

    void showBaskIn(BaskInSingleBean data);

    void showClassifyTags(List<ClassifyTagEntity> result);

    void showGuessConfig(GuessConfigEntity data);

}
