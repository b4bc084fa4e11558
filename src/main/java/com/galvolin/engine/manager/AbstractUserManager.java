/*
 * Template user manager: each public account action forwards to a subclass hook, while binding and
 * updating the game role only store it here for getGameUserInfo. Login failure reaches the game as
 * an event; notifyLoginFailed sends code 1 with no session.
 */
package com.galvolin.engine.manager;

import android.app.Activity;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.event.UserLoginEvent;
import com.galvolin.manager.UserManager;

public abstract class AbstractUserManager implements UserManager {

	/**
	 * bindGameUserInfo and updateGameUserInfo both overwrite this whole, so the last call wins and
	 * a null argument is stored as given.
	 */
	private GameUserInfo gameUserInfo;

	@Override
	public void login() {
		doLogin();
	}

	@Override
	public void autoLogin() {
		requestAutoLogin();
	}

	@Override
	public void logout() {
		doLogout();
	}

	@Override
	public void switchUser() {
		doSwitchUser();
	}

	@Override
	public void bindGameUserInfo(GameUserInfo gameUserInfo) {
		this.gameUserInfo = gameUserInfo;
	}

	@Override
	public void updateGameUserInfo(GameUserInfo gameUserInfo) {
		this.gameUserInfo = gameUserInfo;
	}

	@Override
	public GameUserInfo getGameUserInfo() {
		return gameUserInfo;
	}

	protected Activity getActivityContext() {
		// Same cast as in the payment manager: it needs a set platform whose config context is an
		// Activity.
		return (Activity) GalvolinController.getInstance().getPlatform().getConfig().getContext();
	}

	protected void notifyLoginFailed() {
		GalvolinController.getInstance().getEventManager().dispatchEvent(new UserLoginEvent(1, null));
	}

	protected abstract void doLogin();

	protected abstract void requestAutoLogin();

	protected abstract void doLogout();

	protected abstract void doGetInfo();

	protected abstract void doSwitchUser();
}
