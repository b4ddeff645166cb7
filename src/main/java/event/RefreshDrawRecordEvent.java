package event;

/**
 * Draw records changed; the draw record list reloads its first page.
 */
public class RefreshDrawRecordEvent {
}
