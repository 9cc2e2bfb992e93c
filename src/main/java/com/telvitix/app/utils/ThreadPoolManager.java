/*
 * An eagerly created singleton that lazily builds two fixed-size pools, one with four threads and
 * one with two. Each ThreadPool creates its own executor on the first execute and queues at most
 * 10 tasks.
 */
package com.telvitix.app.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    private ThreadPool largePool;
    private ThreadPool smallPool;

    private static ThreadPoolManager instance = new ThreadPoolManager();

    private ThreadPoolManager() {

    }

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    /**
     * The getters are synchronized on the singleton, so concurrent first calls still build only
     * one pool.
     */
    public synchronized ThreadPool getLargePool() {
        if (largePool == null) {
            largePool = new ThreadPool(4, 4, 5 * 1000);
        }
        return largePool;
    }

    public synchronized ThreadPool getSmallPool() {
        if (smallPool == null) {
            smallPool = new ThreadPool(2, 2, 5 * 1000);
        }
        return smallPool;
    }


    public class ThreadPool {
        private ThreadPoolExecutor executor;


        private int corePoolSize;
        private int maximumPoolSize;
        private long keepAliveMillis;

        public ThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveMillis) {
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveMillis = keepAliveMillis;
        }

        public synchronized void execute(Runnable runnable) {
            if (executor == null) {
                // Core and maximum sizes are equal and the queue holds 10 tasks. With the large
                // pool, 4 running plus 10 queued makes 14 accepted tasks, and the 15th throws
                // RejectedExecutionException under the default policy.
                executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveMillis,
                        TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(10));
            }
            executor.execute(runnable);
        }

        /**
         * Does nothing before the first execute or after shutdown. Otherwise it removes the task
         * only if it is still waiting in the queue.
         */
        public void remove(Runnable runnable) {
            if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                return;
            }
            executor.remove(runnable);
        }
    }
}
