/*
 * RandomSource that looks up the JDK's ThreadLocalRandom for the calling thread on every call, so
 * the instance stores no generator of its own.
 */
package util.random.threadlocal;

import kotlin.jvm.internal.Intrinsics;
import util.random.BaseRandom;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class CurrentThreadRandom extends BaseRandom {
   @Override
   public Random getRandom() {
      // The returned generator belongs to the calling thread and should not be handed to other
      // threads.
      ThreadLocalRandom random = ThreadLocalRandom.current();
      Intrinsics.checkNotNullExpressionValue(random, "current(...)");
      return random;
   }
}
