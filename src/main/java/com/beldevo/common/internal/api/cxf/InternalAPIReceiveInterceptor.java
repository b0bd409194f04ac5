/*
 * Decrypts internal API calls in the CXF receive phase before the service handles them.
 * handleMessage asks InternalAPIUtils whether the endpoint is internal-only and whether the call
 * carries internal parameters, and an internal-only endpoint without them gets 401. Calls with
 * those parameters go first through handleURI, which finds the service code and decrypts the
 * service parameter into extra query pairs. They then go through handleRequestBody, which decrypts
 * the body with the same service code. The flags and the service code are stored on the message
 * under the public key constants.
 */
package com.beldevo.common.internal.api.cxf;

import com.beldevo.common.internal.api.InternalAPIConstant;
import com.beldevo.common.internal.api.InternalAPIKeyManager;
import com.beldevo.common.internal.api.InternalAPIUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;

import javax.ws.rs.core.Response;

import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.AbstractPhaseInterceptor;
import org.apache.cxf.phase.Phase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class InternalAPIReceiveInterceptor extends AbstractPhaseInterceptor<Message> {
	private static final Logger logger = LoggerFactory.getLogger(InternalAPIReceiveInterceptor.class);
	
	/**
	 * These are message keys. The two flags are set on every call that gets through handleMessage,
	 * while SERVICE_CODE is set only on calls with internal parameters.
	 */
	public static final String IS_INTERNAL_PARAM = "com.beldevo.common.internal.api.cxf.hasInternalParam";
	public static final String IS_ONLY_INTERNAL_API = "com.beldevo.common.internal.api.cxf.isOnlyInternalAPI";
	public static final String SERVICE_CODE = "com.beldevo.common.internal.api.cxf.serviceCode";
	
	/**
	 * Both collaborators are injected into fields, so they stay null unless Spring wires this
	 * bean.
	 */
	@Autowired
	private InternalAPIKeyManager keyManager;
	@Autowired
	private InternalAPIUtils internalAPIUtils;
	
	/**
	 * Registering in the RECEIVE phase lets the query string and raw body be rewritten before
	 * later phases read them.
	 */
	public InternalAPIReceiveInterceptor() {
		super(Phase.RECEIVE);
	}

	public void handleMessage(Message message) throws Fault {		
		// Internal API Array check to distinguish onlyInternal API
		boolean isOnlyInternalAPI = internalAPIUtils.isOnlyInternalAPI(message);
		boolean hasInternalParam = internalAPIUtils.checkParam(message);
		
		// onlyInternal API인데, 내부 API 파라미터가 없는 호출 -> 401 Unauthorized
		if(isOnlyInternalAPI && !hasInternalParam) {
			logger.warn(message.get(Message.REQUEST_URI) + " is internal API...");
			throw new InternalAPIException(Response.status(401).build());
		}
		
		// handleURI must run first because handleRequestBody reads SERVICE_CODE, which handleURI
		// puts on the message. InternalAPIException is rethrown as is so its status is kept. Any
		// other failure, including an IllegalStateException from body decryption, becomes a Fault.
		if(hasInternalParam) {
			try {
				handleURI(message);
				handleRequestBody(message);
			} catch (InternalAPIException e) {
				throw e;
			} catch (Exception e) {
				throw new Fault(e);
			}
		}
		// These lines are reached only when nothing above threw.
		message.put(IS_ONLY_INTERNAL_API, isOnlyInternalAPI);
		message.put(IS_INTERNAL_PARAM, hasInternalParam);
	}

	private static final int READ_BUFFER_SIZE = 1024;
	
	private void handleURI(Message message) throws Exception {
		String queryString = (String) message.get(Message.QUERY_STRING);
		String[] params = queryString.split("&");
		
		String serviceCode = null;
		String serviceParam = null;
		// If several parameters match the same pattern, the last match wins. A code or parameter
		// that never matches stays null and is passed to decrypt as null.
		for (int i = 0; i < params.length; i++) {
			String param = params[i];
			
			Matcher serviceCodeMatcher = InternalAPIConstant.SERVICE_CODE_PATTERN.matcher(param);
			Matcher serviceParamMatcher = InternalAPIConstant.SERVICE_PARAM_PATTERN.matcher(param);
			if(serviceCodeMatcher.matches()) {
				logger.debug("servicecode value=" + serviceCodeMatcher.group(1));
				serviceCode = serviceCodeMatcher.group(1);
			}
			
			if(serviceParamMatcher.matches()) {
				logger.debug("serviceparam value=" + serviceParamMatcher.group(1));
				serviceParam = serviceParamMatcher.group(1);
			}
		}
		
		// The code is stored before decryption, so it is on the message even when the lookup
		// fails.
		message.put(SERVICE_CODE, serviceCode);
		
		String decrypted = "";
		try {
			decrypted = keyManager.decrypt(serviceCode, serviceParam);
		} catch (IllegalStateException e) {
			logger.warn(serviceCode + " is not service code for internal API..");
			throw new InternalAPIException(Response.status(401).build());
		}
		
		// The decrypted pairs are appended after the whole original query, encrypted parameters
		// included. For example, query a=1 with decrypted b=2 gives a=1&b=2.
		String newqueryString = queryString + "&" + decrypted;
		message.put(Message.QUERY_STRING, newqueryString);
	}

	private void handleRequestBody(Message message) throws Exception {
		String serviceCode = (String) message.get(SERVICE_CODE);
		InputStream encryptedIS = message.getContent(InputStream.class);
		InputStream decryptedIS = null;
		
		if(encryptedIS != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[READ_BUFFER_SIZE+1];
			int rsize = 0;
			// The loop reads up to READ_BUFFER_SIZE bytes at a time until read returns -1,
			// buffering the whole body in memory. A read of 0 writes nothing and loops again.
			while(rsize >= 0) {
				if((rsize = encryptedIS.read(buf, 0, READ_BUFFER_SIZE)) > 0)
					bos.write(buf, 0, rsize);
			}
			
			// The bytes become text with the platform default charset, and the result is encoded
			// back with the same default.
			String decrypted = keyManager.decrypt(serviceCode, new String(bos.toByteArray()));
			
			decryptedIS = decrypted == null ? null : new ByteArrayInputStream(decrypted.getBytes());
		}
		
		// The stream is replaced only when decryption gave non-null text. Otherwise the original
		// stream, already read to its end, stays on the message.
		if(decryptedIS != null) {
			message.remove(InputStream.class);
			message.setContent(InputStream.class, decryptedIS);
		}
	}
}
