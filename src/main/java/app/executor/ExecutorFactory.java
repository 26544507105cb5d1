/*
 * Creates a new fixed-size pool of named daemon threads on each call; the thread counter is shared
 * by all pools, so no two threads get the same name.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the app's background pools: daemon threads that ignore shutdown requests.
 */
public class ExecutorFactory {
    private static final AtomicInteger COUNT = new AtomicInteger();

    public static ExecutorService create() {
        // At least two threads; e.g. eight cores give eight, and one core gives two.
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "app-worker-" + COUNT.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
        // Core and maximum size are equal and the queue is unbounded, so extra tasks wait in the
        // queue instead of adding threads.
        NoShutdownThreadPool pool = new NoShutdownThreadPool(cores, cores, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        // Idle threads, core ones included, end after 30 seconds.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
