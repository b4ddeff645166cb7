package j3;

import com.peltario.mall.entity.ImInfoEntity;
import com.peltario.mall.entity.MessageDialogEntity;

import lombok.Data;

/**
 * A pushed popup (message) or chat message (imInfo, message null) for the activity on top.
 * Posted as event.MessageDialogEvent.
 */
@Data
public class VisitEvent {
    public MessageDialogEntity.SubMessage message;
    public ImInfoEntity imInfo;

    public VisitEvent(MessageDialogEntity.SubMessage message, ImInfoEntity imInfo) {
        this.message = message;
        this.imInfo = imInfo;
    }
}
