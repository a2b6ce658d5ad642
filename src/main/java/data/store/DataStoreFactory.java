package data.store;

import androidx.datastore.core.CorruptionHandler;
import androidx.datastore.core.DataMigrationInitializer;
import androidx.datastore.core.DataStore;
import androidx.datastore.core.Serializer;
import androidx.datastore.core.SingleProcessDataStore;
import androidx.datastore.core.handlers.NoOpCorruptionHandler;
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import java.util.List;

public final class DataStoreFactory {
   public static final DataStoreFactory INSTANCE = new DataStoreFactory();

   private DataStoreFactory() {
   }

   public final DataStore create(Serializer serializer, ReplaceFileCorruptionHandler corruptionHandler, List migrations, CoroutineScope scope, Function0 produceFile) {
      // corruptionHandler is the only argument not passed to checkNotNullParameter, so a null handler is accepted.
      Intrinsics.checkNotNullParameter(serializer, "serializer");
      Intrinsics.checkNotNullParameter(migrations, "migrations");
      Intrinsics.checkNotNullParameter(scope, "scope");
      Intrinsics.checkNotNullParameter(produceFile, "produceFile");
      // Without a passed corruption handler, a fresh default handler is supplied.
      CorruptionHandler handler = corruptionHandler != null ? corruptionHandler : new NoOpCorruptionHandler();
      List allMigrations = CollectionsKt.listOf(DataMigrationInitializer.Companion.getInitializer(migrations));
      return new SingleProcessDataStore(produceFile, serializer, allMigrations, handler, scope);
   }

   /**
    * Defaults are filled per mask bit: 2 drops the corruption handler, 4 uses CollectionsKt.emptyList() for
    * migrations, and 8 builds a new scope. Bit 1 is never checked, so the serializer is always
    * used as passed. Example: mask 12 replaces both migrations and scope.
    */
   public static DataStore create$default(DataStoreFactory factory, Serializer serializer, ReplaceFileCorruptionHandler corruptionHandler, List migrations, CoroutineScope scope, Function0 produceFile, int mask, Object marker) {
      return factory.create(serializer, (mask & 2) != 0 ? null : corruptionHandler,
            (mask & 4) != 0 ? CollectionsKt.emptyList() : migrations,
            (mask & 8) != 0 ? CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null))) : scope, produceFile);
   }
}
