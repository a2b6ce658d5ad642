/*
 * A single suspending migration step that receives a transform, in Kotlin's Continuation form.
 */
package data.store;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface Migration {
   Object migrate(Function2 transform, Continuation continuation);
}
