/*
 * Java form of a Kotlin data store: a Flow of values and a suspending update driven by a
 * transform.
 */
package data.store;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;

public interface DataStore {
   Flow getData();

   Object updateData(Function2 transform, Continuation continuation);
}
