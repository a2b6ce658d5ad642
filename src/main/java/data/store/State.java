/*
 * Abstract base for the store states; subclasses reach the private constructor by passing null to
 * the marker constructor.
 */
package data.store;

import kotlin.jvm.internal.DefaultConstructorMarker;

abstract class State {
   private State() {
   }

   public State(DefaultConstructorMarker constructorMarker) {
      this();
   }
}
