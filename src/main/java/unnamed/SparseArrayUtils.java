/*
 * toList keeps the values in ascending key order and drops the keys. toSparseArray keys each value
 * by its list index, so keys 3 and 7 come back as 0 and 1. Null input gives an empty result.
 */
package unnamed;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between a SparseArray, in key order, and a list indexed from 0.
 */
public class SparseArrayUtils {

    public static <T> List<T> toList(SparseArray<T> array) {
        List<T> list = new ArrayList<T>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.valueAt(i));
            }
        }
        return list;
    }

    public static <T> SparseArray<T> toSparseArray(List<T> list) {
        SparseArray<T> array = new SparseArray<T>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                array.put(i, list.get(i));
            }
        }
        return array;
    }
}
