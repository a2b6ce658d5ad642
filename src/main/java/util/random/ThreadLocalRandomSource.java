package util.random;

import H3.k_2;

import java.util.Random;

public final class ThreadLocalRandomSource extends BaseRandom {
   private final Holder holder = new Holder();

   @Override
   public Random getRandom() {
      Object random = this.holder.get();
      k_2.d(random, "get(...)");
      // The cast assumes the holder only yields Random instances. Anything else throws
      // ClassCastException here.
      return (Random) random;
   }
}
