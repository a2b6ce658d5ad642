/*
 * A two-argument consumer that is Serializable, so lambdas targeting it can be serialized.
 */
package callbacks;

import java.io.Serializable;

public interface PairConsumer<T, U> extends Serializable {
	void accept(T t, U u);
}
