/*
 * Hands each non-null Runnable to one shared static executor that ExecutorFactory builds when the
 * class loads; a null task is silently dropped.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AsyncTaskRunner implements Runnable {
    public static ExecutorService executor = ExecutorFactory.create();

    static {
        ExecutorFactory.create();
        new AtomicInteger();
    }

    public static void execute(Runnable task){
        if(task != null) {
            executor.submit(task);
        }
    }
}
