package event;

/**
 * Closes the guide screen.
 */
public class CloseGuideEvent {
}
