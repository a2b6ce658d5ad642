/*
 * RandomSource whose Random comes from a ThreadLocal held by each instance, so each thread using
 * an instance gets its own java.util.Random.
 */
package util.random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

public final class ThreadLocalRandomSource extends BaseRandom {
   private final Holder holder = new Holder();

   @Override
   public Random getRandom() {
      Object random = this.holder.get();
      // initialValue creates a Random on a thread's first get, so this check sees a non-null
      // value.
      Intrinsics.checkNotNullExpressionValue(random, "get(...)");
      return (Random) random;
   }

   // One Random per thread, made on first use.
   private static final class Holder extends ThreadLocal<Random> {
      @Override
      protected Random initialValue() {
         return new Random();
      }
   }
}
