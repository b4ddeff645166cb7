/*
 * Fills DrawRecordsPresenter's hooks for the won records of one goods: pages come from
 * getWonRecords and are shown through showWinRecords.
 */
package draw;

import com.peltario.mall.entity.DrawWinRecordListEntity;

import java.util.List;

import app.core.ApiClient;

import io.reactivex.Observable;

/**
 * 历史中奖: the won records of one goods, for LotteryHistoryWinPlayerFragment.
 */
public class DrawWinPresenter extends DrawRecordsPresenter<DrawWinView, DrawWinRecordListEntity> {

    public DrawWinPresenter(DrawWinView view) {
        super(view);
    }

    @Override
    protected Observable<DrawWinRecordListEntity> request(int page, String id) {
        return ApiClient.getApiService().getWonRecords(page, PAGE_SIZE, id);
    }

    @Override
    protected List<?> content(DrawWinRecordListEntity result) {
        // The base class checks the size of this list to choose between the empty view,
        // loadMoreEnd and loadMoreComplete.
        return result.getContent();
    }

    @Override
    protected void show(DrawWinView view, DrawWinRecordListEntity result, boolean isLoadMore) {
        view.showWinRecords(result.getContent(), isLoadMore);
    }
}
