package data.store;

import H3.g_2;

abstract class State {
   private State() {
   }

   /**
    * Subclasses pass null here. The marker only routes to the private constructor.
    */
   public State(g_2 constructorMarker) {
      this();
   }
}
