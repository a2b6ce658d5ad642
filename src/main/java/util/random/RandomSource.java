package util.random;

import H3.g_2;

import java.io.Serializable;

public abstract class RandomSource {
   /**
    * DEFAULT has no state and forwards every call to the shared instance, so a deserialized copy
    * still delegates.
    */
   public static final Delegating DEFAULT = new Delegating(null);
   private static final RandomSource shared = B3.b_2.a.b();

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

      /**
       * The marker argument is ignored. It only opens a route to the private constructor.
       */
      public Delegating(g_2 constructorMarker) {
         this();
      }
   }
}
