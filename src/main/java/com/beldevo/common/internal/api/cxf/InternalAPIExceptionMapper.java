package com.beldevo.common.internal.api.cxf;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

/**
 * Returns the status of an InternalAPIException's response as the HTTP response status.
 */
public class InternalAPIExceptionMapper implements ExceptionMapper<InternalAPIException> {

	@Override
	public Response toResponse(InternalAPIException e) {
		// Only the status is sent; the response has no body.
		return Response.status(e.getHttpResponseCode()).build();
	}

}
