/*
 * Adapts a java.util.Random to RandomSource: both nextInt calls go to whatever getRandom returns
 * at the time of the call.
 */
package util.random;

import java.util.Random;

public abstract class BaseRandom extends RandomSource {
   public abstract Random getRandom();

   @Override
   public int nextInt() {
      return this.getRandom().nextInt();
   }

   @Override
   public int nextInt(int until) {
      // As with java.util.Random, until must be positive, or IllegalArgumentException is thrown.
      return this.getRandom().nextInt(until);
   }
}
