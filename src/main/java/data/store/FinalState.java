/*
 * Store state that holds the Throwable it ended with; the constructor rejects null through
 * checkNotNullParameter.
 */
package data.store;

import kotlin.jvm.internal.Intrinsics;

final class FinalState extends State {
   private final Throwable finalException;

   public FinalState(Throwable finalException) {
      super(null);
      Intrinsics.checkNotNullParameter(finalException, "finalException");
      this.finalException = finalException;
   }

   public final Throwable getFinalException() {
      return this.finalException;
   }
}
