/*
 * Empty generic interface over T; implementing it requires no methods.
 */
package com.velnoro.cache;

public interface DiskCacheInterface<T> {
}
