/*
 * Stand-in for the recipe web server that the recipe screens call (comments, ratings, recipe
 * upload and links, banner feed and pictures), which cannot be reached here. A small HTTP server
 * on 127.0.0.1 with its state in memory; its answers are computed from what it was sent. The app's
 * URLs stay as written: start() points the JVM's HTTP proxy at this server, which the platform's
 * HttpURLConnection honours, so every http:// host the app names lands here.
 *
 * API under /wp-json/recipe (every reply 200, JSON with an int "code"):
 *   POST ""          multipart file=<.cooker>, username, email -> 0 {cooker,pic,html};
 *                    1 no file, 2 not a zip, 3 no .scriptinfo, 4 no username/email
 *   GET  /{id}       0 {cooker,pic,html}; 5 not on the server
 *   GET  /{id}/comment[?s=page] 0 {count, comments:[{avatar,username,time,comment}]} newest
 *                    first, 3 without s, 5 a page with s; 5 not on the server, 1 bad page
 *   POST /comment    username, email, recipeid, comment -> 0; 4 missing field; 5 not on the
 *                    server; 6 the same email said the same already
 *   GET  /{id}/rating  0 {ratings_users, ratings_average (absent while nobody rated)}; 5
 *   POST /rating     username, email, recipeid, star 1..5 -> 0 {ratings_users, ratings_average};
 *                    4 missing/bad field; 5 not on the server; 7 that email has rated
 * Files: /wp-content/recipes/{id}/{entry} (the uploaded .cooker and its entries),
 * /avatar/{key}.png (a picture drawn per commenter), /banner/android.xml (the banner feed as
 * BannerParserTask reads it) and /banner/{n}.png (its pictures).
 */
package com.obdabex.smartcooker.host;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

public class RecipeServer {

	private static final String API = "/wp-json/recipe";
	private static final String HOST = "http://recipes.cookbook.example";
	private static final int PAGE = 5;
	private static final int FIRST = 3;

	private final HttpServer http;
	private final Map<String, Map<String, byte[]>> recipes = new HashMap<>();
	private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
	private final Map<String, Map<String, Integer>> ratings = new HashMap<>();
	private final List<String> bannerLinks = new ArrayList<>();

	/** Starts a server with empty state on a free port and points the JVM's HTTP proxy at it. */
	public static RecipeServer start() throws IOException {
		RecipeServer server = new RecipeServer();
		System.setProperty("java.awt.headless", "true");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
		System.setProperty("http.nonProxyHosts", "");
		return server;
	}

