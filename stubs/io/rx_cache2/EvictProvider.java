/*
 * Stand-in for RxCache's io.rx_cache2.EvictProvider (RxCache is served by no registry here).
 * Written from network/cache: when evict is true the call's cached record is dropped and the
 * loader is asked again.
 */
package io.rx_cache2;

public class EvictProvider {

    private final boolean evict;

    public EvictProvider(boolean evict) {
        this.evict = evict;
    }

    public boolean evict() {
        return evict;
    }
}
