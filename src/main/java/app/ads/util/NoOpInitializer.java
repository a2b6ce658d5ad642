/*
 * Provides a static init method that does nothing and needs no instance.
 */
package app.ads.util;

public abstract class NoOpInitializer {
    static public void init(){}
}
