package app.core;

import android.app.Application;

/**
 * Start-up hook run once from ApplicationImpl.onCreate. The app uses no library that needs
 * setting up at start-up, so there is nothing to do here.
 */
public abstract class LibraryInitializer {

    public static void initialize(Application application) {
    }
}
