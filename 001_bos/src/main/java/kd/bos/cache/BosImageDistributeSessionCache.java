/*
 * Holds values in one static ConcurrentHashMap shared across the whole JVM, with no expiry;
 * entries stay until removed, and a null key or value throws NullPointerException.
 */
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 影像的进程内缓存
 */
public class BosImageDistributeSessionCache {

	private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

	public static Object get(String key) {
		return CACHE.get(key);
	}

	public static void put(String key, Object value) {
		CACHE.put(key, value);
	}

	public static void remove(String key) {
		CACHE.remove(key);
	}
}
