package j3;

/**
 * Asks the user profile screen to reload its header.
 */
public class RefreshHeaderEvent {
}
