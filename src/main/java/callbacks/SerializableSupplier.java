/*
 * A value supplier that is Serializable, so lambdas targeting it can be serialized.
 */
package callbacks;

import java.io.Serializable;

public interface SerializableSupplier<T> extends Serializable {
	public T get();
}
