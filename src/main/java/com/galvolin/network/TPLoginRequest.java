/*
 * Holds the /login body of channel, token and extra data; connect posts it with the Response set
 * beforehand. Nothing in this class calls the two abstract hooks, so routing a Result to them
 * falls to that Response.
 */
package com.galvolin.network;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class TPLoginRequest {

	private final Map<String, Object> body = new HashMap<String, Object>();
	private Response response;

	public TPLoginRequest(String channel, String token, Map<String, String> extraData) {
		body.put("channel", channel);
		body.put("token", token);
		body.put("extra_data", extraData);
	}

	public void setResponse(Response response) {
		this.response = response;
	}

	public void connect() {
		NetworkUtil.post("/login", new JSONObject(body), response);
	}

	protected abstract void onLoginSuccess(String userId, String displayName, String loginToken,
			String tpName, String tuUserId);

	protected abstract void onLoginFailed(String errorMessage);
}
