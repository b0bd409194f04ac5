package com.beldevo.common.datasource.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The lookup key of the data source that ChatOnRoutingDataSource picks for the calls made from the annotated method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SelectDataSource {

	/**
	 * Read at run time, so the retention must stay RUNTIME; the key is a routing key such as
	 * "second".
	 */
	String value();

}
