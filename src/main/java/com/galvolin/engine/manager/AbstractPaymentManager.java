/*
 * Template for payment: pay forwards straight to the subclass's doPay, and a subclass reports
 * failure through notifyPayFailed, which dispatches a PaymentEvent with code 2 and no order id or
 * message.
 */
package com.galvolin.engine.manager;

import android.app.Activity;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.event.PaymentEvent;
import com.galvolin.manager.PaymentManager;

public abstract class AbstractPaymentManager implements PaymentManager {

	@Override
	public void pay(PaymentRequest request) {
		doPay(request);
	}

	protected Activity getActivityContext() {
		// Needs a platform to be set and built with an Activity context; otherwise this throws
		// NullPointerException or ClassCastException.
		return (Activity) GalvolinController.getInstance().getPlatform().getConfig().getContext();
	}

	protected void notifyPayFailed() {
		GalvolinController.getInstance().getEventManager().dispatchEvent(new PaymentEvent(2, null, null));
	}

	protected abstract void doPay(PaymentRequest request);
}
