package sk.evdaro.carneo.Utils;

import java.util.ArrayList;
import java.util.List;

public class MathUtils {

    public static int gcd(int a, int b) {
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return Math.abs(a);
    }

    /**
     * Spreads each value evenly over parts consecutive slots, keeping the sum: the remainder goes
     * to the first slots. [7] over 3 parts gives [3, 2, 2].
     */
    public static List<Integer> evenlyDistributeArrayValues(List<Integer> values, int parts) {
        List<Integer> result = new ArrayList<>(values.size() * parts);
        for (Integer value : values) {
            int v = value == null ? 0 : value;
            for (int i = 0; i < parts; i++) {
                result.add(v / parts + (i < v % parts ? 1 : 0));
            }
        }
        return result;
    }
}
