/*
 * Package-private clamping helpers and a descending progression builder, exposed through RangesKt.
 * minInt caps a value at limit, so minInt(7, 5) is 5, and maxInt raises it to limit, so maxInt(3,
 * 5) is 5.
 */
package ranges;

import kotlin.ranges.IntProgression;

abstract class RangeOps {
   public static int minInt(int value, int limit) {
      return value > limit ? limit : value;
   }

   public static long minLong(long value, long limit) {
      return value > limit ? limit : value;
   }

   public static int maxInt(int value, int limit) {
      return value < limit ? limit : value;
   }

   // Progression from start down to end with step -1.
   public static IntProgression rangeOf(int start, int end) {
      // Example: fromClosedRange(5, 1, -1) yields 5, 4, 3, 2, 1; a start below end yields an empty
      // progression.
      return IntProgression.Companion.fromClosedRange(start, end, -1);
   }
}
