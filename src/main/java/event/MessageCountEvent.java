package event;

/**
 * Asks the home screen to refresh the unread message badge.
 */
public class MessageCountEvent {
}
