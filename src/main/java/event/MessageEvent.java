package event;

import lombok.Data;

/**
 * A message for the open draw pages: either a text posted from a web page, or a type (2 reloads
 * the join and draw-history lists).
 */
@Data
public class MessageEvent {
    private String message;
    private int type;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(int type) {
        this.type = type;
    }
}
