package draw;

import com.peltario.mall.entity.DrawWinRecordListSubListEntity;

import java.util.List;

/**
 * LotteryHistoryWinPlayerFragment as DrawWinPresenter sees it.
 */
public interface DrawWinView extends DrawRecordsView {
    /**
     * isLoadMore appends the page instead of replacing the list.
     */
    void showWinRecords(List<DrawWinRecordListSubListEntity> winRecords, boolean isLoadMore);
}
