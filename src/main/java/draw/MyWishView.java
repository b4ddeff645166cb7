/*
 * Declares the callbacks MyWishPresenter uses for wish-list paging, deletion and batch draw
 * results.
 */
package draw;

import com.peltario.mall.entity.MyWishSubListEntity;
import com.peltario.mall.entity.StartDrawEntity;

import java.util.List;

import mvp.BaseView;

public interface MyWishView extends BaseView {
    void showWishList(List<MyWishSubListEntity> listEntity, boolean isLoadMore);

    void showEmpty();

    void showLoadMore();

    void showNoMoreData();

    void showLoadFailed();

    void showDeleteResult(String ids);

    void showSubmitResult(List<StartDrawEntity> listEntity);
}
