package data.store;

import G3.a_2;
import H3.k_2;
import J.d_2;
import J.l_2;
import O3.G0_2;
import O3.G_2;
import O3.H_2;
import O3.U_2;
import w3.m_2;

import java.util.List;

public final class DataStoreFactory {
   public static final DataStoreFactory INSTANCE = new DataStoreFactory();

   private DataStoreFactory() {
   }

   public final DataStore create(Serializer serializer, K.b_2 corruptionHandler, List migrations, G_2 scope, a_2 produceFile) {
      // corruptionHandler is the only argument not passed to k_2.e, so a null handler is accepted.
      k_2.e(serializer, "serializer");
      k_2.e(migrations, "migrations");
      k_2.e(scope, "scope");
      k_2.e(produceFile, "produceFile");
      // The passed corruption handler is not used; a fresh default handler is always supplied.
      K.a_2 defaultHandler = new K.a_2();
      List allMigrations = m_2.b(d_2.a.b(migrations));
      return new l_2(produceFile, serializer, allMigrations, defaultHandler, scope);
   }

   /**
    * Defaults are filled per mask bit: 2 drops the corruption handler, 4 uses m_2.e() for
    * migrations, and 8 builds a new scope. Bit 1 is never checked, so the serializer is always
    * used as passed. Example: mask 12 replaces both migrations and scope.
    */
   public static DataStore create$default(DataStoreFactory factory, Serializer serializer, K.b_2 corruptionHandler, List migrations, G_2 scope, a_2 produceFile, int mask, Object marker) {
      return factory.create(serializer, (mask & 2) != 0 ? null : corruptionHandler,
            (mask & 4) != 0 ? m_2.e() : migrations,
            (mask & 8) != 0 ? H_2.a(U_2.b().U(G0_2.b(null, 1, null))) : scope, produceFile);
   }
}
