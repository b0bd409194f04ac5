/*
 * Checks how setApiInfo splits 'url:flag' text: the URL comes before the first colon, a missing
 * flag means internal-only, and a third part is ignored.
 */
package com.beldevo.common.internal.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InternalAPIModelTest {

	@Test
	public void setApiInfoReadsOneTwoAndThreeParts() {
		InternalAPIModel api = new InternalAPIModel();
		api.setApiInfo("/one");
		assertEquals("/one", api.getApiUrl());
		assertTrue(api.isOnlyInternal());
		api.setApiInfo("/two:false");
		assertEquals("/two", api.getApiUrl());
		assertFalse(api.isOnlyInternal());
		api.setApiInfo("/three:false:true");
		assertEquals("/three", api.getApiUrl());
		assertFalse(api.isOnlyInternal());
	}

}
