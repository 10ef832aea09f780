package com.evrabex.push.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 替身：游戏的推送服务器（无法在此使用）。绑定 127.0.0.1 的空闲端口。
 * queue 为账号排入一条消息；POST /WebLog/PushAndroid（appid, channel, account, mac）
 * 回答该账号的下一条消息 {"status":"1","id":..,"message":..,"title":..,"info":..}，没有时回答 {"status":"0"}。
 */
public class PushServer implements HttpHandler {

	private final HttpServer server;
	private final Map<String, LinkedList<String[]>> queues = new HashMap<String, LinkedList<String[]>>();
	private int nextId = 1;
	/** 最近一次请求的参数 */
	public volatile Map<String, String> lastRequest;

	public PushServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/WebLog/PushAndroid", this);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/WebLog/PushAndroid";
	}

	public synchronized void queue(String account, String message, String title, String info) {
		if (!queues.containsKey(account)) {
			queues.put(account, new LinkedList<String[]>());
		}
		queues.get(account).add(new String[] { message, title, info });
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), "utf-8");
		System.out.println("PushServer " + exchange.getRequestMethod() + " " + body);
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "utf-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "utf-8") : "");
		}
		String reply;
		synchronized (this) {
			lastRequest = params;
			LinkedList<String[]> queue = queues.get(params.get("account"));
			String[] msg = queue == null ? null : queue.poll();
			Map<String, String> json = new HashMap<String, String>();
			json.put("status", msg == null ? "0" : "1");
			if (msg != null) {
				json.put("id", String.valueOf(nextId++));
				json.put("message", msg[0]);
				json.put("title", msg[1]);
				json.put("info", msg[2]);
			}
			reply = new JSONObject(json).toString();
		}
		byte[] out = reply.getBytes("utf-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}
}
