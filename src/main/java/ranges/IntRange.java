/*
 * A closed integer range with step 1 built on Kotlin's IntProgression, whose equality, hash and
 * text come from its first and last values. A range is empty when first exceeds last, and all
 * empty ranges are equal and hash to -1. Example: IntRange(3, 5) prints "3..5" and hashes to 3 *
 * 31 + 5 = 98. EMPTY is the range 1..0.
 */
package ranges;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntProgression;

public final class IntRange extends IntProgression {
   public static final IntRange.Companion Companion = new IntRange.Companion(null);
   private static final IntRange EMPTY = new IntRange(1, 0);

   public IntRange(int start, int endInclusive) {
      super(start, endInclusive, 1);
   }

   @Override
   public boolean equals(Object other) {
      if (!(other instanceof IntRange)) {
         return false;
      } else if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
         int first = this.getFirst();
         IntProgression otherRange = (IntRange)other;
         if (first != otherRange.getFirst()) {
            return false;
         } else {
            int last = this.getLast();
            otherRange = (IntRange)other;
            if (last != otherRange.getLast()) {
               return false;
            }
         }
      }

      return true;
   }

   @Override
   public int hashCode() {
      return this.isEmpty() ? -1 : this.getFirst() * 31 + this.getLast();
   }

   @Override
   public boolean isEmpty() {
      return this.getFirst() > this.getLast();
   }

   @Override
   public String toString() {
      return this.getFirst() + ".." + this.getLast();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
