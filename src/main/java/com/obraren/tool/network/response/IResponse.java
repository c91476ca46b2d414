/*
 * Callback pair for one request: the parsed body, or a message together with a string code.
 */
package com.obraren.tool.network.response;

/**
 * The result of a request, delivered on the main thread.
 */
public interface IResponse<T> {
    void onSuccess(T data);

    void onFailure(String msg, String code);
}
