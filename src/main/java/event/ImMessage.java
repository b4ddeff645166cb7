package event;

/**
 * A message for the chat socket; the home screen sends it as JSON.
 */
public class ImMessage {
}
