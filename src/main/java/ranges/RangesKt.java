/*
 * Public entry points that pass each call unchanged to package-private RangeOps. These static
 * methods hide the inherited ones of the same signature.
 */
package ranges;

import kotlin.ranges.IntProgression;

public abstract class RangesKt extends RangeOps {
   public static int maxInt(int value, int limit) {
      return RangeOps.maxInt(value, limit);
   }

   public static int minInt(int value, int limit) {
      return RangeOps.minInt(value, limit);
   }

   public static long minLong(long value, long limit) {
      return RangeOps.minLong(value, limit);
   }

   public static IntProgression rangeOf(int start, int end) {
      return RangeOps.rangeOf(start, end);
   }
}
