package mvp;

/**
 * Marker for the view contracts that presenters talk to. Activities and fragments implement them.
 */
public interface BaseView {
}
