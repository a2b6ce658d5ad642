package data.store;

import H3.k_2;

/**
 * Holds the exception given at construction. The field is final, so it cannot be swapped later.
 */
final class ReadErrorState extends State {
   private final Throwable readException;

   public ReadErrorState(Throwable readException) {
      super(null);
      k_2.e(readException, "readException");
      this.readException = readException;
   }

   public final Throwable getReadException() {
      return this.readException;
   }
}
