/*
 * Takes one value, as AsyncLoader hands over its background result; also Serializable.
 */
package callbacks;

import java.io.Serializable;

public interface Consumer<T> extends Serializable {
	void accept(T t);
}
