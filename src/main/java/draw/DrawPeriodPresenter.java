/*
 * Fills DrawRecordsPresenter's hooks for the records of one period: pages come from
 * getPeriodRecords and are shown through showPeriodRecords.
 */
package draw;

import com.peltario.mall.entity.DrawGoodRecordListEntity;

import java.util.List;

import app.core.ApiClient;

import io.reactivex.Observable;

/**
 * 本期参与记录: the draw records of one period, for LotteryPeriodDrawRecordFragment.
 */
public class DrawPeriodPresenter extends DrawRecordsPresenter<DrawPeriodView, DrawGoodRecordListEntity> {

    public DrawPeriodPresenter(DrawPeriodView view) {
        super(view);
    }

    @Override
    protected Observable<DrawGoodRecordListEntity> request(int page, String id) {
        // Here id is the id of a period.
        return ApiClient.getApiService().getPeriodRecords(page, PAGE_SIZE, id);
    }

    @Override
    protected List<?> content(DrawGoodRecordListEntity result) {
        // An empty list on the first page shows the empty view, and a list shorter than PAGE_SIZE
        // ends loading more.
        return result.getContent();
    }

    @Override
    protected void show(DrawPeriodView view, DrawGoodRecordListEntity result, boolean isLoadMore) {
        view.showPeriodRecords(result.getContent(), isLoadMore);
    }
}
