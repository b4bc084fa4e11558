package com.galvolin.event;

/** Codes: 1 user left the pay screen, 2 failed, 5 order placed with the SDK. */
public class PaymentEvent {

	private final int code;
	private final String orderId;
	private final String message;

	public PaymentEvent(int code, String orderId, String message) {
		this.code = code;
		this.orderId = orderId;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getMessage() {
		return message;
	}
}
