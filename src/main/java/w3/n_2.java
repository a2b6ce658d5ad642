package w3;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

abstract class n_2
{
    // Returns the array itself when reuse is allowed and it already is a plain Object[]
    public static final Object[] a(final Object[] array, final boolean mayReuse) {
        H3.k_2.e(array, "<this>");
        if (mayReuse && H3.k_2.a(array.getClass(), Object[].class)) {
            return array;
        }
        // The copy always has runtime type Object[], even from a String[].
        final Object[] copy = Arrays.copyOf(array, array.length, Object[].class);
        H3.k_2.d(copy, "copyOf(...)");
        return copy;
    }
    
    public static List b(final Object o) {
        final List singletonList = Collections.singletonList(o);
        H3.k_2.d(singletonList, "singletonList(...)");
        return singletonList;
    }
    
    /**
     * Clears the slot only when index is below the length, otherwise the array is returned
     * unchanged. A negative index throws.
     */
    public static final Object[] c(final int index, final Object[] array) {
        H3.k_2.e(array, "array");
        if (index < array.length) {
            array[index] = null;
        }
        return array;
    }
}
