/*
 * Lazily creates two application-wide ManagedThreadPool instances. Each is built from these static
 * sizes as they stand when its getter is first called.
 */
package com.telvitix.app.utils;

public class ThreadPoolHolder {
    /**
     * Changing these values after the matching getter has run has no effect on the pool that
     * already exists.
     */
    public static int defaultCorePoolSize = 5;
    public static int defaultMaxPoolSize = 5;
    /**
     * Passed as keepAliveTime, which ManagedThreadPool reads in seconds.
     */
    public static int keepAliveSeconds = 1;
    public static int secondaryCorePoolSize = 5;
    public static int secondaryMaxPoolSize = 5;

    public static ManagedThreadPool defaultPool;
    public static ManagedThreadPool secondaryPool;


    public static ManagedThreadPool getDefaultPool() {
        if (defaultPool == null) {
            synchronized (ThreadPoolHolder.class) {
                if (defaultPool == null) {
                    defaultPool = new ManagedThreadPool(defaultCorePoolSize, defaultMaxPoolSize, keepAliveSeconds);
                }
            }
        }
        return defaultPool;
    }

    public static ManagedThreadPool getSecondaryPool() {
        if (secondaryPool == null) {
            synchronized (ThreadPoolHolder.class) {
                if (secondaryPool == null) {
                    secondaryPool = new ManagedThreadPool(secondaryCorePoolSize, secondaryMaxPoolSize, keepAliveSeconds);
                }
            }
        }
        return secondaryPool;
    }

}
