package com.leo.wifi.network.httpengine;

/**
 * Answer of a request, delivered on the main thread: either the parsed result or the error.
 */
public interface HttpCallback<T> {
    void onSuccess(T result);

    void onError(HttpError error);

    class HttpError extends Exception {
        public HttpError(Throwable cause) {
            super(cause);
        }
    }
}
