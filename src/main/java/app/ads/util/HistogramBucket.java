/*
 * Immutable value for one histogram bucket: its name, its bounds, its share of all added values
 * and its raw count. equals and hashCode use all five fields, and toString lists them by name.
 */
package app.ads.util;

import com.google.android.gms.common.internal.Objects;

/**
 * A range, containing a name for the range, as well as the number of items within that range.
 */
public final class HistogramBucket {
    public final String name;

    public final double minBound;

    public final double maxBound;

    public final double percent;

    public final int count;

    public HistogramBucket(String name, double minBound, double maxBound, double percent, int count) {
        this.name = name;
        this.minBound = minBound;
        this.maxBound = maxBound;
        this.percent = percent;
        this.count = count;
    }

    @Override
    public final boolean equals(Object object) {

        if (!(object instanceof HistogramBucket)) {
            return false;
        }

        HistogramBucket that = (HistogramBucket) object;
        // Bounds and count are compared with ==, while percent uses Double.compare. As a result,
        // two NaN percents, as from an empty histogram, count as equal, but 0.0 and -0.0 percents
        // do not.
        return Objects.equal(this.name, that.name)
                && this.maxBound == that.maxBound
                && this.minBound == that.minBound
                && this.count == that.count
                && Double.compare(this.percent, that.percent) == 0;
    }

    @Override
    public final int hashCode() {
        // Boxed Double hashing treats NaN and signed zeros the same way Double.compare does, so
        // buckets with equal percents hash alike.
        return Objects.hashCode(name, maxBound, minBound, percent, count);
    }

    @Override
    public final String toString() {

        return Objects.toStringHelper(this)
                .add("name", this.name)
                .add("minBound", this.minBound)
                .add("maxBound", this.maxBound)
                .add("percent", this.percent)
                .add("count", this.count)
                .toString();
    }
}
