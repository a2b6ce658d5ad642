package data.store;

import G3.p_2;

/**
 * Reads go through getData. Writes go only through updateData, which takes a transform rather than
 * a new value.
 */
public interface DataStore {
   R3.b_2 getData();

   Object updateData(p_2 transform, x3.e_2 continuation);
}
