/*
 * Builds the order body from a PaymentRequest at construction; connect posts it to /order on a
 * background thread and turns the reply into one of two subclass callbacks, both run on that
 * worker thread. A non-zero code, including the network's -1 and -2, goes to onCreateOrderFailed
 * with its common message.
 */
package com.galvolin.network;

import com.galvolin.manager.PaymentManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class CreateOrderRequest {

	private final Map<String, Object> body = new HashMap<String, Object>();

	public CreateOrderRequest(String channel, PaymentManager.PaymentRequest request) {
		body.put("channel", channel);
		body.put("amount", request.getAmount());
		body.put("server_id", request.getServerId());
		body.put("game_user_id", request.getGameUserId());
		body.put("game_username", request.getGameUsername());
		body.put("extra_map", request.getExtraMap());
	}

	public void connect() {
		NetworkUtil.post("/order", new JSONObject(body), new Response() {
			@Override
			public void onResponse(Response.Result result) {
				int code = result.getCode();
				// Read before the code check; a failure reply has no extra_data, so this is null
				// there and is not used.
				JSONObject extraData = result.getData().optJSONObject("extra_data");
				if (code != 0) {
					onCreateOrderFailed(code, NetworkUtil.getCommonErrorMessage(code));
				} else {
					// optString gives an empty string when order_id is missing, and a missing
					// extra_data is replaced by an empty object, so the success hook never gets
					// null.
					onCreateOrderSuccess(result.getData().optString("order_id"),
							extraData == null ? new JSONObject() : extraData);
				}
			}
		});
	}

	protected abstract void onCreateOrderSuccess(String orderIds, JSONObject extraData);

	protected abstract void onCreateOrderFailed(int errorCode, String errorMessage);
}
