/*
 * Toolbar contract for subclasses; notifyAccountChange clears the shared user session when the
 * toolbar reports an account change.
 */
package com.galvolin.engine.manager;

import com.galvolin.engine.controller.GalvolinController;

public abstract class AbstractToolBarManager {

	public abstract void show();

	public abstract void hide();

	public abstract void release();

	protected void notifyAccountChange() {
		GalvolinController.getInstance().getUserSession().requestLogout();
	}
}
