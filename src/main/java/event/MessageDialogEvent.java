package event;

import com.peltario.mall.entity.ImInfoEntity;
import com.peltario.mall.entity.MessageDialogEntity;

/**
 * Posted by the home screen for a pushed popup or chat message. It is a j3.VisitEvent, so the
 * top activity's BaseActivity.onVisitEvent shows it.
 */
public class MessageDialogEvent extends j3.VisitEvent {

    public MessageDialogEvent(MessageDialogEntity.SubMessage message, ImInfoEntity imInfo) {
        super(message, imInfo);
    }
}
