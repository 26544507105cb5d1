/*
 * A ThreadPoolExecutor whose shutdown and shutdownNow do nothing, so the pool keeps taking and
 * running tasks for as long as the process lives. The six-argument constructor uses the shared
 * AbortPolicy: once the queue is full and the maximum number of threads are busy, a submit throws
 * RejectedExecutionException. The seven-argument constructor lets the caller supply its own
 * rejection handler.
 */
package app.executor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 此线程池忽略 shutdown 与 shutdownNow 请求。
 */
public class NoShutdownThreadPool extends ThreadPoolExecutor {


    public static final RejectedExecutionHandler abortPolicy = new ThreadPoolExecutor.AbortPolicy();

    public NoShutdownThreadPool(int corePoolSize,
                                int maximumPoolSize,
                                long keepAliveTime,
                                TimeUnit unit,
                                BlockingQueue<Runnable> workQueue,
                                ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                workQueue, threadFactory, abortPolicy);
    }

    public NoShutdownThreadPool(int corePoolSize,
                                int maximumPoolSize,
                                long keepAliveTime,
                                TimeUnit unit,
                                BlockingQueue<Runnable> workQueue,
                                ThreadFactory threadFactory,
                                RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                workQueue, threadFactory, handler);
    }


    @Override
    public void shutdown() {


    }

    @Override
    public List<Runnable> shutdownNow() {
        // Returns an empty list because nothing is drained; tasks already queued stay there and
        // still run.
        return new ArrayList<>();
    }


}
