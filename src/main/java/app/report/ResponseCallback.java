/*
 * Callback that receives a single result of the request's type T.
 */
package app.report;

public interface ResponseCallback<T> {
    void onResult(T result);
}
