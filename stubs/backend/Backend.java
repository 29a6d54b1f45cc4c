// Stand-in for the app's backend, whose servers can't be had here: one small server on the
// JDK's com.sun.net.httpserver that answers plist.php, gerrecommd.php, pl/myhf.php, pl/list.php
// and the pictures, computing each answer from data.json and pics/ beside this file. The app's
// URLs stay; it reaches this server through the JVM's proxy setting
// (http.proxyHost=127.0.0.1, http.proxyPort=the port).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class Backend {
	/** Rows on one page of replies or comments */
	static final int PAGE = 2;
	private final Path dir;
	private final JsonObject data;

	private Backend(Path dir) throws IOException {
		this.dir = dir;
		data = JsonParser.parseString(Files.readString(dir.resolve("data.json"))).getAsJsonObject();
	}

	/** Serves from dir on 127.0.0.1:port (0: a free port). */
	public static HttpServer start(Path dir, int port) throws IOException {
		Backend backend = new Backend(dir);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", backend::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Paths.get("stubs/backend"), Integer.parseInt(args[0]));
		System.out.println("backend stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		byte[] body = null;
		String type = "application/json; charset=utf-8";
		if (path.startsWith("/pics/")) {
			Path file = dir.resolve("pics").resolve(Paths.get(path).getFileName());
			if (Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
				type = "image/png";
			}
		} else {
			JsonObject answer = answer(path, form);
			body = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	private JsonObject answer(String path, Map<String, String> form) {
		JsonObject albums = data.getAsJsonObject("albums");
		JsonObject album = albums.getAsJsonObject(String.valueOf(form.get("mhid")));
		JsonObject answer = new JsonObject();
		switch (path) {
		case "/plist.php":
			if (album != null) {
				answer.addProperty("pls", String.valueOf(album.getAsJsonArray("comments").size()));
				answer.addProperty("mhlx", album.get("mhlx").getAsString());
				JsonArray dlist = new JsonArray();
				for (JsonElement pic : album.getAsJsonArray("pics")) {
					JsonObject p = new JsonObject();
					p.addProperty("pic", picUrl(pic));
					dlist.add(p);
				}
				answer.add("dlist", dlist);
			}
			return stat(answer, album != null);
		case "/gerrecommd.php":
			JsonArray list = new JsonArray();
			for (Map.Entry<String, JsonElement> e : albums.entrySet()) {
				if (!e.getKey().equals(form.get("mhid"))) {
					JsonObject a = e.getValue().getAsJsonObject();
					JsonObject r = new JsonObject();
					r.addProperty("mhid", e.getKey());
					r.addProperty("mhmc", a.get("mhmc").getAsString());
					r.addProperty("img_url", picUrl(a.getAsJsonArray("pics").get(0)));
					list.add(r);
				}
			}
			answer.add("data", list);
			return stat(answer, true);
		case "/pl/myhf.php":
			JsonObject user = data.getAsJsonObject("users").getAsJsonObject(String.valueOf(form.get("username")));
			boolean login = user != null && user.get("password").getAsString().equals(form.get("password"));
			if (login) {
				answer.add("plist", page(user.getAsJsonArray("replies"), form.get("page")));
			}
			return stat(answer, login);
		case "/pl/list.php":
			if (album != null) {
				answer.add("plist", page(album.getAsJsonArray("comments"), form.get("page")));
			}
			return stat(answer, album != null);
		default:
			return null;
		}
	}

	private static JsonObject stat(JsonObject answer, boolean stat) {
		answer.addProperty("stat", stat);
		return answer;
	}

	private String picUrl(JsonElement name) {
		return data.get("pic_host").getAsString() + name.getAsString() + ".png";
	}

	/** Page number page (from 1) of rows; empty past the end. */
	private static JsonArray page(JsonArray rows, String page) {
		JsonArray slice = new JsonArray();
		int from = (Integer.parseInt(page) - 1) * PAGE;
		for (int i = Math.max(from, 0); i < Math.min(from + PAGE, rows.size()); i++) {
			slice.add(rows.get(i));
		}
		return slice;
	}

	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}
}
