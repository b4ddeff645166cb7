package draw;

import com.peltario.mall.entity.DrawJoiningSubListEntity;

import java.util.List;

/**
 * LotteryJoinFragment as DrawJoinPresenter sees it.
 */
public interface DrawJoinView extends DrawRecordsView {
    /**
     * isLoadMore appends the page instead of replacing the list.
     */
    void showJoiningRecords(List<DrawJoiningSubListEntity> records, boolean isLoadMore);
}
