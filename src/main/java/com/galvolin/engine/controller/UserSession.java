/*
 * Mutable holder for the logged-in user's ids and token, shared through the controller; fill is
 * package-private, so only controller-package code writes it.
 */
package com.galvolin.engine.controller;

public class UserSession {

	private String userId;
	private String displayName;
	private String loginToken;
	private String tpName;
	private String tuUserId;

	void fill(String userId, String displayName, String loginToken, String tpName,
			String tuUserId) {
		this.userId = userId;
		this.displayName = displayName;
		this.loginToken = loginToken;
		this.tpName = tpName;
		this.tuUserId = tuUserId;
	}

	/**
	 * Logging out only nulls all five fields; it dispatches no event and makes no SDK call.
	 */
	public void requestLogout() {
		fill(null, null, null, null, null);
	}

	public String getUserId() {
		return userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public String getTpName() {
		return tpName;
	}

	public String getTuUserId() {
		return tuUserId;
	}
}
