package com.beldevo.common.internal.api.key;

/**
 * service code에 해당하는 Internal API 인증 키를 읽어온다.
 *
 */
public interface InternalAPIKeyReader {
	/**
	 * Implementations map a service code to its key; FileReader returns null when the code is
	 * unknown.
	 */
	public AuthKey getInternalAPIKey(String serviceCode);
}
