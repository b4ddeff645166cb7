package util;

import java.util.Collection;
import java.util.List;

public class ListUtils {

    /**
     * True for null and for a list with no elements.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Decides whether an element matches the key being looked for.
     */
    public interface Comparer<T, K> {
        boolean compare(T item, K key);
    }

    /**
     * Index of the first element the comparer matches with key, or -1 when none does or the list
     * is null.
     */
    public static <T, K> int indexOf(List<T> list, K key, Comparer<T, K> comparer) {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (comparer.compare(list.get(i), key)) {
                return i;
            }
        }
        return -1;
    }
}
