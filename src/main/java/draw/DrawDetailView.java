/*
 * Declares the callbacks DrawDetailPresenter invokes on the main thread, one per kind of loaded
 * result, plus a signal for ending the status-loading progress.
 */
package draw;

import com.peltario.mall.entity.CurrentHighAndLowValueEntity;
import com.peltario.mall.entity.CurrentUserWinBean;
import com.peltario.mall.entity.DrawNumberListEntity;
import com.peltario.mall.entity.DrawProductDetailBean;
import com.peltario.mall.entity.DrawStatusEntity;
import com.peltario.mall.entity.DrawWinnerEntity;
import com.peltario.mall.entity.MineBaskInSingleBean;
import com.peltario.mall.entity.RecommendListBean;
import com.peltario.mall.entity.StartDrawEntity;

import java.util.List;

import mvp.BaseView;

public interface DrawDetailView extends BaseView {
    void showStartDraw(StartDrawEntity entity);

    void showStartDrawWithMinutes(StartDrawEntity entity);

    /**
     * Called after the goods is added to the wish list.
     */
    void onJoinSuccess();

    void showDrawProductDetail(DrawProductDetailBean entity);

    void showDrawStatus(DrawStatusEntity status);

    void showHighAndLowValue(CurrentHighAndLowValueEntity entity);

    void showRecommend(RecommendListBean entity);

    /**
     * winner is the object the caller passed to loadCurrentUserWin, not something the win request
     * fetched.
     */
    void showCurrentUserWin(CurrentUserWinBean winBean, DrawWinnerEntity winner);

    void showWinner(DrawWinnerEntity entity);

    void showBaskIn(List<MineBaskInSingleBean> listEntity);

    void showDrawNumbers(List<DrawNumberListEntity> listEntity);

    /**
     * Called only by the status load, on both success and failure.
     */
    void hideProgress();
}
