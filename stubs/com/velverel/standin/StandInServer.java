package com.velverel.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Base64;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the game's servers that can't be had here, on 127.0.0.1 at a free port: the anti-cheat
 * list server (GET /ww/waigua.json, {"black":[...],"white":[...]}) and the pay service's upgrade
 * server (POST /paysvc/Upgrade with a Base64 JSON body, answered with the version it holds and its
 * own download URL; GET /paysvc/NearMePay.apk serves that APK).
 */
public class StandInServer {
	private final HttpServer server;

	public StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public StandInServer serveLists(String[] black, String[] white) {
		final String json = "{\"black\":" + new JSONArray(Arrays.asList(black)) + ",\"white\":"
				+ new JSONArray(Arrays.asList(white)) + "}";
		server.createContext("/ww/waigua.json", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, 200, json.getBytes("UTF-8"));
			}
		});
		return this;
	}

	public StandInServer serveUpgrade(final String appVersion, final byte[] apk) {
		server.createContext("/paysvc/Upgrade", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					String body = new String(Base64.getMimeDecoder().decode(IOUtils.toByteArray(exchange.getRequestBody())), "UTF-8");
					new JSONObject(body).getString("interfaceVersion");
				} catch (Exception e) {
					answer(exchange, 400, new byte[0]);
					return;
				}
				String json = "{\"appVersion\":\"" + appVersion + "\",\"upgradeUrl\":\""
						+ url("/paysvc/NearMePay.apk") + "\"}";
				answer(exchange, 200, json.getBytes("UTF-8"));
			}
		});
		server.createContext("/paysvc/NearMePay.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, 200, apk);
			}
		});
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
