package com.garsavik.tools.algorithm;

import java.util.LinkedHashMap;

/**
 * Map in access order that holds at most max entries; the least recently used entry is dropped
 * first, after preRemove has been told its key.
 */
public class LRUMap<K, V> extends LinkedHashMap<K, V> {

	private final int max;

	public LRUMap(int max) {
		super(16, 0.75f, true);
		this.max = max;
	}

	@Override
	protected boolean removeEldestEntry(java.util.Map.Entry<K, V> eldest) {
		if (size() > max) {
			preRemove(eldest.getKey());
			return true;
		}
		return false;
	}

	/** Called with the key of an entry just before it is evicted. */
	protected void preRemove(K key) {
	}
}
