/*
 * Null-safe list copying; the result never shares storage with the argument.
 */
package base.util;

import java.util.ArrayList;

public class ListUtils {

    /**
     * A copy the caller may change freely; null gives an empty list.
     */
    public static <T> ArrayList<T> copy(ArrayList<T> list) {
        return list != null ? new ArrayList<>(list) : new ArrayList<>();
    }
}
