/*
 * Turns a key-value map into a JSON object string once, at construction. toString returns that
 * string, and BatchJobDAO stores it in the params column.
 */
package com.beldevo.common.batch.params;

import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONObject;

public class BatchJobParam {

	private String param;

	private BatchJobParam(Map<String, Object> paramMap) {
		createParamString(paramMap);
	}

	public static BatchJobParam newInstance(Map<String, Object> paramMap) {
		return new BatchJobParam(paramMap);
	}

	@SuppressWarnings("unchecked")
	private void createParamString(Map<String, Object> paramMap) {
		// JSONObject is a HashMap, so key order in the output need not follow the input map. An
		// empty map gives {}, and a null map throws NullPointerException.
		JSONObject jsonObj = new JSONObject();
		Iterator<String> iterator = paramMap.keySet().iterator();
		while(iterator.hasNext()) {
			String key = iterator.next();
			Object value = paramMap.get(key);
			jsonObj.put(key, value);
		}
		param = jsonObj.toJSONString();
	}

	@Override
	public String toString() {
		return param;
	}

}
