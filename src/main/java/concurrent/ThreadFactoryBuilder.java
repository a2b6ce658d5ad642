/*
 * Builds ThreadFactory instances that wrap a backing factory and apply optional settings to each
 * thread it creates. build copies the builder's fields into locals at the moment of the call, so
 * later setter calls do not change factories already built. A null field leaves the backing
 * thread's own value unchanged.
 */
package concurrent;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadFactoryBuilder {
    private String nameFormat = null;
    private Boolean daemon = null;
    private Integer priority = null;
    private Thread.UncaughtExceptionHandler handler = null;
    private ThreadFactory threadFactory = null;

    /**
     * Each built factory gets its own counter. For example, a format of pool-%d names the threads
     * pool-0, pool-1 and so on.
     */
    private static ThreadFactory buildThreadFactory(final ThreadFactoryBuilder threadFactoryBuilder) {
        final String format = threadFactoryBuilder.nameFormat;
        final Boolean daemon = threadFactoryBuilder.daemon;
        final Integer priority = threadFactoryBuilder.priority;
        final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = threadFactoryBuilder.handler;
        final ThreadFactory configuredThreadFactory = threadFactoryBuilder.threadFactory;
        // Falls back to Executors.defaultThreadFactory when no factory has been configured.
        final ThreadFactory backingThreadFactory =
                configuredThreadFactory == null ? Executors.defaultThreadFactory() : configuredThreadFactory;
        // Contador usado apenas quando ha um formato de nome.
        final AtomicLong count = format != null ? new AtomicLong(0L) : null;
        final ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                final Thread thread = backingThreadFactory.newThread(runnable);
                if (format != null) {
                    // count is non-null whenever format is. getAndIncrement keeps the numbers
                    // unique when several threads call newThread at once.
                    thread.setName(format(format, Objects.requireNonNull(count).getAndIncrement()));
                }
                if (daemon != null) {
                    thread.setDaemon(daemon);
                }
                if (priority != null) {
                    thread.setPriority(priority);
                }
                if (uncaughtExceptionHandler != null) {
                    thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
                }
                return thread;
            }
        };
        return threadFactory;
    }

    private static String format(final String format, final Object... args) {
        // Locale.ROOT keeps digits and formatting the same whatever the device locale is.
        return String.format(Locale.ROOT, format, args);
    }

    public ThreadFactoryBuilder() {
    }

    public ThreadFactory build() {
        return buildThreadFactory(this);
    }

    /**
     * Stored in a Boolean field, so the factory changes the daemon flag only after this has been
     * called.
     */
    public ThreadFactoryBuilder setDaemon(final boolean daemon) {
        this.daemon = daemon;
        return this;
    }
}
