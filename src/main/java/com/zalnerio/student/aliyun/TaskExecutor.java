/*
 * Runs background work on a bounded thread pool. ensureStarted builds a new ThreadPoolExecutor
 * from the stored ExecutorConfig whenever none exists or the current one is shut down. submit and
 * execute hand work over, under the instance lock, only while the pool is running and otherwise
 * drop it silently. Threads come from NamedThreadFactory and are named after the executor with a #
 * counter. DIRECT_EXECUTOR instead runs each command on the caller's thread before execute
 * returns.
 */
package com.zalnerio.student.aliyun;

import android.support.annotation.NonNull;

import com.zalnerio.student.aliyun.OssManager.DownloadTask;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wraps a ThreadPoolExecutor that is created again after shutdown. Work goes in through submit or
 * execute.
 */
public class TaskExecutor implements Executor {

    public static final Executor DIRECT_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    private final String name;

    private final ExecutorConfig config;

    private ExecutorService executorService;

    public TaskExecutor(String name, ExecutorConfig config) {
        this(name, config, true);
    }

    /**
     * With start false no pool exists, and submit and execute drop everything until ensureStarted
     * is called.
     */
    public TaskExecutor(String name, ExecutorConfig config, boolean start) {
        this.name = name;
        this.config = config;
        if (start) {
            ensureStarted();
        }
    }

    /**
     * Holds the same lock as submit and execute, so a task is never handed over while the pool is
     * being swapped. Calling this while the pool runs keeps the existing pool.
     */
    public void ensureStarted() {
        synchronized (this) {
            if (executorService == null || executorService.isShutdown()) {
                executorService = createExecutorService(this.config);
            }
        }
    }

    /**
     * Same as execute but typed to DownloadTask; tasks that arrive while no pool is running are
     * dropped without error.
     */
    public void submit(DownloadTask downloadTask) {
        synchronized (this) {
            if (executorService != null && !executorService.isShutdown()) {
                executorService.execute(downloadTask);
            }
        }
    }

    @Override
    public void execute(@NonNull Runnable command) {
        synchronized (this) {
            if (executorService != null && !executorService.isShutdown()) {
                executorService.execute(command);
            }
        }
    }

    /**
     * Threads beyond the core count start only once the 20-slot queue is full, and with every
     * thread busy and the queue full DiscardPolicy drops the task silently. With OssManager's
     * config (2 core, 20 max), tasks 1 and 2 get threads, 3 to 22 queue, 23 to 40 start extra
     * threads, and later ones are discarded.
     */
    private ExecutorService createExecutorService(ExecutorConfig config) {
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                config.corePoolSize,
                config.maximumPoolSize,
                config.keepAliveTime,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(20),
                new TaskExecutor.NamedThreadFactory(name),
                new ThreadPoolExecutor.DiscardPolicy()
        );
        // When true, idle core threads also end after keepAliveTime, so an idle pool can shrink to
        // zero threads.
        threadPoolExecutor.allowCoreThreadTimeOut(config.allowCoreThreadTimeOut);
        return threadPoolExecutor;
    }

    static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;

        /**
         * Joins the security manager's thread group if one exists, otherwise the group of the
         * thread constructing the factory.
         */
        NamedThreadFactory(String type) {
            SecurityManager s = System.getSecurityManager();
            group = ((s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup());
            namePrefix = type + "#";
        }

        @Override
        public Thread newThread(Runnable r) {
            // Names run prefix#1, prefix#2 and so on, and stack size 0 means the VM default.
            // Daemon status and priority are inherited from the creating thread, so both are reset
            // to non-daemon and normal priority.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

    /**
     * Holder of pool parameters, with keepAliveTime in milliseconds because createExecutorService
     * passes TimeUnit.MILLISECONDS. The fields are read only when a pool is created, so later
     * changes apply after the next restart.
     */
    public static class ExecutorConfig {

        public int corePoolSize;
        public int maximumPoolSize;
        public int keepAliveTime;
        public boolean allowCoreThreadTimeOut;

        public ExecutorConfig(int corePoolSize, int maximumPoolSize, int keepAliveTime, boolean allowCoreThreadTimeOut) {
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveTime = keepAliveTime;
            this.allowCoreThreadTimeOut = allowCoreThreadTimeOut;
        }

    }

}
