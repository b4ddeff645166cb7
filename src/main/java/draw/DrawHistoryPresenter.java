/*
 * Fills DrawRecordsPresenter's hooks for the draw records of one goods: pages come from
 * getDrawRecordsByGoods and are shown through showDrawRecords.
 */
package draw;

import com.peltario.mall.entity.DrawGoodRecordListEntity;

import java.util.List;

import app.core.ApiClient;

import io.reactivex.Observable;

/**
 * 抽奖记录: the draw records of one goods, for LotteryDrawHistoryFragment.
 */
public class DrawHistoryPresenter extends DrawRecordsPresenter<DrawHistoryView, DrawGoodRecordListEntity> {

    public DrawHistoryPresenter(DrawHistoryView view) {
        super(view);
    }

    @Override
    protected Observable<DrawGoodRecordListEntity> request(int page, String id) {
        return ApiClient.getApiService().getDrawRecordsByGoods(page, PAGE_SIZE, id);
    }

    @Override
    protected List<?> content(DrawGoodRecordListEntity result) {
        // The base class checks this list for an empty first page and for a page shorter than
        // PAGE_SIZE, which ends loading more.
        return result.getContent();
    }

    @Override
    protected void show(DrawHistoryView view, DrawGoodRecordListEntity result, boolean isLoadMore) {
        view.showDrawRecords(result.getContent(), isLoadMore);
    }
}
