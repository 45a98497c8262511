/*
 * A HashMap subclass whose constructors and overrides only delegate to HashMap.
 */
package com.youku.planet.input;

import java.util.HashMap;
import java.util.Map;

public class ImeMap<K, V> extends HashMap<K, V> {

    public ImeMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public ImeMap(int initialCapacity) {
        super(initialCapacity);
    }

    public ImeMap() {
    }

    public ImeMap(Map<? extends K, ? extends V> map) {
        super(map);
    }

    /**
     * Each override just calls super, so the results, such as returning the previous value, match
     * a plain HashMap.
     */
    @Override
    public V put(K key, V value) {
        return super.put(key, value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        super.putAll(map);
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public V remove(Object key) {
        return super.remove(key);
    }

}
