/*
 * Kotlin collection helpers for arrays and lists, each checking its non-null arguments through
 * Intrinsics first.
 */
package w3;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

abstract class CollectionsKt__CollectionsJVMKt
{
    // Returns the array itself when reuse is allowed and it already is a plain Object[]
    public static final Object[] copyToArrayOfAny(final Object[] array, final boolean mayReuse) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        if (mayReuse && Intrinsics.areEqual(array.getClass(), Object[].class)) {
            return array;
        }
        // Copying with Object[].class means a typed array such as String[] comes back as a true
        // Object[], which accepts any element.
        final Object[] copy = Arrays.copyOf(array, array.length, Object[].class);
        Intrinsics.checkNotNullExpressionValue(copy, "copyOf(...)");
        return copy;
    }
    
    public static List listOf(final Object element) {
        final List singletonList = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(...)");
        return singletonList;
    }
    
    public static final Object[] terminateCollectionToArray(final int index, final Object[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        if (index < array.length) {
            // Nulls the slot just after the last element when the array is longer than the data,
            // marking where the contents end.
            array[index] = null;
        }
        return array;
    }
}
