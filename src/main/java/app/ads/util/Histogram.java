/*
 * Counts values into named buckets whose bounds come from a HistogramBuilder, which keeps buckets
 * sorted by minimum bound and then by maximum bound. addValue raises the total and the count of
 * every bucket whose half-open range holds the value, so overlapping buckets can each count the
 * same value. toBuckets reports each count together with its share of the total.
 */
package app.ads.util;

import java.util.ArrayList;
import java.util.List;

/** Histogram class for grouping values into buckets. */
public final class Histogram {

    /** Add a value to this histogram. */
    public final void addValue(double value) {

        ++total;

        for (int i = 0; i < minBounds.length; ++i) {

            double minBound = minBounds[i];
            double maxBound = maxBounds[i];

            // Ranges are half-open. The value 5 is not counted in [0, 5) but is counted in [5,
            // 10).
            if(minBound <= value && value < maxBound){
                ++counts[i];
            }

            // minBounds is sorted ascending, so a value below this bucket's minimum is also below
            // every later minimum, and the loop can stop.
            if (value < minBound) {
                break;
            }
        }
    }

    /** Create buckets out of the information in this histogram. */
    public final List toBuckets() {
        List buckets = new ArrayList<>(names.length);

        for (int i = 0; i < names.length; ++i) {

            // percent is count divided by total, so 3 of 12 values gives 0.25. With no values
            // added, total is 0 and the double division gives NaN.
            HistogramBucket bucket = new HistogramBucket(names[i], minBounds[i], maxBounds[i],
                    (double) counts[i] / total, counts[i]);
            buckets.add(bucket);
        }
        return buckets;
    }

    private static final double[] toDoubleArray(List list) {

        int size = list.size();
        double[] doubleArray = new double[size];

        for (int i = 0; i < size; ++i) {
            doubleArray[i] = ((Double) list.get(i)).doubleValue();
        }

        return doubleArray;
    }

    Histogram(HistogramBuilder builder, byte[] unused) {

        // The bucket count is taken from the max-bound list. The builder always adds to all three
        // lists together, so their sizes match.
        int size = builder.getMaxBounds().size();
        names = (String[]) builder.getNames().toArray(new String[size]);
        maxBounds = toDoubleArray(builder.getMaxBounds());
        minBounds = toDoubleArray(builder.getMinBounds());
        counts = new int[size];
        total = 0;
    }

    private final double[] maxBounds;

    private final double[] minBounds;

    private final String[] names;

    private final int[] counts;

    private int total;
}
