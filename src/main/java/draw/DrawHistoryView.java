package draw;

import com.peltario.mall.entity.DrawGoodRecordSubListEntity;

import java.util.List;

/**
 * LotteryDrawHistoryFragment as DrawHistoryPresenter sees it.
 */
public interface DrawHistoryView extends DrawRecordsView {
    /**
     * isLoadMore appends the page instead of replacing the list.
     */
    void showDrawRecords(List<DrawGoodRecordSubListEntity> records, boolean isLoadMore);
}
