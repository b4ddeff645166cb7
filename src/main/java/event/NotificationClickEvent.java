package event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A push notification was tapped; label identifies it in the click report.
 */
@Data
@AllArgsConstructor
public class NotificationClickEvent {
    public String label;
}
