/*
 * Stand-in for RxCache's io.rx_cache2.DynamicKey (RxCache is served by no registry here).
 * Written from network/cache: a provider call's key; each key has its own cached record.
 */
package io.rx_cache2;

public class DynamicKey {

    private final Object dynamicKey;

    public DynamicKey(Object dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public Object getDynamicKey() {
        return dynamicKey;
    }
}
