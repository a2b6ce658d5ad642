package data.store;

import G3.p_2;

public interface Migration {
   /**
    * Has the same parameter shape as DataStore.updateData and returns Object, so callers must cast
    * the result.
    */
   Object migrate(p_2 transform, x3.e_2 continuation);
}
