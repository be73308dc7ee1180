/*
 * Static checks over varargs values. allEqual tests whether every int matches the first. isEmpty2
 * returns an answer as soon as it meets an element that is null, of a listed type, or prints as
 * the integer 0; elements of any other kind are skipped.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ValueUtils {

    public static boolean allEqual(int... ints) {
        // Holds the first value, and each later value is compared with it. For example, (3, 3, 4)
        // fails at the third value, while no arguments or a single argument give true.
        int nextInt = 0;
        for (int i = 0; i < ints.length; i++) {
            int anInt = ints[i];
            if (i == 0) {
                nextInt = anInt;
            } else {
                if (nextInt != anInt) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isEmpty2(Object... objects) {
        // Only the first deciding element counts. For example, ("a", null) gives false because the
        // String decides before the null is reached, while (5, "") gives true because 5 is
        // skipped.
        for (Object object : objects) {
            if (object == null) {
                return true;
            }
            if (object instanceof Object[]) {
                Object[] array = (Object[]) object;
                // This branch matches any reference array, such as String[], and counts only its
                // length; the elements themselves are not inspected.
                return array.length == 0;
            }
            if (object instanceof String) {
                String string = (String) object;
                // Whitespace-only text such as "  " also counts as empty.
                return TextUtils.isEmpty(string) || TextUtils.isEmpty(string.trim());
            }
            if (object instanceof List) {
                List list = (List) object;
                return list.isEmpty();
            }
            // A Map is not a Collection, so it needs its own branch.
            if (object instanceof Map) {
                Map map = (Map) object;
                return map.isEmpty();
            }
            // Catches sets and other collections that are not lists.
            if (object instanceof Collection) {
                Collection collection = (Collection) object;
                return collection.isEmpty();
            }
            // Primitive arrays are not Object[], so each element type needs a branch of its own.
            if (object instanceof int[]) {
                int[] iArr = (int[]) object;
                return iArr.length == 0;
            }
            if (object instanceof long[]) {
                long[] lArr = (long[]) object;
                return lArr.length == 0;
            }
            if (object instanceof float[]) {
                float[] fArr = (float[]) object;
                return fArr.length == 0;
            }
            if (object instanceof double[]) {
                double[] dArr = (double[]) object;
                return dArr.length == 0;
            }
            if (object instanceof byte[]) {
                byte[] bArr = (byte[]) object;
                return bArr.length == 0;
            }
            if (object instanceof char[]) {
                char[] chars = (char[]) object;
                return chars.length == 0;
            }
            if (object instanceof short[]) {
                short[] sArr = (short[]) object;
                return sArr.length == 0;
            }
            if (object instanceof boolean[]) {
                boolean[] boolArr = (boolean[]) object;
                return boolArr.length == 0;
            }
            // a value that reads as the number 0 counts as empty; otherwise check the next one
            try {
                // The String branch returns earlier, so the text "0" counts as non-empty while
                // Integer 0 or Long 0 count as empty. A Double 0.0 prints as "0.0", fails parsing
                // and is skipped.
                String objStr = String.valueOf(object);
                if (Integer.parseInt(objStr) == 0) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        // Reached when no element decided, which includes an empty argument list.
        return false;
    }

}
