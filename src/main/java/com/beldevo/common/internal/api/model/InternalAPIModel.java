package com.beldevo.common.internal.api.model;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InternalAPIModel {
	private static final Logger logger = LoggerFactory.getLogger(InternalAPIModel.class);

	private String apiUrl;
	private boolean onlyInternal;
	
	public String getApiUrl() {
		return apiUrl;
	}
	
	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}
	
	public boolean isOnlyInternal() {
		return onlyInternal;
	}
	
	public void setOnlyInternal(boolean onlyInternal) {
		this.onlyInternal = onlyInternal;
	}
	
	/**
	 * 'apiUrl:true' 형태의 문자열로 해당 클래스의 인스턴스를 설정한다.
	 * onlyInternal이 지정되지 않을 시 기본값으로 true가 지정되고, 경고 Log 메시지가 출력된다.
	 * ':' 이 여러개이면 두 번째 값을 onlyInternal 값으로 사용한다.
	 * 
	 * @param apiInfo
	 */
	public void setApiInfo(String apiInfo) {
		// split drops trailing empty strings, so "url:" defaults to true; parseBoolean makes
		// anything but "true" (any case) false, e.g. "url:yes".
		String[] api = apiInfo.split(":");
		
		if(api.length == 1) {
			this.apiUrl = api[0];
			this.onlyInternal = true;
			logger.warn(this.apiUrl + " has not onlyInternal value. Set default(onlyInternal=true).");
		} else if(api.length == 2) {
			this.apiUrl = api[0];
			this.onlyInternal = Boolean.parseBoolean(api[1]);
		} else if(api.length > 2) {
			this.apiUrl = api[0];
			this.onlyInternal = Boolean.parseBoolean(api[1]);
		}
	}
}
