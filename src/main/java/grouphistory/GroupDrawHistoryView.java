package grouphistory;

import com.peltario.mall.entity.GroupDrawHistoryEntity;

/**
 * Results of GroupDrawHistoryPresenter.loadHistory, on the main thread.
 */
public interface GroupDrawHistoryView extends HistoryView<GroupDrawHistoryEntity.SubGroupDrawHistoryEntity> {
}
