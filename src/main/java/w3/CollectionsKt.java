package w3;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Static entry points. Every method only forwards to CollectionsKt__CollectionsJVMKt,
 * CollectionsKt__CollectionsKt or kotlin.collections.CollectionsKt, so the behaviour lives
 * there.
 */
public abstract class CollectionsKt extends CollectionsKt__CollectionsKt {

    /**
     * Returns an immutable list containing only the specified object [element].
     */
    public static List listOf(final Object element) {
        return CollectionsKt__CollectionsJVMKt.listOf(element);
    }

    /**
     * The list CollectionsKt__CollectionsKt returns for zero elements.
     */
    public static List emptyList() {
        return CollectionsKt__CollectionsKt.emptyList();
    }

    /**
     * Returns the last valid index for the specified list.
     */
    public static int getLastIndex(final List list) {
        return CollectionsKt__CollectionsKt.getLastIndex(list);
    }

    /**
     * Returns a list of the given elements.
     */
    public static List listOf(final Object... elements) {
        return CollectionsKt__CollectionsKt.listOf(elements);
    }

    /**
     * Always throws ArithmeticException, via CollectionsKt__CollectionsKt.throwIndexOverflow.
     */
    public static void throwIndexOverflow() {
        CollectionsKt__CollectionsKt.throwIndexOverflow();
    }

    public static int collectionSizeOrDefault(final Iterable iterable, final int defaultSize) {
        return kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }

    public static Appendable joinTo$default(final Iterable iterable, final Appendable buffer, final CharSequence separator, final CharSequence prefix, final CharSequence postfix, final int limit, final CharSequence truncated, final Function1 transform, final int mask, final Object marker) {
        return kotlin.collections.CollectionsKt.joinTo(iterable, buffer, separator, prefix, postfix, limit, truncated, transform);
    }

    public static Object first(final List list) {
        return kotlin.collections.CollectionsKt.first(list);
    }

    public static Object last(final List list) {
        return kotlin.collections.CollectionsKt.last(list);
    }

    public static Comparable maxOrNull(final Iterable iterable) {
        return kotlin.collections.CollectionsKt.maxOrNull((Iterable<Comparable>) iterable);
    }

    public static List toList(final Iterable iterable) {
        return kotlin.collections.CollectionsKt.toList(iterable);
    }

    public static List plus(final Iterable iterable, final Iterable other) {
        return kotlin.collections.CollectionsKt.plus(iterable, other);
    }
}
