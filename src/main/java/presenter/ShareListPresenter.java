/*
 * Supplies the share-list endpoint and the list inside its response to ProfileRecordsPresenter,
 * which owns the page counter, the empty view, the end-of-list test and every view callback.
 */
package presenter;

import com.peltario.mall.entity.ProfileShareListEntity;
import com.peltario.mall.entity.MineBaskInSingleBean;

import java.util.List;

import app.core.ApiClient;

import io.reactivex.Observable;

/**
 * Loads the prize shares a user posted lately (profile page, tab 幸运晒单).
 */
public class ShareListPresenter extends ProfileRecordsPresenter<ShareListView, ProfileShareListEntity, MineBaskInSingleBean> {

    public ShareListPresenter(ShareListView view) {
        super(view);
    }

    @Override
    protected Observable<ProfileShareListEntity> request(String userId, int page) {
        // The size 20 must stay equal to the base class's last-page test, where a page with fewer
        // than 20 records ends load-more.
        return ApiClient.getApiService().getLatestDrawShares(userId, page, 20);
    }

    @Override
    protected List<MineBaskInSingleBean> content(ProfileShareListEntity entity) {
        return entity.getContent();
    }
}
