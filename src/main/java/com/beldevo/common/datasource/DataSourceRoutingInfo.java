/*
 * Holds the per-thread routing key that ChatOnRoutingDataSource reads. setPath refuses null and
 * refuses to overwrite an existing path, so a thread must call clearPath before choosing another
 * path. Pooled threads keep the value until it is cleared.
 */
package com.beldevo.common.datasource;

import org.springframework.util.Assert;

public final class DataSourceRoutingInfo {

	private static final ThreadLocal<String> SHARD_PATH = new ThreadLocal<String>();

	public static void setPath(String shardPath) {
		Assert.notNull(shardPath, "path cannot be null.");
		Assert.isNull(getPath(), "already have shard path.");
		SHARD_PATH.set(shardPath);
	}

	public static String getPath() {
		return SHARD_PATH.get();
	}

	public static void clearPath() {
		SHARD_PATH.remove();
	}

}
