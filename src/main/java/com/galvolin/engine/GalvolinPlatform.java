/*
 * Base for a platform adapter: the constructor has the subclass fill the manager fields through
 * createManager, then makes this the controller's current platform, replacing any earlier one.
 * Exit runs in two steps: exit keeps the activity and calls doExit, then the subclass answers with
 * notifyExitSuccess, which dispatches a PlatformReleaseEvent and finishes that activity, or with
 * notifyCancelExit, which just drops it.
 */
package com.galvolin.engine;

import android.app.Activity;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.manager.AbstractPaymentManager;
import com.galvolin.engine.manager.AbstractToolBarManager;
import com.galvolin.engine.manager.AbstractUserManager;
import com.galvolin.event.PlatformReleaseEvent;
import com.galvolin.manager.PaymentManager;
import com.galvolin.manager.UserManager;

public abstract class GalvolinPlatform {

	public interface PlatformInitCompleteCallback {
		void onPlatformInitComplete(int code);
	}

	protected AbstractUserManager userManager;
	protected AbstractPaymentManager paymentManager;
	protected AbstractToolBarManager toolbarManager;
	private final GalvolinRunConfig config;
	private Activity exitActivity;

	public GalvolinPlatform(GalvolinRunConfig config, PlatformInitCompleteCallback callback) {
		this.config = config;
		// Runs before the subclass constructor body and its field initialisers, so createManager
		// cannot rely on subclass fields being set.
		createManager();
		GalvolinController.getInstance().setPlatform(this);
	}

	public GalvolinRunConfig getConfig() {
		return config;
	}

	public UserManager getUserManager() {
		return userManager;
	}

	public PaymentManager getPaymentManager() {
		return paymentManager;
	}

	public void exit(Activity activity) {
		exitActivity = activity;
		doExit(activity);
	}

	protected void notifyExitSuccess() {
		GalvolinController.getInstance().getEventManager().dispatchEvent(new PlatformReleaseEvent());
		exitActivity.finish();
		exitActivity = null;
	}

	protected void notifyCancelExit() {
		exitActivity = null;
	}

	protected abstract void createManager();

	protected abstract void doExit(Activity activity);
}
