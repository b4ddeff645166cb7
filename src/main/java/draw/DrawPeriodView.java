package draw;

import com.peltario.mall.entity.DrawGoodRecordSubListEntity;

import java.util.List;

/**
 * LotteryPeriodDrawRecordFragment as DrawPeriodPresenter sees it.
 */
public interface DrawPeriodView extends DrawRecordsView {
    /**
     * isLoadMore appends the page instead of replacing the list.
     */
    void showPeriodRecords(List<DrawGoodRecordSubListEntity> records, boolean isLoadMore);
}
