/*
 * Immutable login result sent on the event bus; notifyLoginFailed passes no session, and the
 * two-argument constructor leaves the message null, so both getters may return null.
 */
package com.galvolin.event;

import com.galvolin.engine.controller.UserSession;

/** Codes: 0 logged in, 1 SDK not ready, 2 backend refused, 3 SDK login failed. */
public class UserLoginEvent {

	private final int code;
	private final UserSession session;
	private final String message;

	public UserLoginEvent(int code, UserSession session) {
		this(code, session, null);
	}

	public UserLoginEvent(int code, UserSession session, String message) {
		this.code = code;
		this.session = session;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public UserSession getSession() {
		return session;
	}

	public String getMessage() {
		return message;
	}
}
