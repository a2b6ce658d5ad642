package app.ads.util;

/**
 * A pair of strings.
 */
public final class StringPair {

    /**
     * Constructor for a pair of strings.
     *
     * @param first  The first string.
     * @param second The second string.
     */
    StringPair(String first, String second) {
        // Package-private constructor: only app.ads.util can create pairs; both values are stored
        // as given, null included.
        this.first = first;
        this.second = second;
    }

    /**
     * Get the second string.
     */
    public final String getSecond() {
        return second;
    }

    /**
     * Get the first string.
     */
    public final String getFirst() {
        return first;
    }

    private final String first;
    private final String second;
}
