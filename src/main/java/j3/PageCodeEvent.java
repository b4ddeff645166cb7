package j3;

import event.VisitEvent;

/**
 * Posted when an activity with a page code opens. It is a VisitEvent, so the home screen asks for
 * the popups of that page.
 */
public class PageCodeEvent extends VisitEvent {

    public PageCodeEvent(String pageCode) {
        super(pageCode);
    }
}
