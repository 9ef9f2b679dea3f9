/*
 * Both overloads return true for null and for zero size, e.g. isEmpty(new String[0]) is true.
 */
package unnamed;

import java.util.Collection;

/**
 * Emptiness checks that accept null.
 */
public class ArrayUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
