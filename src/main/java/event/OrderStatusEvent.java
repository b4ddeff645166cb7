package event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * An order changed: data is the order id (or count), status the kind of change.
 */
@Data
@AllArgsConstructor
public class OrderStatusEvent {
    private String data;
    private int status;
}
