/*
 * Game-facing payment contract together with its request value. PaymentRequest fixes the amount,
 * server and role at construction; only the extra map is settable, may stay null, and is sent as
 * extra_map when CreateOrderRequest builds the order body.
 */
package com.galvolin.manager;

import java.util.Map;

public interface PaymentManager {

	void pay(PaymentRequest request);

	void notifyActivityPayResult(int responseCode, String orderId, String productId);

	class PaymentRequest {

		private final int amount;
		private final String serverId;
		private final String gameUserId;
		private final String gameUsername;
		/**
		 * The setter stores the caller's map itself, so later changes to that map show through
		 * getExtraMap.
		 */
		private Map<String, String> extraMap;

		public PaymentRequest(int amount, String serverId, String gameUserId, String gameUsername) {
			this.amount = amount;
			this.serverId = serverId;
			this.gameUserId = gameUserId;
			this.gameUsername = gameUsername;
		}

		public int getAmount() {
			return amount;
		}

		public String getServerId() {
			return serverId;
		}

		public String getGameUserId() {
			return gameUserId;
		}

		public String getGameUsername() {
			return gameUsername;
		}

		public Map<String, String> getExtraMap() {
			return extraMap;
		}

		public void setExtraMap(Map<String, String> extraMap) {
			this.extraMap = extraMap;
		}
	}
}
