package app.ads.util;

import java.util.ArrayList;
import java.util.List;

/** Builder for a histogram. */
public final class HistogramBuilder {

    /**
     * Get the names of the buckets.
     */
    final List getNames() {
        return names;
    }

    /**
     * Get the maximum bound of the buckets.
     */
    final List getMaxBounds() {
        return maxBounds;
    }

    /**
     * Get the minimum bound of the buckets.
     */
    final List getMinBounds() {
        return minBounds;
    }

    /** Add a bucket to this histogram, keeping buckets ordered by minimum and then maximum bound. */
    public final HistogramBuilder addBucket(String name, double minBound, double maxBound) {

        int i;
        for (i = 0; i < names.size(); ++i) {

            double currentMinBound = (Double) minBounds.get(i);
            double currentMaxBound = (Double) maxBounds.get(i);
            boolean isValidGreaterBounds =
                    minBound < currentMinBound
                            || ((minBound == currentMinBound) && (maxBound < currentMaxBound));

            if (isValidGreaterBounds) {
                break;
            }
        }

        // The three lists stay parallel: index i describes one bucket.
        names.add(i, name);
        minBounds.add(i, minBound);
        maxBounds.add(i, maxBound);

        return this;
    }

    /** Create the histogram. */
    public final Histogram build() {
        return new Histogram(this, null);
    }

    private final List names = new ArrayList<String>();
    private final List maxBounds = new ArrayList<Double>();
    private final List minBounds = new ArrayList<Double>();
}
