/*
 * Spring routing data source that picks a target pool for each call. The lookup key is the
 * thread's DataSourceRoutingInfo path. When no path is set and shard.find.caller is true, the call
 * stack is scanned for the innermost method carrying @SelectDataSource, and its value is used. It
 * also reports the active and idle counts of the pool it currently routes to.
 */
package com.beldevo.common.datasource;

import com.beldevo.common.datasource.aop.SelectDataSource;

import java.lang.reflect.Method;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class ChatOnRoutingDataSource extends AbstractRoutingDataSource {

	@Value("${shard.find.caller:false}")
	private Boolean findCaller;

	@Override
	protected Object determineCurrentLookupKey() {
		String path = DataSourceRoutingInfo.getPath();
		// With findCaller false, the property default, a missing path stays null, and Spring then
		// uses the default target.
		if ( findCaller && path == null ) {
			try {
				path = findPath();
			} catch (Exception e) {
				// Any exception during the stack scan routes the call to the "default" key.
				path = "default";
			}
		}
		return path;
	}

	private String findPath() throws Exception {
		String path = null;
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		for ( StackTraceElement element : stackTrace ) {
			String className = element.getClassName();
			// Skips JDK and Spring frames, including Thread.getStackTrace itself and Spring's data
			// access code. Frames are walked innermost first, so an annotated method called from
			// another annotated method takes precedence.
			if ( className.startsWith("java.lang") || className.startsWith("org.springframework") ) {
				continue;
			}

			SelectDataSource shardPath = findShardPath(element);
			if ( shardPath != null ) {
				path = shardPath.value();
				break;
			}
		}
		return path;
	}

	private SelectDataSource findShardPath(final StackTraceElement element) throws Exception {
		SelectDataSource annotation = null;

		String className = element.getClassName();
		String methodName = element.getMethodName();

		Class<?> clazz = null;
		try {
			// A class the context loader cannot find counts as unannotated.
			clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
		} catch (ClassNotFoundException e) {
			return null;
		}
		// Interfaces are searched through their public methods, including inherited ones; classes
		// are searched through their own declared methods only. Matching is by name alone, so with
		// overloads the first method returned decides.
		Method[] methods = clazz.isInterface() ? clazz.getMethods() : clazz.getDeclaredMethods();
		for ( Method method : methods ) {
			if ( methodName.equals(method.getName()) ) {
				annotation = method.getAnnotation(SelectDataSource.class);
				break;
			}
		}

		return annotation;
	}

	/**
	 * Returns the number of active connections in pool
	 */
	public int getNumActive() {
		int numActive = 0;
		// Counts come from whichever pool the current lookup key selects; a target that is not a
		// DBCP BasicDataSource reports 0.
		DataSource dataSource = determineTargetDataSource();
		if ( dataSource instanceof BasicDataSource ) {
			numActive = ((BasicDataSource) dataSource).getNumActive();
		}
		return numActive;
	}

	/**
	 * Returns the number of idle connections in pool
	 */
	public int getNumIdle() {
		int numIdle = 0;
		DataSource dataSource = determineTargetDataSource();
		if ( dataSource instanceof BasicDataSource ) {
			numIdle = ((BasicDataSource) dataSource).getNumIdle();
		}
		return numIdle;
	}

}
