/* Stand-in for the game's backend server. */
package com.mivivel.games.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/** Gives a user for a non-empty token and an order for an amount above 0, else code 1. */
public class GameBackend implements HttpHandler {

	private final AtomicInteger orders = new AtomicInteger();

	public static HttpServer start(String address) throws IOException {
		URI uri = URI.create(address);
		HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", new GameBackend());
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			JSONObject request = new JSONObject(
					new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			JSONObject data = exchange.getRequestURI().getPath().equals("/login") ? login(request)
					: order(request, "http://" + exchange.getRequestHeaders().getFirst("Host"));
			byte[] reply = (data == null ? "{\"code\":1}" : "{\"code\":0,\"data\":" + data + "}")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private JSONObject login(JSONObject request) throws Exception {
		String token = request.getString("token");
		String uid = Integer.toHexString(token.hashCode());
		return token.isEmpty() ? null : new JSONObject().put("user_id", "u" + uid)
				.put("display_name", "Player " + uid).put("login_token", UUID.randomUUID().toString())
				.put("extra_data", new JSONObject().put("tp_name", request.getString("channel")).put("tp_uid", uid));
	}

	private JSONObject order(JSONObject request, String address) throws Exception {
		int amount = request.getInt("amount");
		String orderId = "o" + orders.incrementAndGet();
		byte[] sign = MessageDigest.getInstance("MD5").digest((orderId + amount).getBytes(StandardCharsets.UTF_8));
		return amount <= 0 ? null : new JSONObject().put("order_id", orderId).put("extra_data", new JSONObject()
				.put("md5sign", String.format("%032x", new BigInteger(1, sign))).put("cpOrderId", "cp" + orderId)
				.put("notify_uri", address + "/notify"));
	}
}
