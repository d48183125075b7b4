/*
 * Hands out one process-wide ResourcePool, created on the first getInstance call, whose cached
 * thread pool runs background work and starts threads only when none are idle.
 */
package com.elraro.news.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局共用的后台线程池
 */
public class ResourcePool {

	private static ResourcePool instance;
	private final ExecutorService executorService = Executors.newCachedThreadPool();

	public static synchronized ResourcePool getInstance() {
		if (instance == null) {
			instance = new ResourcePool();
		}
		return instance;
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}
}
