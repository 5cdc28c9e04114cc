/*
 * Stand-in for the statistics server, which is not part of this project: a small HTTP server on
 * 127.0.0.1 that takes the report form (statVer, ENCODE_DATA, sign), decrypts and checks it with
 * the report key, prints the events that it received, and answers 0 when the report checks out
 * and -1 when not. Its defaults match the manifest's settings server.oldevent and report_key.
 *
 *   mvn -q compile exec:java -Dexec.mainClass=com.common.server.StatisticsServer [-Dexec.args="PORT KEY"]
 */
package com.common.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StatisticsServer {

	public static final int DEFAULT_PORT = 18089;
	public static final String DEFAULT_KEY = "demo-report-key!";

	private StatisticsServer() {
	}

	public static void main(String[] args) throws IOException {
		int port = (args.length > 0) ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port, (args.length > 1) ? args[1] : DEFAULT_KEY, System.out);
		System.out.println("statistics server stand-in on http://127.0.0.1:" + port + "/EventStatServ/report.do");
	}

	/** Starts the server; what it receives is printed to out. */
	public static HttpServer start(int port, String key, PrintStream out) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		server.createContext("/EventStatServ/report.do", exchange -> {
			byte[] answer = check(exchange, keyBytes, out).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(answer);
			}
		});
		server.start();
		return server;
	}

	private static String check(HttpExchange exchange, byte[] key, PrintStream out) {
		try {
			if (!"CryptoHelper".equals(exchange.getRequestHeaders().getFirst("X-Form-Encryption"))) {
				out.println("refused: the form is not marked as encrypted");
				return "-1";
			}
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
			byte[] data = Base64.getDecoder().decode(form.get("ENCODE_DATA"));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
			String json = new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			if (!HexFormat.of().formatHex(mac.doFinal(json.getBytes(StandardCharsets.UTF_8))).equals(form.get("sign"))) {
				out.println("refused: the sign does not match the report");
				return "-1";
			}
			JsonObject report = JsonParser.parseString(json).getAsJsonObject();
			StringBuilder lines = new StringBuilder("report statVer=" + form.get("statVer") + " uuid=" + text(report, "uuid")
					+ " appId=" + text(report, "appId") + " appVer=" + text(report, "appVer") + " events=" + report.getAsJsonArray("data").size());
			for (JsonElement element : report.getAsJsonArray("data")) {
				JsonObject event = element.getAsJsonObject();
				lines.append("\n  event=").append(text(event, "event")).append(" label=").append(text(event, "label"))
						.append(" times=").append(text(event, "times")).append(" du=").append(text(event, "du"))
						.append(" date=").append(text(event, "date")).append(" ver=").append(text(event, "ver"));
			}
			out.println(lines); // one report, one write: a reader never sees half of it
			return "0";
		} catch (Exception e) {
			out.println("refused: " + e);
			return "-1";
		}
	}

	private static String text(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return (value == null || value.isJsonNull()) ? "" : value.getAsString();
	}
}
