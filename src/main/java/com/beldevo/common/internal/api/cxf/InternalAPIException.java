package com.beldevo.common.internal.api.cxf;

import javax.ws.rs.core.Response;

/**
 * 
 * Internal API로 요청된 호출의 REST 규공에 따른 반환값. 해당 Exception 발생시 해당 response status가 HTTP response status로 반환된다.
 *
 */
public class InternalAPIException extends RuntimeException {

	private static final long serialVersionUID = -4586194607355604803L;
	private Response response;

	/**
	 * 사용자 정의 Rest response 
	 * @param response
	 */
	public InternalAPIException(Response response) {
		this.response = response;
	}

	/**
	 * Fails with NullPointerException when the exception was built with a null response.
	 */
	public int getHttpResponseCode() {
		return response.getStatus();
	}
}
