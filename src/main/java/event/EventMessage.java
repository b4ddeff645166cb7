package event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Switches the home screen to the tab at position, passing id to it.
 */
@Data
@AllArgsConstructor
public class EventMessage {
    private int position;
    private String id;
}
