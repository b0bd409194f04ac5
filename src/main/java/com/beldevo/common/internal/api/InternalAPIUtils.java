/*
 * Reads the configured list of internal APIs once, after injection, and uses it to judge incoming
 * CXF messages. isOnlyInternalAPI compares the request URI with the list that loadApiList fills.
 * checkParam only looks at the query string, to see whether it carries both the service code and
 * the service parameter.
 */
package com.beldevo.common.internal.api;

import com.beldevo.common.internal.api.model.InternalAPIModel;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.cxf.message.Message;
import org.springframework.beans.factory.annotation.Value;

public class InternalAPIUtils {

	/**
	 * Internal API Array: comma-separated 'apiUrl:onlyInternal' entries.
	 */
	@Value("${internal.api.list:}")
	private String apiList;
	private List<InternalAPIModel> apis = new ArrayList<InternalAPIModel>();

	@PostConstruct
	private void loadApiList() {
		// With the default empty property, split yields a single empty entry, which the length
		// check skips, so apis stays empty.
		for ( String apiInfo : apiList.split(",") ) {
			if ( apiInfo.trim().length() > 0 ) {
				InternalAPIModel api = new InternalAPIModel();
				api.setApiInfo(apiInfo.trim());
				apis.add(api);
			}
		}
	}

	public boolean isOnlyInternalAPI(Message message) {
		String requestUri = (String) message.get(Message.REQUEST_URI);
		for ( InternalAPIModel api : apis ) {
			// The first matching prefix wins, so list order decides when prefixes overlap: if
			// '/internal' is listed before '/internal/users', its flag decides both.
			if ( requestUri.startsWith(api.getApiUrl()) ) {
				return api.isOnlyInternal();
			}
		}
		// A URI under no listed API counts as not internal-only.
		return false;
	}

	public boolean checkParam(Message message) {
		String queryString = (String) message.get(Message.QUERY_STRING);
		if ( queryString == null ) {
			return false;
		}
		boolean hasServiceCode = false;
		boolean hasServiceParam = false;
		for ( String param : queryString.split("&") ) {
			// matches() needs the whole parameter to fit, so 'xservicecode=1' does not count. The
			// flags only accumulate, so order and repeats make no difference.
			hasServiceCode |= InternalAPIConstant.SERVICE_CODE_PATTERN.matcher(param).matches();
			hasServiceParam |= InternalAPIConstant.SERVICE_PARAM_PATTERN.matcher(param).matches();
		}
		return hasServiceCode && hasServiceParam;
	}

}
