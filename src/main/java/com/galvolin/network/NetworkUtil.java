/*
 * post starts a new thread per request, makes one blocking HTTP POST there and hands a Result to
 * the callback on that same thread. Errors never reach post's caller: any IOException becomes code
 * -1, and a parse failure, including a reply with no int code, becomes -2; getCommonErrorMessage
 * turns these codes and any other into text.
 */
package com.galvolin.network;

import com.galvolin.engine.controller.GalvolinController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** Posts JSON to the settings' backend_url. */
public final class NetworkUtil {

	static void post(final String path, final JSONObject body, final Response response) {
		new Thread() {
			public void run() {
				// TPLoginRequest passes its response field, so a connect before setResponse fails
				// with NullPointerException inside this worker thread.
				response.onResponse(request(path, body));
			}
		}.start();
	}

	private static Response.Result request(String path, JSONObject body) {
		// Read on every request; if backend_url is absent the URL string becomes null/order, which
		// new URL rejects with MalformedURLException, an IOException, so the result is -1.
		String address = GalvolinController.getInstance().getPlatform().getConfig()
				.getExtraAttribute("backend_url");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(address + path).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			JSONObject reply = new JSONObject(
					new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
			return new Response.Result(reply.getInt("code"), reply.optJSONObject("data"));
		} catch (IOException e) {
			return new Response.Result(-1, null);
		} catch (JSONException e) {
			return new Response.Result(-2, null);
		}
	}

	public static String getCommonErrorMessage(int code) {
		switch (code) {
		case -1:
			return "No connection";
		case -2:
			return "Unreadable reply";
		case 6:
			return "Incomplete data";
		default:
			return "Error " + code;
		}
	}
}
