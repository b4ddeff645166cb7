package event;

/**
 * Posted when the account has been deleted; open settings screens close.
 */
public class AccountDeletedEvent {
}
