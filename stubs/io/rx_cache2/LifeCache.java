/*
 * Stand-in for RxCache's io.rx_cache2.LifeCache (RxCache is served by no registry here).
 * Written from network/cache/CacheProviders: how long a provider's record stays valid.
 */
package io.rx_cache2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LifeCache {

    long duration();

    TimeUnit timeUnit();
}
