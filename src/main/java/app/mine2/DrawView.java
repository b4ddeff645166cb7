package app.mine2;

import com.peltario.mall.entity.DrawNumberListEntity;
import com.peltario.mall.entity.DrawProductDetailBean;
import com.peltario.mall.entity.DrawStatusEntity;
import com.peltario.mall.entity.DrawWinnerEntity;

import java.util.List;

import mvp.BaseView;

/**
 * Four display callbacks, one per DrawPresenter request; they may arrive in any order since the
 * requests run independently.
 */
public interface DrawView extends BaseView {
    void showDrawStatus(DrawStatusEntity status);
    void showWinner(DrawWinnerEntity winner);
    void showNumbers(List<DrawNumberListEntity> numbers);
    void showProductDetail(DrawProductDetailBean detail);
}
