package j3;

import event.MessageCountEvent;

/**
 * Posted by the message list after messages were read. It is a MessageCountEvent, so the home
 * screen refreshes the unread badge on its tab.
 */
public class MessageRefreshEvent extends MessageCountEvent {
}
