/*
 * A serializable callback with one argument; dispatch calls it only when it is not null, so a
 * missing callback does nothing.
 */
package app.util;

import java.io.Serializable;

public interface Callback<T> extends Serializable {

    void accept(T object);

    static <T> void dispatch(Callback<T> callback, T object) {

        if (callback != null) {
            callback.accept(object);
        }
    }
}
