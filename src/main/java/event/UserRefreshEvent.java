package event;

import lombok.Data;

/**
 * Selects a home tab: the second-to-last one when secondLast is set, otherwise the one at index.
 */
@Data
public class UserRefreshEvent {
    private int index;
    private boolean secondLast;

    public UserRefreshEvent(boolean secondLast) {
        this.secondLast = secondLast;
    }
}
