/*
 * Delivers a request's typed result, or its failure code and message.
 */
package app.prirato.bridge;

/**
 * Answer of a reward-server request, delivered on the main thread.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailed(int code, String message);
}
