// Stand-in for the account SDK's future: the answer of a call, already known when it returns.
package com.dalrira.uac.android.api;

public class ResultFuture<T> {
    private final T result;

    public ResultFuture(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
