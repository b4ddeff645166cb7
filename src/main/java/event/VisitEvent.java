package event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A page was visited; the home screen asks the server for the popups of that path.
 */
@Data
@AllArgsConstructor
public class VisitEvent {
    private String path;
}
