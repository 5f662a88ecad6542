// Stand-in for the app's weather server, used by the README run and the tests; answers come from stubs/server/data.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WeatherServer {
	static final Path DATA = Paths.get("stubs/server/data");
	static final double HOME_LAT = 30.87, HOME_LON = 120.09;
	static Path feedback;

	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		feedback = Paths.get(args.length > 1 ? args[1] : "target/feedback.log");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", WeatherServer::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		System.out.println("WeatherServer listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
		System.out.flush();
	}

	static void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath().replaceFirst("^/+", "");
			Map<String, String> q = form(x.getRequestURI().getRawQuery());
			String host = x.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = "127.0.0.1:" + x.getLocalAddress().getPort();
			}
			String base = "http://" + host + "/";
			Object r;
			if (path.equals("WeatherInterface/Public/login.aspx")) {
				if (blank(q.get("uname")) || blank(q.get("upwd"))) {
					throw new Fail(401, "login failed");
				}
				r = "ok";
			} else if (path.equals("WeatherInterface/Public/CheckUpdate.ashx")) {
				r = update(q, base);
			} else if (path.equals("WeatherInterface/phone/Weather.ashx")) {
				r = weather(q, base);
			} else if (path.equals("WeatherInterface/phone/feedback.ashx") && x.getRequestMethod().equals("POST")) {
				q.putAll(form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
				r = feedback(q);
			} else if (path.equals("typhoon/typhoon.ashx")) {
				r = typhoon(q);
			} else if (path.matches("WeatherInterface/pic/[a-z]+/\\d{12}\\.png")
					&& Files.isRegularFile(DATA.resolve(path.substring("WeatherInterface/".length())))) {
				send(x, 200, "image/png", Files.readAllBytes(DATA.resolve(path.substring("WeatherInterface/".length()))));
				return;
			} else {
				throw new Fail(404, "not found");
			}
			if (r instanceof String) {
				send(x, 200, "text/plain; charset=utf-8", ((String) r).getBytes(StandardCharsets.UTF_8));
			} else {
				send(x, 200, "application/json; charset=utf-8", json(r).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Fail f) {
			send(x, f.code, "text/plain; charset=utf-8", f.getMessage().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	static Object update(Map<String, String> q, String base) throws IOException {
		String client = q.get("ClientVersion");
		if (blank(client)) {
			throw new Fail(400, "ClientVersion is required");
		}
		Properties p = props();
		String latest = p.getProperty("version");
		boolean newer = compareVersions(latest, client) > 0;
		return map("Updateinfo", map("IsUpdate", newer ? 1 : 0,
				"IsForcedUpdate", newer ? Integer.parseInt(p.getProperty("forced")) : 0,
				"UpdateMessage", p.getProperty("message"),
				"DownloadURL", base + "WeatherInterface/Public/" + p.getProperty("file"),
				"UPdate_Version", latest));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	static int part(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	static Object weather(Map<String, String> q, String base) throws IOException {
		String[] st = rows("stations.txt").stream().filter(r -> r[0].equals(q.get("stationid"))).findFirst()
				.orElseThrow(() -> new Fail(404, "unknown station"));
		String ptype = String.valueOf(q.get("ptype"));
		Properties p = props();
		LocalDate today = LocalDate.now();
		List<String[]> fc = rows("forecast.txt");
		List<String[]> signals = rows("signals.txt").stream().filter(r -> r[0].equals(st[0])).collect(Collectors.toList());
		if (ptype.equals("index")) {
			List<Object> weeks = new ArrayList<>();
			for (int i = 0; i < fc.size(); i++) {
				weeks.add(day(p, fc.get(i), today.plusDays(i)));
			}
			Map<String, Object> f24 = map("FabuTime", fabu(p.getProperty("f24.hour")), "stationName", st[1]);
			f24.putAll(day(p, fc.get(0), today));
			f24.put("WeatherString", say("今天", fc.get(0)));
			List<Object> sig = new ArrayList<>();
			for (String[] s : signals) {
				sig.add(map("NID", s[1], "Name", s[4], "ImgUrl", base + "WeatherInterface/pic/yj/" + s[3] + ".jpg",
						"Content", s[5], "Url", "", "FabuTime", fabu(s[2])));
			}
			Map<String, Object> c = current(p, obs(st[4]));
			String keys = "Name Name Time Time Rain1 Rain1 Wind Wind WindX WindX WindStr WindStr Temp Temp th TH TL TL Barameter PP OutsideHum UU IosRain IosRain";
			Map<String, Object> sk = new LinkedHashMap<>();
			String[] k = keys.split(" ");
			for (int i = 0; i < k.length; i += 2) {
				sk.put(k[i], c.get(k[i + 1]));
			}
			return map("F24", f24, "Signals", sig, "Weeks", map("FabuTime", fabu(p.getProperty("weeks.hour")), "weeks", weeks),
					"Shikuang", sk, "sun", map("Richu", st[2], "Riluo", st[3]));
		} else if (ptype.equals("life")) {
			Map<String, Object> life = new LinkedHashMap<>();
			for (String[] r : rows("life.txt")) {
				life.put(r[0], map("level", r[1], "info", r[2]));
			}
			return life;
		} else if (ptype.equals("tips")) {
			StringBuilder week = new StringBuilder();
			for (int i = 0; i < fc.size(); i++) {
				String[] r = fc.get(i);
				week.append(monthDay(today.plusDays(i))).append(' ').append(sky(r)).append(' ').append(r[2]).append("～")
						.append(r[3]).append("℃ ").append(r[4]).append(r[5]).append('\n');
			}
			return map("duanqi", say("今天", fc.get(0)) + say("明天", fc.get(1)) + say("后天", fc.get(2)),
					"zhongyaotips", signals.stream().map(s -> s[4] + "：" + s[5]).collect(Collectors.joining("\n")),
					"weeks", week.toString().trim());
		} else if (ptype.equals("zdz") && q.get("pClass") == null) {
			List<Object> current = new ArrayList<>(), total = new ArrayList<>();
			for (String[] r : rows("obs.txt")) {
				current.add(current(p, r));
				double[] rain = series(r[6]);
				total.add(map("Name", r[1], "R1", sum(rain, 1), "R2", sum(rain, 2), "R3", sum(rain, 3), "R6", sum(rain, 6),
						"R12", sum(rain, 12), "R24", sum(rain, 24)));
			}
			return map("Current", current, "Total", total);
		} else if (ptype.equals("zdz") && q.get("pClass").equals("hour")) {
			String[] r = obs(q.get("zdzid"));
			double[] tt = series(r[5]), rain = series(r[6]), wind = series(r[7]);
			LocalDateTime now = LocalDateTime.now();
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < 24; i++) {
				list.add(map("Hour", hour(now.minusHours(23 - i)), "TT", one(tt[i]), "Rain", one(rain[i]), "Wind", one(wind[i])));
			}
			return map("Name", r[1], "Title", "(" + hour(now.minusHours(23)) + "时-" + hour(now) + "时)",
					"Total", sum(rain, 24), "List", list);
		} else if (ptype.equals("pic")) {
			String cls = String.valueOf(q.get("pClass"));
			String name = p.getProperty("pic." + cls);
			if (name == null) {
				throw new Fail(404, "unknown pClass");
			}
			List<Object> files = new ArrayList<>();
			try (Stream<Path> s = Files.list(DATA.resolve("pic").resolve(cls))) {
				for (String f : s.map(f -> f.getFileName().toString()).filter(f -> f.matches("\\d{12}\\.png")).sorted()
						.collect(Collectors.toList())) {
					String t = LocalDateTime.parse(f.substring(0, 12), DateTimeFormatter.ofPattern("yyyyMMddHHmm"))
							.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日HH时mm分"));
					files.add(map("Fn", base + "WeatherInterface/pic/" + cls + "/" + f, "Hour", t));
				}
			}
			return map("Name", name, "fileList", files);
		}
		throw new Fail(404, "unknown ptype");
	}

	static Map<String, Object> day(Properties p, String[] r, LocalDate date) {
		List<String> icons = list(p, "icons");
		return map("WeatherString", sky(r), "Tl", r[2], "Th", r[3], "Fx", r[4], "Fs", r[5], "TimeString", monthDay(date),
				"dayIcon", String.valueOf(Math.max(0, icons.indexOf(r[0]))), "nightIcon",
				String.valueOf(Math.max(0, icons.indexOf(r[1]))), "daystr", r[0], "nightstr", r[1]);
	}

	static String sky(String[] r) {
		return r[0].equals(r[1]) ? r[0] : r[0] + "转" + r[1];
	}

	static String say(String label, String[] r) {
		return label + "白天" + r[0] + "，夜里" + r[1] + "，" + r[4] + r[5] + "，最低气温" + r[2] + "℃，最高气温" + r[3] + "℃。";
	}

	static String monthDay(LocalDate d) {
		return d.format(DateTimeFormatter.ofPattern("MM月dd日"));
	}

	static String fabu(String hour) {
		return LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")) + hour + "时";
	}

	static String hour(LocalDateTime t) {
		return String.format("%02d", t.getHour());
	}

	static String[] obs(String id) throws IOException {
		return rows("obs.txt").stream().filter(r -> r[0].equals(id)).findFirst()
				.orElseThrow(() -> new Fail(404, "unknown zdzid"));
	}

	static Map<String, Object> current(Properties p, String[] r) {
		double[] tt = series(r[5]), rain = series(r[6]), wind = series(r[7]);
		double last = wind[23];
		int level = (int) list(p, "beaufort").stream().filter(b -> Double.parseDouble(b) <= last).count();
		String dir = list(p, "winds").get(Integer.parseInt(r[4]) - 1);
		return map("ZdzID", r[0], "Name", r[1], "Time", hour(LocalDateTime.now()) + ":00", "Rain1", one(rain[23]),
				"Wind", one(last), "WindX", r[4], "WindStr", dir + "风" + level + "级", "Temp", one(tt[23]),
				"TH", one(Arrays.stream(tt).max().getAsDouble()), "TL", one(Arrays.stream(tt).min().getAsDouble()),
				"PP", r[2], "UU", r[3], "IosRain", one(rain[23]));
	}

	static double[] series(String s) {
		return Arrays.stream(s.split(",")).mapToDouble(Double::parseDouble).toArray();
	}

	static String sum(double[] v, int n) {
		return one(Arrays.stream(v, v.length - n, v.length).sum());
	}

	static String one(double d) {
		return String.format(Locale.ROOT, "%.1f", d);
	}

	static Object feedback(Map<String, String> q) throws IOException {
		String content = q.get("content"), email = q.get("email");
		if (blank(content) || blank(email)) {
			throw new Fail(400, "error: content and email are required");
		}
		String line = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + "\t"
				+ q.getOrDefault("stationid", "") + "\t" + email + "\t" + content.replaceAll("\\s+", " ") + "\n";
		synchronized (WeatherServer.class) {
			Path dir = feedback.toAbsolutePath().getParent();
			if (dir != null) {
				Files.createDirectories(dir);
			}
			Files.writeString(feedback, line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		return "ok";
	}

	static Object typhoon(Map<String, String> q) throws IOException {
		List<String[]> heads = new ArrayList<>();
		List<List<String[]>> tracks = new ArrayList<>();
		for (String[] r : rows("storms.txt")) {
			if (r.length == 3) {
				heads.add(r);
				tracks.add(new ArrayList<>());
			} else {
				tracks.get(tracks.size() - 1).add(r);
			}
		}
		String ptype = String.valueOf(q.get("ptype"));
		if (ptype.equals("3")) {
			Map<String, List<Object>> years = new TreeMap<>(Collections.reverseOrder());
			for (String[] h : heads) {
				years.computeIfAbsent(h[0].substring(0, 4), y -> new ArrayList<>()).add(map("TyphoonName", h[1], "TyphoonId", h[0]));
			}
			List<Object> out = new ArrayList<>();
			years.forEach((y, l) -> out.add(map("year", y, "List", l)));
			return map("Typhoons", out);
		}
		for (int i = 0; i < heads.size(); i++) {
			String[] h = heads.get(i);
			if (ptype.equals("4") && h[2].equals("1") || ptype.equals("2") && h[0].equals(q.get("tfbh"))) {
				return track(h, tracks.get(i));
			}
		}
		if (ptype.equals("4")) {
			return "当前暂无台风";
		}
		throw new Fail(404, ptype.equals("2") ? "unknown tfbh" : "unknown ptype");
	}

	static Object track(String[] h, List<String[]> points) throws IOException {
		Properties p = props();
		List<String> beaufort = list(p, "beaufort"), names = list(p, "tylevels");
		List<Object> out = new ArrayList<>();
		for (String[] r : points) {
			double lat = Math.toRadians(Double.parseDouble(r[1])), home = Math.toRadians(HOME_LAT);
			double dLon = Math.toRadians(Double.parseDouble(r[2]) - HOME_LON);
			long gap = Math.round(6371 * Math.acos(Math.sin(lat) * Math.sin(home) + Math.cos(lat) * Math.cos(home) * Math.cos(dLon)));
			int level = (int) beaufort.stream().filter(b -> Double.parseDouble(b) <= Double.parseDouble(r[4])).count();
			out.add(map("UpdateTime", r[0], "Latitude", r[1], "Longitude", r[2], "Gap", String.valueOf(gap), "Airpressure", r[3],
					"Windspeed", r[4], "Windlevel", String.valueOf(level), "WindlevelName", names.get(Math.max(0, level - 6)),
					"Movedirection", r[5], "Movespeed", r[6], "Level7", r[7], "Level10", r[8]));
		}
		return map("TyphoonName", h[1], "TyphoonId", h[0], "LatLon", out);
	}

	static List<String[]> rows(String file) throws IOException {
		List<String[]> out = new ArrayList<>();
		for (String line : Files.readAllLines(DATA.resolve(file))) {
			if (!line.isBlank()) {
				out.add(line.split("\t"));
			}
		}
		return out;
	}

	static Properties props() throws IOException {
		Properties p = new Properties();
		try (java.io.Reader in = Files.newBufferedReader(DATA.resolve("server.properties"))) {
			p.load(in);
		}
		return p;
	}

	static List<String> list(Properties p, String key) {
		return Arrays.asList(p.getProperty(key).split(","));
	}

	static Map<String, String> form(String raw) {
		Map<String, String> m = new LinkedHashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
				m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	static boolean blank(String s) {
		return s == null || s.isBlank();
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof List) {
			for (Object e : (List<?>) o) {
				b.append(b.length() == 0 ? "[" : ",").append(json(e));
			}
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		if (o instanceof Number) {
			return o.toString();
		}
		for (char c : String.valueOf(o).toCharArray()) {
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return "\"" + b + "\"";
	}

	static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}
}
