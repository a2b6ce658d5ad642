/*
 * Source of random ints with one shared instance, a CurrentThreadRandom backed by
 * ThreadLocalRandom. DEFAULT keeps no generator of its own and forwards both nextInt calls to that
 * shared instance.
 */
package util.random;

import kotlin.jvm.internal.DefaultConstructorMarker;
import util.random.threadlocal.CurrentThreadRandom;

import java.io.Serializable;

public abstract class RandomSource {
   /**
    * A stateless forwarder, so every call uses the calling thread's ThreadLocalRandom.
    */
   public static final Delegating DEFAULT = new Delegating(null);
   /**
    * Created once when the class loads; getShared always returns this same object.
    */
   private static final RandomSource shared = new CurrentThreadRandom();

   public static final RandomSource getShared() {
      return shared;
   }

   public abstract int nextInt();

   public abstract int nextInt(int until);

   public static final class Delegating extends RandomSource implements Serializable {
      private Delegating() {
      }

      @Override
      public int nextInt() {
         return RandomSource.getShared().nextInt();
      }

      @Override
      public int nextInt(int until) {
         return RandomSource.getShared().nextInt(until);
      }

      public Delegating(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
