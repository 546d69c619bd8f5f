// Stand-in for the attendance server, which is not here: plain JDK, data kept in memory, loaded
// from data.txt beside this file. From the project's root: java stubs/server/AttendanceServer.java [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every reply is JSON with status_code ("00" success) and message, but app/update's. POST bodies
 * carry their JSON in the form field params. All calls but login and app/update need the session
 * cookie of a login and see only that account's tenant.
 */
public class AttendanceServer {

	public static final String DATA_FILE = "stubs/server/data.txt";
	private static final byte[] PACKAGE = "placeholder package of the attendance server's stand-in\n".repeat(200).getBytes(StandardCharsets.UTF_8);

	public static class Staff {
		public int userId;
		public String userName, tenant, cardNo;
	}

	public static class Check {
		public String tenant, userName, workDatetime, workAddress, workX, workY;
	}

	public int newestVersion;
	public boolean forceUpdate;
	public final List<String[]> accounts = new ArrayList<>();		// tenant, login name, password, login type
	public final List<Staff> staff = new ArrayList<>();
	public final List<Check> checks = new ArrayList<>();
	public final List<String> feedbacks = new ArrayList<>();
	private final Map<String, String[]> sessions = new HashMap<>();	// session id -> account
	private HttpServer mHttp;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port);
		System.out.println("Attendance server stand-in listening on http://localhost:" + port + "/");
	}

	public static AttendanceServer start(int port) throws IOException {
		AttendanceServer server = new AttendanceServer();
		server.load();
		server.mHttp = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.mHttp.createContext("/", server::handle);
		server.mHttp.start();
		return server;
	}

	public void stop() {
		mHttp.stop(0);
	}

	/** Reads the data file again and forgets checks, feedback and sessions. */
	public synchronized void load() throws IOException {
		accounts.clear();
		staff.clear();
		checks.clear();
		feedbacks.clear();
		sessions.clear();
		for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+");
			if (f[0].equals("version")) {
				newestVersion = Integer.parseInt(f[1]);
				forceUpdate = f[2].equals("1");
			} else if (f[0].equals("account")) {
				accounts.add(new String[] { f[1], f[2], f[3], f[4] });
			} else if (f[0].equals("staff")) {
				Staff s = new Staff();
				s.userId = Integer.parseInt(f[1]);
				s.userName = f[2];
				s.tenant = f[3];
				s.cardNo = f[4].equals("-") ? "" : f[4];
				staff.add(s);
			}
		}
	}

	/** Records a check of the tenant's staff whose card this is now; null for an unknown card. */
	public synchronized Check check(String tenant, String cardNo, String address, String x, String y) {
		for (Staff s : staff) {
			if (s.tenant.equals(tenant) && !s.cardNo.isEmpty() && s.cardNo.equalsIgnoreCase(cardNo)) {
				Check c = new Check();
				c.tenant = tenant;
				c.userName = s.userName;
				c.workDatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				c.workAddress = address;
				c.workX = x;
				c.workY = y;
				checks.add(c);
				return c;
			}
		}
		return null;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = parseForm("GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery() : body);
		Map<String, String> params = parseObject(form.getOrDefault("params", "{}"));
		Map<String, Object> reply;
		if (path.equals("/app/download")) {
			ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			send(ex, PACKAGE);
			return;
		}
		synchronized (this) {
			String[] account = session(ex);
			if (path.equals("/app/update")) {
				reply = update(ex, form);
			} else if (path.equals("/login")) {
				reply = login(ex, params);
			} else if (account == null) {
				reply = reply("10", "请先登录");
			} else if (path.equals("/check")) {
				Check c = check(account[0], params.get("card_no"), params.get("work_address"), params.get("work_x"), params.get("work_y"));
				reply = c == null ? reply("01", "此卡未绑定员工") : reply("00", c.userName + "打卡成功");
				if (c != null) {
					reply.put("data", record(c));
				}
			} else if (path.equals("/staff/list")) {
				reply = staffList(account[0]);
			} else if (path.equals("/staff/bundle")) {
				reply = bundle(account[0], params.get("user_id"), params.get("card_no"));
			} else if (path.equals("/staff/unbundle")) {
				reply = bundle(account[0], params.get("user_id"), "");
			} else if (path.equals("/check/query")) {
				reply = query(account[0], params, form);
			} else if (path.equals("/feedback")) {
				feedbacks.add(params.get("ideas"));
				System.out.println("feedback from " + account[1] + ": " + params.get("ideas"));
				reply = reply("00", "感谢您的反馈");
			} else {
				reply = reply("404", "没有这个接口");
			}
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(ex, json(reply).getBytes(StandardCharsets.UTF_8));
	}

	private Map<String, Object> update(HttpExchange ex, Map<String, String> form) {
		Map<String, Object> reply = new LinkedHashMap<>();
		if (Integer.parseInt(form.getOrDefault("version_code", "0")) < newestVersion) {
			reply.put("download_url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/app/download");
			reply.put("force_update", forceUpdate ? "1" : "0");
		}
		return reply;
	}

	private Map<String, Object> login(HttpExchange ex, Map<String, String> params) {
		String type = params.get("login_type");
		for (String[] a : accounts) {
			if (a[3].equals(type) && a[1].equals(params.get("login_name")) && a[2].equals(params.get("password"))
					&& (type.equals("1") || a[0].equals(params.get("tenant")))) {
				String id = UUID.randomUUID().toString();
				sessions.put(id, a);
				ex.getResponseHeaders().add("Set-Cookie", "SESSIONID=" + id + "; Path=/");
				return reply("00", "登录成功");
			}
		}
		return reply("01", "用户名或密码错误");
	}

	private String[] session(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String cookie : header.split(";")) {
				String[] kv = cookie.trim().split("=", 2);
				if (kv[0].equals("SESSIONID") && kv.length == 2 && sessions.containsKey(kv[1])) {
					return sessions.get(kv[1]);
				}
			}
		}
		return null;
	}

	private Map<String, Object> staffList(String tenant) {
		List<Object> data = new ArrayList<>();
		for (Staff s : staff) {
			if (s.tenant.equals(tenant)) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("user_id", s.userId);
				row.put("user_name", s.userName);
				row.put("nfccard_no", s.cardNo);
				data.add(row);
			}
		}
		Map<String, Object> reply = reply("00", "获取成功");
		reply.put("data", data);
		return reply;
	}

	/** Binds cardNo to the staff, or unbinds when it is empty. */
	private Map<String, Object> bundle(String tenant, String userId, String cardNo) {
		Staff target = null;
		for (Staff s : staff) {
			if (s.tenant.equals(tenant) && String.valueOf(s.userId).equals(userId)) {
				target = s;
			} else if (!cardNo.isEmpty() && s.cardNo.equalsIgnoreCase(cardNo)) {
				return reply("02", "此卡已绑定其他员工");
			}
		}
		if (target == null) {
			return reply("01", "没有这个员工");
		}
		target.cardNo = cardNo;
		return reply("00", cardNo.isEmpty() ? "解绑成功" : "绑定成功");
	}

	private Map<String, Object> query(String tenant, Map<String, String> params, Map<String, String> form) {
		String name = params.getOrDefault("user_name", "");
		List<Check> found = new ArrayList<>();
		// checks are recorded at the time they happen, so walking back gives newest first
		for (int i = checks.size() - 1; i >= 0; i--) {
			Check c = checks.get(i);
			if (c.tenant.equals(tenant) && c.userName.contains(name)
					&& c.workDatetime.compareTo(params.get("begin_date")) >= 0 && c.workDatetime.compareTo(params.get("end_date")) <= 0) {
				found.add(c);
			}
		}
		int page = Integer.parseInt(form.getOrDefault("page", "1"));
		int start = Integer.parseInt(form.getOrDefault("start", "0"));
		int limit = Integer.parseInt(form.getOrDefault("limit", "20"));
		List<Object> data = new ArrayList<>();
		for (int i = start; i < Math.min(found.size(), start + limit); i++) {
			data.add(record(found.get(i)));
		}
		Map<String, Object> reply = reply("00", "查询成功");
		reply.put("currPage", page);
		reply.put("totalPage", Math.max(1, (found.size() + limit - 1) / limit));
		reply.put("data", data);
		return reply;
	}

	private static Map<String, Object> record(Check c) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("user_name", c.userName);
		row.put("work_datetime", c.workDatetime);
		return row;
	}

	private static Map<String, Object> reply(String statusCode, String message) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("status_code", statusCode);
		reply.put("message", message);
		return reply;
	}

	private static void send(HttpExchange ex, byte[] bytes) throws IOException {
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> form = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	/** A flat JSON object; every value is kept as its text, null as null. */
	static Map<String, String> parseObject(String text) {
		Map<String, String> map = new HashMap<>();
		int[] pos = { text.indexOf('{') + 1 };
		while (true) {
			char c = next(text, pos);
			if (c == '}') {
				return map;
			}
			if (c == ',') {
				pos[0]++;
				continue;
			}
			String key = readString(text, pos);
			next(text, pos);
			pos[0]++;	// ':'
			String value;
			if (next(text, pos) == '"') {
				value = readString(text, pos);
			} else {
				int end = pos[0];
				while (",}".indexOf(text.charAt(end)) < 0) {
					end++;
				}
				value = text.substring(pos[0], end).trim();
				pos[0] = end;
				if (value.equals("null")) {
					value = null;
				}
			}
			map.put(key, value);
		}
	}

	private static char next(String text, int[] pos) {
		while (Character.isWhitespace(text.charAt(pos[0]))) {
			pos[0]++;
		}
		return text.charAt(pos[0]);
	}

	private static String readString(String text, int[] pos) {
		StringBuilder sb = new StringBuilder();
		int i = text.indexOf('"', pos[0]) + 1;
		while (text.charAt(i) != '"') {
			char c = text.charAt(i++);
			if (c == '\\') {
				c = text.charAt(i++);
				switch (c) {
				case 'n': c = '\n'; break;
				case 't': c = '\t'; break;
				case 'r': c = '\r'; break;
				case 'b': c = '\b'; break;
				case 'f': c = '\f'; break;
				case 'u': c = (char) Integer.parseInt(text.substring(i, i + 4), 16); i += 4; break;
				default: break;	// '"', '\\' and '/' stand for themselves
				}
			}
			sb.append(c);
		}
		pos[0] = i + 1;
		return sb.toString();
	}

	private static String json(Object value) {
		if (value instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object o : (List<?>) value) {
				sb.append(sb.length() > 1 ? "," : "").append(json(o));
			}
			return sb.append(']').toString();
		}
		if (value instanceof String) {
			StringBuilder sb = new StringBuilder("\"");
			for (char c : ((String) value).toCharArray()) {
				sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
			return sb.append('"').toString();
		}
		return String.valueOf(value);
	}
}