	private RecipeServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "RecipeServer");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/", this::handle);
		http.start();
	}

	/** Stops the server; the JVM's HTTP proxy is no longer pointed at it. */
	public void stop() {
		http.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Adds a banner to the feed: its picture is drawn here, a tap on it opens link. */
	public synchronized void addBanner(String link) {
		bannerLinks.add(link);
	}

	/** Stores a recipe as an upload of its .cooker does. */
	public synchronized Map<String, Object> upload(File cooker, String username, String email) throws IOException {
		return upload(Files.readAllBytes(cooker.toPath()), username, email, HOST);
	}

	/** Posts a comment as the app does. */
	public synchronized Map<String, Object> comment(String recipeId, String username, String email, String text) {
		return comment(form("recipeid", recipeId, "username", username, "email", email, "comment", text));
	}

	/** Rates a recipe as the app does. */
	public synchronized Map<String, Object> rate(String recipeId, String username, String email, int star) {
		return rate(form("recipeid", recipeId, "username", username, "email", email, "star", String.valueOf(star)));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = "http://" + ex.getRequestHeaders().getFirst("Host");
			String[] part = path.split("/");
			boolean post = "POST".equals(ex.getRequestMethod());
			Object reply;
			synchronized (this) {
				if (path.startsWith(API)) {
					String[] api = path.substring(API.length()).replaceAll("^/|/$", "").split("/");
					Map<String, Object> fields = post ? fields(ex) : null;
					if (post && api[0].isEmpty()) {
						reply = upload((byte[]) fields.get("file"), (String) fields.get("username"),
								(String) fields.get("email"), host);
					} else if (post && api[0].equals("comment")) {
						reply = comment(fields);
					} else if (post && api[0].equals("rating")) {
						reply = rate(fields);
					} else if (!recipes.containsKey(api[0])) {
						reply = answer(5, "The recipe is not on the server.");
					} else if (api.length == 1) {
						reply = answer(0, links(host, api[0]));
					} else if (api[1].equals("comment")) {
						reply = comments(api[0], ex.getRequestURI().getQuery());
					} else {
						reply = answer(0, rating(api[0]));
					}
					send(ex, "application/json; charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
					return;
				}
				if (path.equals("/banner/android.xml")) {
					send(ex, "text/xml; charset=UTF-8", feed(host).getBytes(StandardCharsets.UTF_8));
					return;
				}
				if (path.matches("/banner/\\d+\\.png") && Integer.parseInt(part[2].split("\\.")[0]) < bannerLinks.size()) {
					send(ex, "image/png", picture(part[2], 480, 200));
					return;
				}
				if (path.startsWith("/avatar/")) {
					send(ex, "image/png", picture(part[2], 64, 64));
					return;
				}
				Map<String, byte[]> files = part.length == 5 && path.startsWith("/wp-content/recipes/")
						? recipes.get(part[3]) : null;
				if (files != null && files.containsKey(part[4])) {
					send(ex, "application/octet-stream", files.get(part[4]));
					return;
				}
			}
			ex.sendResponseHeaders(404, -1);
		} finally {
			ex.close();
		}
	}

	private static Map<String, Object> answer(int code, Object message) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("code", code);
		reply.put("message", message);
		return reply;
	}

	private Map<String, Object> upload(byte[] cooker, String username, String email, String host) {
		if (cooker == null) {
			return answer(1, "No file.");
		}
		if (username == null || email == null) {
			return answer(4, "Username and email are required.");
		}
		Map<String, byte[]> files = new HashMap<>();
		String id = null;
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(cooker))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
				String name = e.getName();
				files.put(name, zip.readAllBytes());
				if (name.endsWith(".scriptinfo") && !name.contains("/")) {
					id = name.split("\\.")[0];
					id = id.length() > 32 ? id.substring(0, 32) : id;
				}
			}
		} catch (IOException e) {
			return answer(2, "Not a zip.");
		}
		if (files.isEmpty()) {
			return answer(2, "Not a zip.");
		}
		if (id == null) {
			return answer(3, "No .scriptinfo in the file.");
		}
		files.put(id + ".cooker", cooker);
		recipes.put(id, files);
		return answer(0, links(host, id));
	}

	/** cooker, pic and html URLs of an uploaded recipe, pic and html as its .scriptinfo names them. */
	private Map<String, Object> links(String host, String id) {
		Map<String, byte[]> files = recipes.get(id);
		String info = new String(files.get(id + ".scriptinfo"), StandardCharsets.UTF_8);
		String base = host + "/wp-content/recipes/" + id + "/";
		Map<String, Object> message = new LinkedHashMap<>();
		message.put("cooker", base + id + ".cooker");
		for (String[] key : new String[][] { { "pic", "picFileName" }, { "html", "html5FileName" } }) {
			Matcher m = Pattern.compile("<key>" + key[1] + "</key>\\s*<string>([^<]*)</string>").matcher(info);
			message.put(key[0], m.find() && files.containsKey(m.group(1)) ? base + m.group(1) : "");
		}
		return message;
	}

	private Map<String, Object> comment(Map<String, Object> f) {
		String id = (String) f.get("recipeid");
		String email = (String) f.get("email");
		String text = f.get("comment") == null ? "" : ((String) f.get("comment")).trim();
		if (f.get("username") == null || email == null || text.isEmpty()) {
			return answer(4, "Username, email and comment are required.");
		}
		if (!recipes.containsKey(id)) {
			return answer(5, "The recipe is not on the server.");
		}
		List<Map<String, Object>> list = comments.computeIfAbsent(id, k -> new ArrayList<>());
		for (Map<String, Object> c : list) {
			if (email.equalsIgnoreCase((String) c.get("email")) && text.equals(c.get("comment"))) {
				return answer(6, "Duplicate comment.");
			}
		}
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("avatar", HOST + "/avatar/" + Integer.toHexString(email.toLowerCase(Locale.ROOT).hashCode()) + ".png");
		c.put("username", f.get("username"));
		c.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		c.put("comment", text);
		c.put("email", email);
		list.add(0, c);
		return answer(0, null);
	}

	/** A page of 5 comments (s = 1, 2, ...), or the 3 newest without s; newest first. */
	private Map<String, Object> comments(String id, String query) {
		int page = 0;
		if (query != null && query.startsWith("s=")) {
			try {
				page = Integer.parseInt(query.substring(2));
			} catch (NumberFormatException e) {
				page = -1;
			}
			if (page < 1) {
				return answer(1, "Bad page.");
			}
		}
		List<Map<String, Object>> all = comments.getOrDefault(id, new ArrayList<>());
		int from = page == 0 ? 0 : Math.min((page - 1) * PAGE, all.size());
		int to = Math.min(all.size(), page == 0 ? FIRST : from + PAGE);
		List<Map<String, Object>> shown = new ArrayList<>();
		for (Map<String, Object> c : all.subList(from, to)) {
			Map<String, Object> copy = new LinkedHashMap<>(c);
			copy.remove("email");
			shown.add(copy);
		}
		Map<String, Object> message = new LinkedHashMap<>();
		message.put("count", all.size());
		message.put("comments", shown);
		return answer(0, message);
	}

	private Map<String, Object> rate(Map<String, Object> f) {
		String id = (String) f.get("recipeid");
		String email = (String) f.get("email");
		String star = (String) f.get("star");
		if (f.get("username") == null || email == null || star == null || !star.matches("[1-5]")) {
			return answer(4, "Username, email and a star 1 to 5 are required.");
		}
		if (!recipes.containsKey(id)) {
			return answer(5, "The recipe is not on the server.");
		}
		Map<String, Integer> given = ratings.computeIfAbsent(id, k -> new HashMap<>());
		if (given.containsKey(email.toLowerCase(Locale.ROOT))) {
			return answer(7, "You have rated.");
		}
		given.put(email.toLowerCase(Locale.ROOT), Integer.parseInt(star));
		return answer(0, rating(id));
	}

	private Map<String, Object> rating(String id) {
		Map<String, Integer> given = ratings.getOrDefault(id, new HashMap<>());
		Map<String, Object> message = new LinkedHashMap<>();
		message.put("ratings_users", String.valueOf(given.size()));
		if (!given.isEmpty()) {
			double sum = 0;
			for (int s : given.values()) {
				sum += s;
			}
			message.put("ratings_average", String.format(Locale.US, "%.2f", sum / given.size()));
		}
		return message;
	}

	private String feed(String host) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Banner>\n");
		xml.append("<Version>").append(bannerLinks.size()).append("</Version>\n");
		for (int i = 0; i < bannerLinks.size(); i++) {
			xml.append("<Item><Image>").append(host).append("/banner/").append(i).append(".png</Image><URL>")
					.append(bannerLinks.get(i).replace("&", "&amp;").replace("<", "&lt;")).append("</URL></Item>\n");
		}
		return xml.append("</Banner>\n").toString();
	}

	/** A PNG of the given size in a colour taken from the key, with a band across it. */
	private static byte[] picture(String key, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(key.hashCode() | 0x404040));
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		g.fillRect(0, height / 3, width, height / 3);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, Object> form(String... pairs) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/** The fields of a url-encoded or multipart form; a file part's value is its bytes. */
	private static Map<String, Object> fields(HttpExchange ex) throws IOException {
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Map<String, Object> map = new HashMap<>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!type.startsWith("multipart/form-data") || !b.find()) {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
				}
			}
			return map;
		}
		// Bytes as ISO-8859-1 text keep their offsets, so the parts are cut from the raw body.
		String raw = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : raw.split("--" + Pattern.quote(b.group(1)))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find()) {
				continue;
			}
			byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			boolean file = part.substring(0, head).contains("filename=");
			map.put(name.group(1), file ? value : new String(value, StandardCharsets.UTF_8));
		}
		return map;
	}
}
