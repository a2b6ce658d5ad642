package w3;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

abstract class CollectionsKt__CollectionsKt extends CollectionsKt__CollectionsJVMKt
{
    public static final Collection asCollection(final Object[] array) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        return Arrays.asList(array);
    }
    
    public static List emptyList() {
        return EmptyList.INSTANCE;
    }

    /**
     * Returns the last valid index for the specified list.
     */
    public static int getLastIndex(final List list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        // An empty list gives -1.
        return list.size() - 1;
    }
    
    /**
     * Returns a list of the given elements.
     */
    public static List listOf(final Object... elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        // Zero elements share CollectionsKt.emptyList() instead of wrapping the array.
        if (elements.length <= 0) {
            return CollectionsKt.emptyList();
        }
        return ArraysKt.asList(elements);
    }
    
    /**
     * Sizes 0 and 1 map to the CollectionsKt.emptyList() and singleton lists. Larger lists are returned as is.
     */
    public static final List optimizeReadOnlyList(final List list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        switch (list.size()) {
            case 0: {
                return CollectionsKt.emptyList();
            }
            case 1: {
                return CollectionsKt.listOf(list.get(0));
            }
            default: {
                return list;
            }
        }
    }
    
    /**
     * Always throws. It never returns.
     */
    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
