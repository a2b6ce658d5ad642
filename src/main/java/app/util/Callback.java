package app.util;

import java.io.Serializable;

public interface Callback extends Serializable {

    /**
     * Extends Serializable, so instances can be stored where a Serializable is required.
     */
    void accept(Object object);

    /**
     * Does nothing when the callback is null.
     */
    static void dispatch(Callback callback, Object object) {

        if (callback != null) {
            callback.accept(object);
        }
    }
}
