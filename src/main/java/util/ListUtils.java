package util;

import java.util.Collection;

public class ListUtils {

    /**
     * True for null and for a list with no elements.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
