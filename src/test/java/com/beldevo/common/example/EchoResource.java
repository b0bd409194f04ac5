package com.beldevo.common.example;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;

/**
 * The example server's resource: answers any path with the query parameters it sees and, for POST, the body.
 */
@Path("/")
public class EchoResource {

	@Context
	private UriInfo uriInfo;

	@GET
	@Path("{path:.*}")
	public String get() {
		// Query parameters come back in the map's toString form, e.g. {a=[1]}, which the
		// interceptor test matches as text.
		return uriInfo.getQueryParameters().toString();
	}

	@POST
	@Path("{path:.*}")
	public String post(String body) {
		return get() + " " + body;
	}

}
