package w3;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

abstract class o_2 extends n_2
{
    public static final Collection d(final Object[] array) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        return Arrays.asList(array);
    }
    
    public static List e() {
        return EmptyList.INSTANCE;
    }

    /**
     * Returns the last valid index for the specified list.
     */
    public static int f(final List list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // An empty list gives -1.
        return list.size() - 1;
    }
    
    /**
     * Returns a list of the given elements.
     */
    public static List g(final Object... elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        // Zero elements share m_2.e() instead of wrapping the array.
        if (elements.length <= 0) {
            return m_2.e();
        }
        return ArraysKt.asList(elements);
    }
    
    /**
     * Sizes 0 and 1 map to the m_2.e() and singleton lists. Larger lists are returned as is.
     */
    public static final List h(final List list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        switch (list.size()) {
            case 0: {
                return m_2.e();
            }
            case 1: {
                return m_2.b(list.get(0));
            }
            default: {
                return list;
            }
        }
    }
    
    /**
     * Always throws. It never returns.
     */
    public static void i() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
