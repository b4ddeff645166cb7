package event;

/**
 * An exchange order changed status; the order lists reload.
 */
public class OrderStatusChangeEvent {
}
