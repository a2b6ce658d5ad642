package app.dialogs;

import app.util.Callback;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds callbacks weakly. A caller must keep its own strong reference, or the callback can be
 * collected and dropped without notice.
 */
public abstract class ListenerRegistry {
    private static final Set<WeakReference<Callback>> listeners;

    static {
        listeners = Collections.synchronizedSet(new HashSet<>());
    }

    public static void register(Callback callback) {
        WeakReference<Callback> wr = new WeakReference<>(callback);
        // WeakReference compares by identity, so a callback already held is looked up by its
        // referent; registering it again (as each onStart does) adds no second entry.
        synchronized (listeners) {
            for (WeakReference<Callback> held : listeners) {
                if (held.get() == callback) return;
            }
            listeners.add(wr);
        }
    }

    public static void notifyListeners(Object data) {
        // Create a copy before iterating to avoid ConcurrentModificationException
        Set<WeakReference<Callback>> safeCopy;
        synchronized (listeners) {
            safeCopy = new HashSet<>(listeners);
        }

        for (Iterator<WeakReference<Callback>> iterator = safeCopy.iterator(); iterator.hasNext(); ) {
            WeakReference<Callback> weakRef = iterator.next();
            Callback callback = weakRef.get();
            if (callback != null) {
                callback.accept(data);
            } else {
                // Cleared references are pruned only here, while a notification runs.
                listeners.remove(weakRef);
            }
        }
    }
}
