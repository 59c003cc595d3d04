/*
 * Receives an asynchronous result, either a value or a failure code with its message.
 */
package game.sdk.core.net;

public interface Callback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
