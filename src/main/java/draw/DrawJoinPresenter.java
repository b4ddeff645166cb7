/*
 * Fills DrawRecordsPresenter's hooks for the open draws of one goods, whose pages are shown
 * through showJoiningRecords.
 */
package draw;

import com.peltario.mall.entity.DrawJoiningListEntity;

import java.util.List;

import app.core.ApiClient;
import app.core.AppState;

import io.reactivex.Observable;

/**
 * 正在进行: the open periods of one goods, for LotteryJoinFragment. Logged-in users and guests
 * ask through different endpoints.
 */
public class DrawJoinPresenter extends DrawRecordsPresenter<DrawJoinView, DrawJoiningListEntity> {

    public DrawJoinPresenter(DrawJoinView view) {
        super(view);
    }

    @Override
    protected Observable<DrawJoiningListEntity> request(int page, String goodsId) {
        // The login state is read at each request, so the pages of one list can come from
        // different endpoints if the state changes between them.
        return AppState.getInstance().isLoggedIn()
                ? ApiClient.getApiService().getJoiningDrawsAuth(page, PAGE_SIZE, goodsId)
                : ApiClient.getApiService().getJoiningDraws(page, PAGE_SIZE, goodsId);
    }

    @Override
    protected List<?> content(DrawJoiningListEntity result) {
        // The size of this list decides the empty view and the end of loading more in the base
        // class.
        return result.getContent();
    }

    @Override
    protected void show(DrawJoinView view, DrawJoiningListEntity result, boolean isLoadMore) {
        view.showJoiningRecords(result.getContent(), isLoadMore);
    }
}
