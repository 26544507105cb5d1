/*
 * Exposes AsyncTaskRunner's executor in two ways: the static getter hands the executor out, and
 * execute passes a task straight to AsyncTaskRunner.
 */
package app.executor;

import java.util.concurrent.Executor;

/**
 * The shared background executor (AsyncTaskRunner's pool).
 */
public class ExecutorProvider {
    private static final ExecutorProvider INSTANCE = new ExecutorProvider();

    public static Executor getExecutor() {
        return AsyncTaskRunner.executor;
    }

    public static ExecutorProvider getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        AsyncTaskRunner.execute(task);
    }
}
