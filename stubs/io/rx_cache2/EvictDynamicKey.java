/*
 * Stand-in for RxCache's io.rx_cache2.EvictDynamicKey (RxCache is served by no registry here).
 * Written from network/cache/Repository: when evict is true only the record of the call's
 * DynamicKey is dropped.
 */
package io.rx_cache2;

public class EvictDynamicKey extends EvictProvider {

    public EvictDynamicKey(boolean evict) {
        super(evict);
    }
}
