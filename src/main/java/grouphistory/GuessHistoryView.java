package grouphistory;

import com.peltario.mall.entity.GroupGuessHistoryEntity;

/**
 * Results of GuessHistoryPresenter.loadHistory, on the main thread.
 */
public interface GuessHistoryView extends HistoryView<GroupGuessHistoryEntity.SubGroupGuessHistoryEntity> {
}
