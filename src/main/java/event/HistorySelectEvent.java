package event;

import com.peltario.mall.entity.GroupDrawHistoryEntity;
import com.peltario.mall.entity.GroupGuessHistoryEntity;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A history entry picked for the chat room: a guess record (primary) or a draw record
 * (secondary). The other one is null.
 */
@Data
@AllArgsConstructor
public class HistorySelectEvent {
    private GroupGuessHistoryEntity.SubGroupGuessHistoryEntity primarySelection;
    private GroupDrawHistoryEntity.SubGroupDrawHistoryEntity secondarySelection;
}
