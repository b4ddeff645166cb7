package event;

/**
 * Posted with a page path (e.g. the new-user page after the guide). It is a VisitEvent, so the
 * home screen requests that path's popups.
 */
public class RouteEvent extends VisitEvent {

    public RouteEvent(String path) {
        super(path);
    }
}
