package data.store;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts values to and from streams. getDefaultValue supplies a value without reading any input.
 */
public interface Serializer {
   Object getDefaultValue();

   Object readFrom(InputStream input, x3.e_2 continuation);

   Object writeTo(Object value, OutputStream output, x3.e_2 continuation);
}
