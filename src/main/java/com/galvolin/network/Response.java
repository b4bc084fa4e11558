/*
 * Callback for NetworkUtil.post; Result swaps null data for an empty JSONObject, so callers can
 * use opt methods without a null check.
 */
package com.galvolin.network;

import org.json.JSONObject;

public interface Response {

	void onResponse(Result result);

	class Result {

		private final int code;
		private final JSONObject data;

		public Result(int code, JSONObject data) {
			this.code = code;
			this.data = data == null ? new JSONObject() : data;
		}

		public int getCode() {
			return code;
		}

		public JSONObject getData() {
			return data;
		}
	}
}
