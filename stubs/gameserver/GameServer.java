// Stand-in for the game's HTTP server, which can't be had here. Bound to 127.0.0.1 on a free port,
// it answers /pay (Pay_Callback_Url) and /client (Client_Url) from what it is sent, keeps each
// openid's balance in memory, and prints each request.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
	public record Request(String path, Map<String, String> params) {
	}

	public final List<Request> requests = new CopyOnWriteArrayList<>();
	private final Map<String, Integer> balances = new ConcurrentHashMap<>();
	private HttpServer server;

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
		}
		requests.add(new Request(path, params));
		System.out.println("GameServer: " + path + " " + params);

		String openid = params.get("openid");
		String operation = params.get("operation");
		String body = "{\"status\":0}";
		if (path.equals("/pay") && openid != null && params.get("coinNum") != null) {
			balances.merge(openid, Integer.parseInt(params.get("coinNum")), Integer::sum);
			body = "{\"status\":1}";
		} else if (path.equals("/client") && "CHECK_MONEY".equals(operation) && openid != null) {
			body = "{\"status\":1,\"msg\":\"余额: " + balances.getOrDefault(openid, 0) + "\"}";
		} else if (path.equals("/client") && "SEND_IMEI".equals(operation)) {
			body = "{\"status\":1}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}
}
