// Stand-in for OkGo (com.lzy.okgo): the result handed to a callback.
package com.lzy.okgo.model;

/** The body a request produced, or the failure that stopped it. */
public class Response<T> {

    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
