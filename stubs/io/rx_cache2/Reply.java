/*
 * Stand-in for RxCache's io.rx_cache2.Reply (RxCache is served by no registry here).
 * Written from the app's callers, which only read getData(): the value a cached provider emits.
 */
package io.rx_cache2;

public class Reply<T> {

    private final T data;

    public Reply(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
