package event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * The do-not-disturb setting of a chat room changed.
 */
@Data
@AllArgsConstructor
public class RoomDisturbEvent {
    private String roomId;
    private int doNotDisturb;
}
