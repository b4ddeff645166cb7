package event;

/**
 * A bank card was bound or unbound; screens showing cards reload them.
 */
public class RefreshBankCardEvent {
}
