/*
 * Wraps a ThreadPoolExecutor that is built on first use from the sizes given to the constructor.
 * execute and remove both call ensureExecutor first, so either one can be the first call.
 */
package com.telvitix.app.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 */
public class ManagedThreadPool {
    private ThreadPoolExecutor executor;

    private int corePoolSize;
    private int maxPoolSize;
    private long keepAliveTime;

    public ManagedThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveTime;
    }


    public void ensureExecutor() {
        if (executor == null) {
            // The lock is the class object, so pool creation in every instance shares this one
            // lock.
            synchronized (ManagedThreadPool.class) {
                if (executor == null) {
                    // Because this queue is unbounded, the pool grows only to corePoolSize threads
                    // and queues every further task. Threads up to maxPoolSize are added only when
                    // the queue refuses a task.
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

                    ThreadFactory threadFactory = Executors.defaultThreadFactory();

                    // AbortPolicy throws RejectedExecutionException from execute when a task
                    // cannot be accepted.
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.AbortPolicy();

                    executor = new ThreadPoolExecutor(
                            corePoolSize,
                            maxPoolSize,
                            keepAliveTime,
                            TimeUnit.SECONDS,
                            workQueue,
                            threadFactory,
                            handler
                    );
                }
            }
        }
    }

    public void execute(Runnable runnable) {
        ensureExecutor();
        executor.execute(runnable);
    }

    /**
     * Removes a task only while it is still queued. A running task is unaffected, and calling
     * remove first still builds the executor.
     */
    public void remove(Runnable runnable) {
        ensureExecutor();
        executor.remove(runnable);
    }
}
