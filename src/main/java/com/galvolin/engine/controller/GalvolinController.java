/*
 * Process-wide singleton holding the one event bus, the one user session and the current platform,
 * which each platform constructor sets. A token login fills the session and then dispatches a
 * code-0 UserLoginEvent that carries that same session object, so handlers read the values just
 * stored.
 */
package com.galvolin.engine.controller;

import android.os.Handler;
import android.os.Looper;

import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.event.EventManager;
import com.galvolin.event.UserLoginEvent;

public class GalvolinController {

	private static final GalvolinController instance = new GalvolinController();
	private final EventManager eventManager = new EventManager();
	private final UserSession userSession = new UserSession();
	private GalvolinPlatform platform;

	public static GalvolinController getInstance() {
		return instance;
	}

	public EventManager getEventManager() {
		return eventManager;
	}

	public UserSession getUserSession() {
		return userSession;
	}

	public GalvolinPlatform getPlatform() {
		return platform;
	}

	public void setPlatform(GalvolinPlatform platform) {
		this.platform = platform;
	}

	public void post2MainThread(Runnable runnable) {
		// A new Handler is made on each call; the runnable runs later on the main thread, never
		// inside this call.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void notifyTokenLoginSuccess(String userId, String displayName, String loginToken,
			String tpName, String tuUserId) {
		userSession.fill(userId, displayName, loginToken, tpName, tuUserId);
		// Dispatch runs the handlers on the calling thread, which may be a network worker rather
		// than the main thread.
		eventManager.dispatchEvent(new UserLoginEvent(0, userSession));
	}
}
