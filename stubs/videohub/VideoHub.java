/*
 * Stand-in for the video site the app talks to (www, type, search, search1, u and up
 * .videohub.example). It is not the real site: a small working replacement that answers every call
 * the app makes, computed from the plain files in its data folder and from what the app sent.
 *
 * Run with the JDK's source launcher:  java stubs/videohub/VideoHub.java [data folder]
 * The data folder (default stubs/videohub/data) is filled from stubs/videohub/seed when it does not
 * exist yet. Port 80 on 127.0.0.1; the hosts file stubs/hosts points the six names here.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class VideoHub {
	static final String WWW = "http://www.videohub.example/";
	static final int PAGE = 20;
	static final String ENVELOPE_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><up><![CDATA[";
	static final String ENVELOPE_TAIL = "]]></up><!---->";

	static Path data;
	static final SecureRandom random = new SecureRandom();
	/** session id -> account nick (logged in) */
	static final Map<String, String> sessions = new ConcurrentHashMap<>();
	/** session id -> verify code shown in its image */
	static final Map<String, String> codes = new ConcurrentHashMap<>();
	static final List<Video> videos = new ArrayList<>();
	static final List<String[]> accounts = new ArrayList<>();
	static final Map<String, Integer> hotWords = new LinkedHashMap<>();

	static class Video {
		long id;
		String title, desc, owner, file;
		int seconds, plays, channel, sub;
		LocalDate date;
		boolean published;
	}

	public static void main(String[] args) throws Exception {
		Path here = Paths.get("stubs/videohub");
		data = Paths.get(args.length > 0 ? args[0] : here.resolve("data").toString());
		if (!Files.exists(data)) {
			Files.createDirectories(data);
			try (var seed = Files.list(here.resolve("seed"))) {
				for (Path p : (Iterable<Path>) seed::iterator) {
					Files.copy(p, data.resolve(p.getFileName()), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		Files.createDirectories(data.resolve("files"));
		load();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 50);
		server.createContext("/", VideoHub::handle);
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
		server.start();
		System.out.println("videohub stand-in ready on " + server.getAddress() + ", data " + data);
	}

	// ---------------------------------------------------------------- data files

	static List<String[]> rows(String name) throws IOException {
		List<String[]> out = new ArrayList<>();
		for (String line : Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				out.add(line.split("\t", -1));
			}
		}
		return out;
	}

	static synchronized void load() throws IOException {
		for (String[] r : rows("videos.tsv")) {
			Video v = new Video();
			v.id = Long.parseLong(r[0]);
			v.title = r[1];
			v.desc = r[2];
			v.seconds = Integer.parseInt(r[3]);
			v.plays = Integer.parseInt(r[4]);
			// a date is either yyyy-MM-dd or -N, N days before today
			v.date = r[5].startsWith("-") ? LocalDate.now().minusDays(Long.parseLong(r[5].substring(1)))
					: LocalDate.parse(r[5]);
			v.channel = Integer.parseInt(r[6]);
			v.sub = r[7].isEmpty() ? 0 : Integer.parseInt(r[7]);
			v.owner = r[8];
			v.published = r[9].equals("1");
			v.file = r.length > 10 ? r[10] : "";
			videos.add(v);
		}
		accounts.addAll(rows("accounts.tsv"));
		for (String[] r : rows("hotwords.tsv")) {
			hotWords.put(r[0], Integer.parseInt(r[1]));
		}
	}

	static synchronized void saveVideos() throws IOException {
		StringBuilder sb = new StringBuilder(
				"# id\ttitle\tdesc\tseconds\tplays\tdate (yyyy-MM-dd or -days)\tchannel\tsub\towner\tpublished\tfile\n");
		for (Video v : videos) {
			sb.append(v.id).append('\t').append(v.title).append('\t').append(v.desc).append('\t').append(v.seconds)
					.append('\t').append(v.plays).append('\t').append(v.date).append('\t').append(v.channel)
					.append('\t').append(v.sub == 0 ? "" : String.valueOf(v.sub)).append('\t').append(v.owner)
					.append('\t').append(v.published ? "1" : "0").append('\t').append(v.file).append('\n');
		}
		Files.writeString(data.resolve("videos.tsv"), sb.toString());
	}

	static synchronized void saveHotWords() throws IOException {
		StringBuilder sb = new StringBuilder("# word\tsearches\n");
		hotWords.forEach((w, n) -> sb.append(w).append('\t').append(n).append('\n'));
		Files.writeString(data.resolve("hotwords.tsv"), sb.toString());
	}

	static synchronized Video video(String id) {
		for (Video v : videos) {
			if (String.valueOf(v.id).equals(id)) {
				return v;
			}
		}
		return null;
	}

	static synchronized String[] account(String nameOrEmail) {
		for (String[] a : accounts) {
			if (a[0].equalsIgnoreCase(nameOrEmail) || a[1].equalsIgnoreCase(nameOrEmail)) {
				return a;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- http

	static class Reply {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body = new byte[0];
		Map<String, String> headers = new HashMap<>();

		Reply text(String s) {
			body = s.getBytes(StandardCharsets.UTF_8);
			return this;
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			r = route(ex);
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reply().text("{\"status\":\"error\"}");
			r.status = 500;
		}
		ex.getResponseHeaders().set("Content-Type", r.type);
		r.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.body);
		}
	}

	static Map<String, String> params(String raw) {
		Map<String, String> p = new HashMap<>();
		if (raw == null || raw.isEmpty()) {
			return p;
		}
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i);
			String v = i < 0 ? "" : kv.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return p;
	}

	static String session(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie == null) {
			return null;
		}
		for (String part : cookie.split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
				return kv[1];
			}
		}
		return null;
	}

	static String newSession(Reply r) {
		String sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		r.headers.put("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
		return sid;
	}

	static Reply route(HttpExchange ex) throws Exception {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
		host = host.substring(0, Math.max(host.indexOf('.'), 0));
		String path = ex.getRequestURI().getRawPath();
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		Reply r = new Reply();
		switch (host) {
		case "www":
			if (path.equals("/help/wap/getVerInfo.html")) {
				return r.text(release());
			} else if (path.equals("/static/pic/11_0_6.htm")) {
				return r.text(posters());
			} else if (path.equals("/static/pic/11_0_5.htm")) {
				return r.text(hot());
			} else if (path.equals("/static/pic/11_0_13.htm")) {
				return r.text(homeRows());
			} else if (path.startsWith("/static/home/")) {
				return r.text(homeRow(Integer.parseInt(path.replaceAll("\\D", ""))));
			} else if (path.equals("/help/wap/android_client.html")) {
				r.type = "text/html; charset=utf-8";
				return r.text("<html><head><title>意见反馈</title></head><body><h3>意见反馈</h3>"
						+ "<p>欢迎把您的意见和建议告诉我们。</p></body></html>");
			} else if (path.startsWith("/img/") || path.startsWith("/thumb/")) {
				r.type = "image/png";
				r.body = image(path.substring(path.lastIndexOf('/') + 1), null);
				return r;
			} else if (path.startsWith("/stream/")) {
				r.status = 302;
				r.headers.put("Location", WWW + "files/" + path.substring(8));
				return r;
			} else if (path.startsWith("/files/")) {
				return file(path.substring(7), r);
			}
			break;
		case "search":
		case "search1":
			if (path.startsWith("/telphoneSearchBySortType_")) {
				return r.text(channelPage(path));
			} else if (path.startsWith("/telphoneSearch_")) {
				String s = path.substring("/telphoneSearch_".length(), path.length() - ".html".length());
				s = URLDecoder.decode(URLDecoder.decode(s, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
				return r.text(search(s.trim()));
			}
			break;
		case "type":
			if (path.equals("/connect.action")) {
				return r.text(play(q.get("url")));
			} else if (path.equals("/resource!insert.action")) {
				return publish(q, session(ex), r);
			}
			break;
		case "u":
			return user(path, q, params(new String(body, StandardCharsets.UTF_8)), session(ex), r);
		case "up":
			if (path.equals("/up.action")) {
				r.type = "text/xml; charset=utf-8";
				return r.text(ENVELOPE_HEAD + upload(ex.getRequestHeaders().getFirst("Content-Type"), body)
						+ ENVELOPE_TAIL);
			}
			break;
		}
		r.status = 404;
		return r.text("{\"status\":\"notfound\"}");
	}

	// ---------------------------------------------------------------- json

	static String js(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	static String entry(Video v, boolean withStatus) {
		return "{\"videoid\":" + js(String.valueOf(v.id)) + ",\"title\":" + js(v.title) + ",\"img\":"
				+ js(WWW + "img/" + v.id + ".png") + ",\"desc\":" + js(v.desc) + ",\"subTitle\":" + js(v.desc)
				+ ",\"duration\":" + js(v.seconds / 60 + ":" + String.format("%02d", v.seconds % 60))
				+ ",\"total_pv\":" + js(String.valueOf(v.plays)) + ",\"reputation\":"
				+ js(String.valueOf(Math.min(10, 5 + v.plays / 200)))
				+ (withStatus ? ",\"status\":" + js(v.published ? "1" : "2") : "") + "}";
	}

	static String list(List<Video> all, int page, boolean withStatus) {
		int pages = (all.size() + PAGE - 1) / PAGE;
		List<Video> part = all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE));
		return "{\"status\":\"success\",\"total\":" + js(String.valueOf(all.size())) + ",\"page\":"
				+ js(String.valueOf(page)) + ",\"pagetotal\":" + js(String.valueOf(pages)) + ",\"results\":["
				+ part.stream().map(v -> entry(v, withStatus)).collect(Collectors.joining(",")) + "]}";
	}

	static synchronized List<Video> published() {
		return videos.stream().filter(v -> v.published).collect(Collectors.toList());
	}

	static String release() throws IOException {
		Properties p = new Properties();
		try (InputStream in = Files.newInputStream(data.resolve("release.properties"))) {
			p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
		}
		return "{\"status\":\"success\",\"uid\":" + js(Long.toHexString(random.nextLong() & Long.MAX_VALUE))
				+ ",\"update\":{\"type\":" + js(p.getProperty("type", "0")) + ",\"ver\":"
				+ js(p.getProperty("ver", "")) + ",\"down\":" + js(p.getProperty("down", "")) + ",\"desc\":"
				+ js(p.getProperty("desc", "")) + "}}";
	}

	static String posters() throws IOException {
		List<String> out = new ArrayList<>();
		for (String[] p : rows("posters.tsv")) {
			Video v = video(p[0]);
			if (v != null) {
				out.add("{\"img\":" + js(WWW + "img/" + v.id + ".png") + ",\"title\":" + js(v.title) + ",\"videoid\":"
						+ js(p[0]) + ",\"subTitle\":" + js(p[1]) + ",\"desc\":" + js(v.desc) + "}");
			}
		}
		return "{\"results\":[" + String.join(",", out) + "]}";
	}

	static synchronized String hot() {
		return "{\"results\":[" + hotWords.entrySet().stream()
				.sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(10)
				.map(e -> js(e.getKey())).collect(Collectors.joining(",")) + "]}";
	}

	static String homeRows() throws IOException {
		List<String[]> rows = rows("home.tsv");
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.size(); i++) {
			out.add("{\"title\":" + js(rows.get(i)[0]) + ",\"pic\":" + js(WWW + "static/home/" + i + ".htm") + "}");
		}
		return "[" + String.join(",", out) + "]";
	}

	static String homeRow(int n) throws IOException {
		String[] row = rows("home.tsv").get(n);
		int channel = Integer.parseInt(row[1]);
		List<Video> top = published().stream().filter(v -> v.channel == channel)
				.sorted(Comparator.comparingInt((Video v) -> -v.plays)).limit(Integer.parseInt(row[2]))
				.collect(Collectors.toList());
		return "{\"status\":\"success\",\"total\":" + js(String.valueOf(top.size())) + ",\"results\":["
				+ top.stream().map(v -> entry(v, false)).collect(Collectors.joining(",")) + "]}";
	}

	/** telphoneSearchBySortType_{type}_{days}_{sub}_{page}_{sort}.html */
	static String channelPage(String path) {
		String[] f = path.substring("/telphoneSearchBySortType_".length(), path.length() - ".html".length())
				.split("_", -1);
		int type = f[0].isEmpty() ? 0 : Integer.parseInt(f[0]);
		int days = f[1].isEmpty() ? 0 : Integer.parseInt(f[1]);
		int sub = f[2].isEmpty() ? 0 : Integer.parseInt(f[2]);
		int page = f[3].isEmpty() ? 1 : Integer.parseInt(f[3]);
		LocalDate since = LocalDate.now().minusDays(days);
		List<Video> all = published().stream().filter(v -> type == 0 || v.channel == type)
				.filter(v -> sub == 0 || v.sub == sub).filter(v -> days == 0 || !v.date.isBefore(since))
				.sorted(days == 0 ? Comparator.comparing((Video v) -> v.date).reversed()
						: Comparator.comparingInt((Video v) -> -v.plays))
				.collect(Collectors.toList());
		return list(all, page, false);
	}

	static String search(String query) throws IOException {
		List<String> words = List.of(query.toLowerCase().split("\\s+"));
		List<Video> found = published().stream()
				.filter(v -> words.stream().allMatch(w -> v.title.toLowerCase().contains(w)))
				.collect(Collectors.toList());
		if (!query.isEmpty()) {
			synchronized (VideoHub.class) {
				hotWords.merge(query, 1, Integer::sum);
			}
			saveHotWords();
		}
		return list(found, 1, false);
	}

	static String play(String url) throws IOException {
		String id = url == null ? "" : url.replaceAll(".*/(\\d+)\\.html$", "$1");
		Video v = video(id);
		if (v == null || !v.published) {
			return "{\"status\":\"fail\",\"results\":{}}";
		}
		synchronized (VideoHub.class) {
			v.plays++;
		}
		saveVideos();
		return "{\"status\":\"success\",\"results\":{\"stream3gp\":" + js(WWW + "stream/" + v.id + ".3gp") + "}}";
	}

	static Reply file(String name, Reply r) throws IOException {
		String id = name.replaceAll("\\..*", "");
		Video v = video(id);
		Path stored = v != null && !v.file.isEmpty() ? data.resolve("files").resolve(v.file) : null;
		r.type = "video/3gpp";
		if (stored != null && Files.exists(stored)) {
			r.body = Files.readAllBytes(stored);
		} else if (v != null) {
			r.body = movie(v.seconds);
		} else {
			r.status = 404;
		}
		return r;
	}

	// ---------------------------------------------------------------- accounts

	static Reply user(String path, Map<String, String> q, Map<String, String> form, String sid, Reply r)
			throws IOException {
		r.type = "text/plain; charset=utf-8";
		switch (path) {
		case "/image": {
			String code = String.valueOf(1000 + random.nextInt(9000));
			String s = newSession(r);
			codes.put(s, code);
			System.out.println("verify code " + code + " session " + s);
			r.type = "image/png";
			r.body = image("verify", code);
			return r;
		}
		case "/user!nickVerify.action":
			return r.text(String.valueOf(account(q.getOrDefault("account", "")) == null));
		case "/user!userVerify.action":
			return r.text(String.valueOf(account(q.getOrDefault("account", "")) == null));
		case "/user!randVerify.action":
			return r.text(String.valueOf(sid != null && q.getOrDefault("verifyCode", "").equals(codes.get(sid))));
		case "/user!register.action": {
			String nick = form.getOrDefault("user.nick", ""), email = form.getOrDefault("user.account", "");
			String pass = form.getOrDefault("user.password", "");
			boolean codeOk = sid != null && form.getOrDefault("verifyCode", "").equals(codes.get(sid));
			if (!codeOk || nick.isEmpty() || pass.isEmpty() || !email.contains("@") || account(nick) != null
					|| account(email) != null) {
				r.status = 400;
				return r.text("{\"status\":\"fail\"}");
			}
			synchronized (VideoHub.class) {
				accounts.add(new String[] { nick, email, pass });
				codes.remove(sid);
				Files.writeString(data.resolve("accounts.tsv"), nick + "\t" + email + "\t" + pass + "\n",
						java.nio.file.StandardOpenOption.APPEND);
			}
			return r.text("{\"status\":\"success\"}");
		}
		case "/user!writeCookie.action": {
			String[] a = account(form.getOrDefault("account", ""));
			if (a == null || !a[2].equals(form.get("password"))) {
				return r.text("{\"status\":\"fail\"}");
			}
			sessions.put(newSession(r), a[0]);
			return r.text("{\"status\":\"success\",\"nick\":" + js(a[0]) + "}");
		}
		case "/resource!myUploadListForJson.action": {
			String nick = sid == null ? null : sessions.get(sid);
			if (nick == null) {
				return r.text("{\"status\":\"nologin\"}");
			}
			boolean pub = "1".equals(q.get("pubStat"));
			int page = Integer.parseInt(q.getOrDefault("pageBean.currentPageIndex", "1"));
			List<Video> mine;
			synchronized (VideoHub.class) {
				mine = videos.stream().filter(v -> v.owner.equals(nick) && v.published == pub)
						.collect(Collectors.toList());
			}
			List<Video> part = mine.subList(Math.min(mine.size(), (page - 1) * PAGE),
					Math.min(mine.size(), page * PAGE));
			return r.text("{\"status\":\"success\",\"total\":" + js(String.valueOf(mine.size())) + ",\"page\":"
					+ js(String.valueOf(page)) + ",\"pageSize\":" + js(String.valueOf(PAGE)) + ",\"pagetotal\":"
					+ js(String.valueOf(mine.size())) + ",\"results\":["
					+ part.stream().map(v -> entry(v, true)).collect(Collectors.joining(",")) + "]}");
		}
		}
		r.status = 404;
		return r.text("notfound");
	}

	// ---------------------------------------------------------------- uploads

	static String upload(String contentType, byte[] body) throws IOException {
		byte[] file = multipartFile(contentType, body, "uploadedFile");
		if (file == null || file.length == 0) {
			return "{\"error\":\"no file\"}";
		}
		double seconds = movieSeconds(file);
		if (seconds <= 0) {
			return "{\"error\":\"not a video\"}";
		}
		String name = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + ".3gp";
		Files.write(data.resolve("files").resolve(name), file);
		String base = WWW + "thumb/" + name.replace(".3gp", "");
		return "{\"playtime\":" + js(String.valueOf((int) Math.round(seconds))) + ",\"filename\":" + js(name)
				+ ",\"bps\":" + js(String.valueOf((long) (file.length * 8 / seconds))) + ",\"thumbs\":["
				+ js(base + "_1.png") + "," + js(base + "_2.png") + "]}";
	}

	static Reply publish(Map<String, String> q, String sid, Reply r) throws IOException {
		String nick = sid == null ? null : sessions.get(sid);
		String name = q.getOrDefault("res.path", "");
		if (nick == null || name.contains("/") || !Files.isRegularFile(data.resolve("files").resolve(name))) {
			r.status = 400;
			return r.text("{\"status\":\"fail\"}");
		}
		Video v = new Video();
		synchronized (VideoHub.class) {
			v.id = videos.stream().mapToLong(x -> x.id).max().orElse(1729792) + 1;
			v.title = q.getOrDefault("res.resource_name", name);
			v.desc = q.getOrDefault("res.intro", "");
			v.seconds = (int) Math.round(movieSeconds(Files.readAllBytes(data.resolve("files").resolve(name))));
			v.date = LocalDate.now();
			v.channel = Integer.parseInt(q.getOrDefault("res.type_id", "7"));
			v.owner = nick;
			v.file = name;
			videos.add(v);
		}
		saveVideos();
		return r.text("{\"status\":\"success\",\"videoid\":" + js(String.valueOf(v.id)) + "}");
	}

	static byte[] multipartFile(String contentType, byte[] body, String field) {
		if (contentType == null || !contentType.contains("boundary=")) {
			return null;
		}
		byte[] boundary = ("--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"))
				.getBytes(StandardCharsets.ISO_8859_1);
		int at = 0;
		while ((at = indexOf(body, boundary, at)) >= 0) {
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
			if (headEnd < 0) {
				return null;
			}
			String head = new String(body, at, headEnd - at, StandardCharsets.ISO_8859_1);
			int next = indexOf(body, boundary, headEnd);
			if (next < 0) {
				return null;
			}
			if (head.contains("name=\"" + field + "\"")) {
				return java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			}
			at = next;
		}
		return null;
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** Play time from the MP4/3GP movie header (mvhd), or -1 when there is none. */
	static double movieSeconds(byte[] f) {
		int i = indexOf(f, "mvhd".getBytes(StandardCharsets.ISO_8859_1), 0);
		if (i < 0 || i + 32 > f.length) {
			return -1;
		}
		java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(f);
		int version = f[i + 4];
		long scale = version == 1 ? b.getInt(i + 24) & 0xffffffffL : b.getInt(i + 16) & 0xffffffffL;
		long duration = version == 1 ? b.getLong(i + 28) : b.getInt(i + 20) & 0xffffffffL;
		return scale == 0 ? -1 : (double) duration / scale;
	}

	/** A minimal 3GP file (ftyp and a movie header) of the given length, for catalogue videos. */
	static byte[] movie(int seconds) {
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(24 + 8 + 108);
		b.putInt(24).put("ftyp3gp4".getBytes(StandardCharsets.ISO_8859_1)).putInt(0)
				.put("isom3gp4".getBytes(StandardCharsets.ISO_8859_1));
		b.putInt(8 + 108).put("moov".getBytes(StandardCharsets.ISO_8859_1));
		b.putInt(108).put("mvhd".getBytes(StandardCharsets.ISO_8859_1)).putInt(0).putInt(0).putInt(0)
				.putInt(1000).putInt(seconds * 1000).putInt(0x00010000).putShort((short) 0x0100);
		return b.array();
	}

	/** A PNG made from the name (its colour) and, for the verify image, the code drawn on it. */
	static byte[] image(String name, String code) throws IOException {
		BufferedImage img = new BufferedImage(code == null ? 160 : 100, code == null ? 120 : 40,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f)));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		if (code != null) {
			g.setColor(Color.BLACK);
			g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
			g.drawString(code, 12, 30);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
