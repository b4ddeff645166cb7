package event;

/**
 * Posted after logout, once the token has been cleared.
 */
public class LogoutEvent {
}
