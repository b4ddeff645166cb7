/*
 * Supplies the two hooks of ProfileRecordsPresenter: the request for one page of a user's latest
 * draws, and the row list taken out of each answer.
 */
package presenter;

import com.peltario.mall.entity.ProfileDrawListEntity;
import com.peltario.mall.entity.DrawRecordSubBean;

import java.util.List;

import app.core.ApiClient;

import io.reactivex.Observable;

/**
 * Loads the draws a user took part in lately (profile page, tab 选时抽奖).
 */
public class DrawListPresenter extends ProfileRecordsPresenter<DrawListView, ProfileDrawListEntity, DrawRecordSubBean> {

    public DrawListPresenter(DrawListView view) {
        super(view);
    }

    @Override
    protected Observable<ProfileDrawListEntity> request(String userId, int page) {
        // The page size is fixed at 20 rows per request.
        return ApiClient.getApiService().getLatestDraws(userId, page, 20);
    }

    @Override
    protected List<DrawRecordSubBean> content(ProfileDrawListEntity entity) {
        return entity.getContent();
    }
}
