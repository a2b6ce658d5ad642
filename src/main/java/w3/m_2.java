package w3;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Static entry points. Every method only forwards to n_2, o_2 or kotlin's CollectionsKt, so the behaviour lives
 * there.
 */
public abstract class m_2 extends o_2 {

    /**
     * Returns an immutable list containing only the specified object [element].
     */
    public static List b(final Object element) {
        return n_2.b(element);
    }

    /**
     * The list o_2 returns for zero elements.
     */
    public static List e() {
        return o_2.e();
    }

    /**
     * Returns the last valid index for the specified list.
     */
    public static int f(final List list) {
        return o_2.f(list);
    }

    /**
     * Returns a list of the given elements.
     */
    public static List g(final Object... elements) {
        return o_2.g(elements);
    }

    /**
     * Always throws ArithmeticException, via o_2.i.
     */
    public static void i() {
        o_2.i();
    }

    public static int j(final Iterable iterable, final int n) {
        return CollectionsKt.collectionSizeOrDefault(iterable, n);
    }

    public static Appendable l(final Iterable iterable, final Appendable obj, final CharSequence separator, final CharSequence prefix, final CharSequence postfix, final int limit, final CharSequence truncated, final Function1 transform, final int length, final Object o) {
        return CollectionsKt.joinTo(iterable, obj, separator, prefix, postfix, limit, truncated, transform);
    }

    public static Object o(final List list) {
        return CollectionsKt.first(list);
    }

    public static Object p(final List list) {
        return CollectionsKt.last(list);
    }

    public static Comparable q(final Iterable iterable) {
        return CollectionsKt.maxOrNull((Iterable<Comparable>) iterable);
    }

    public static List s(final Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static List v(final Iterable iterable, final Iterable other) {
        return CollectionsKt.plus(iterable, other);
    }
}
