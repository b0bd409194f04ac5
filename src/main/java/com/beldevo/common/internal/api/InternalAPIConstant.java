/*
 * Holds the regular expressions that recognise a whole servicecode=... or serviceparam=... query
 * parameter and capture its value.
 */
package com.beldevo.common.internal.api;

import java.util.regex.Pattern;

public final class InternalAPIConstant {

	public static final Pattern SERVICE_CODE_PATTERN = Pattern.compile("servicecode=(.*)");

	public static final Pattern SERVICE_PARAM_PATTERN = Pattern.compile("serviceparam=(.*)");

}
