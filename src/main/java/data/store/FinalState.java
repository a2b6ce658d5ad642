package data.store;

import H3.k_2;

/**
 * Holds the exception given at construction. The field is final, so it cannot be swapped later.
 */
final class FinalState extends State {
   private final Throwable finalException;

   public FinalState(Throwable finalException) {
      super(null);
      k_2.e(finalException, "finalException");
      this.finalException = finalException;
   }

   public final Throwable getFinalException() {
      return this.finalException;
   }
}
