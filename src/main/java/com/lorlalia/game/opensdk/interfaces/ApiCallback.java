/*
 * Game-side callback that receives either a typed result or an int failure code with a message.
 */
package com.lorlalia.game.opensdk.interfaces;

/**
 * 游戏接收SDK结果的回调
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
