/*
 * Store state that records a failed read; it keeps the exception, and the constructor rejects null
 * through checkNotNullParameter.
 */
package data.store;

import kotlin.jvm.internal.Intrinsics;

final class ReadErrorState extends State {
   private final Throwable readException;

   public ReadErrorState(Throwable readException) {
      super(null);
      Intrinsics.checkNotNullParameter(readException, "readException");
      this.readException = readException;
   }

   public final Throwable getReadException() {
      return this.readException;
   }
}
