package event;

/**
 * Asks open pages to refresh. It is a MessageEvent, so its type reaches MessageEvent subscribers;
 * the no-argument form has type 0.
 */
public class RefreshEvent extends MessageEvent {

    public RefreshEvent() {
        super(0);
    }

    public RefreshEvent(int type) {
        super(type);
    }
}
