/*
 * Counts list elements identical to a value, comparing references with == rather than equals.
 */
package sk.evdaro.carneo.Utils;

import java.util.List;

public final class ArrayUtils {
    public static <T> int count(List<T> array, T value) {
        int result = 0;
        for (T item : array) if (item == value) result++;
        return result;
    }
}
