/*
 * Walks an arithmetic progression from start toward end by step, returning end as its last value.
 * hasMore tells whether values remain, and nextValue holds the next one. Example: start 1, end 5,
 * step 2 yields 1, 3, 5. For an empty progression, such as start 3, end 1, step 1, hasNext is
 * false from the start.
 */
package ranges;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
   private final int end;
   private int nextValue;
   private boolean hasMore;
   private final int step;

   public IntProgressionIterator(int start, int end, int step) {
      this.step = step;
      this.end = end;
      boolean hasElements;
      if (this.step > 0) {
         hasElements = start <= end;
      } else {
         hasElements = start >= end;
      }

      this.hasMore = hasElements;
      // When empty, nextValue is set to end so the first nextInt takes the end branch and throws.
      this.nextValue = this.hasMore ? start : end;
   }

   @Override
   public int nextInt() {
      int value = this.nextValue;
      // end is returned once and clears hasMore; a further call finds end again with hasMore false
      // and throws.
      if (value == this.end) {
         if (!this.hasMore) {
            throw new NoSuchElementException();
         }

         this.hasMore = false;
      } else {
         this.nextValue += this.step;
      }

      return value;
   }

   @Override
   public boolean hasNext() {
      return this.hasMore;
   }
}
