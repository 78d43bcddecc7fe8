// Stand-in for the course platform's server: its app API over seed.json, answers computed from that data and the request.
package com.talrivel.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import fi.iki.elonen.NanoHTTPD;

/**
 * The course platform's server on port 80: one route per app address, state kept in memory while it runs.
 * Login by phone: sign (GET_SGIN), code (GET_PHONE_CODE, printed and readable by {@link #lastCode}), bind (OPEN_BINDINFO).
 */
public class Server extends NanoHTTPD {
	public static final int PORT = 80;
	private static final int PAGE_SIZE = 10, COUPON_PAGE_SIZE = 5;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static Server running;

	private final Map<String, Function<Map<String, String>, JSONObject>> routes = new HashMap<>();
	private final Map<String, String> signs = new HashMap<>(), codes = new HashMap<>();
	private final Set<String> failing = new HashSet<>();
	private final Random random = new Random();
	private JSONObject db;

	/** Wrong input: answered as success:false with this message. */
	static class Bad extends RuntimeException {
		Bad(String message) {
			super(message);
		}
	}

	private Server() {
		super(PORT);
		reset();
		routes();
	}

	/** Starts the server once (port 80, daemon threads) and returns it; later calls return the same one. */
	public static synchronized Server launch() {
		if (running == null) {
			Server server = new Server();
			try {
				server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
			} catch (IOException e) {
				throw new IllegalStateException("cannot listen on port " + PORT, e);
			}
			running = server;
		}
		return running;
	}

	public static void main(String[] args) throws InterruptedException {
		launch();
		System.out.println("course server listening on port " + PORT);
		new CountDownLatch(1).await();
	}

	/** Puts the seed data back and forgets issued signatures and codes. */
	public synchronized void reset() {
		db = JSON.parseObject(seedText());
		for (JSONObject order : table("orders")) {
			order.put("payTime", LocalDate.now().minusDays(order.getIntValue("daysAgo")) + " 12:00:00");
		}
		signs.clear();
		codes.clear();
		failing.clear();
	}

	/** Answers the next request to this path with a server error, as a failed request ends. */
	public synchronized void failNext(String path) {
		failing.add(path);
	}

	/** The last code issued to this mobile and not used yet, or null. */
	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	/** A copy of one table's rows as they are now, e.g. "users", "loginRecords", "applyRecords", "customs". */
	public synchronized List<JSONObject> rows(String name) {
		return table(name).stream().map(r -> (JSONObject) r.clone()).collect(Collectors.toList());
	}

	private static String seedText() {
		try (InputStream in = Server.class.getResourceAsStream("/seed.json")) {
			if (in != null) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			Path path = Paths.get(System.getProperty("server.seed", "stubs/server/seed.json"));
			return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("seed.json not found", e);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public Response serve(IHTTPSession session) {
		Map<String, String> params = new HashMap<>();
		try {
			if (session.getMethod() == Method.POST) {
				session.parseBody(new HashMap<String, String>());
			}
		} catch (Exception e) {
			return json(Response.Status.BAD_REQUEST, fail("请求无法解析"));
		}
		params.putAll(session.getParms());
		String uri = session.getUri();
		if (uri.startsWith("/common/") || uri.endsWith(".96ke") || uri.endsWith(".ts")) {
			Response video = VideoHost.serve(uri, params);
			return video != null ? video : json(Response.Status.NOT_FOUND, fail("文件不存在"));
		}
		if (uri.matches("(?i).*\\.(png|jpe?g|gif|webp)")) {
			// Every image path is answered with a generated 16x16 PNG rather than a stored
			// picture. Its colour is the low 24 bits of the path's hash, so a given path always
			// gives the same colour.
			byte[] png = png(uri.hashCode() & 0xffffff);
			return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(png), png.length);
		}
		if (uri.matches("(?i).*\\.(mp3|mp4)")) {
			// audio and the old video files: 400-464 KB of bytes fixed by the path, sent 8 KB every 50 ms like a slow link
			byte[] media = new byte[400 * 1024 + (uri.hashCode() & 0xffff)];
			new Random(uri.hashCode()).nextBytes(media);
			return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new ByteArrayInputStream(media) {
				@Override
				public synchronized int read(byte[] b, int off, int len) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					return super.read(b, off, Math.min(len, 8 * 1024));
				}
			}, media.length);
		}
		Function<Map<String, String>, JSONObject> route = routes.get(uri);
		if (route == null && uri.startsWith("/app/course/info/")) {
			params.put("courseId", uri.substring("/app/course/info/".length()));
			route = this::courseInfo;
		}
		if (route == null) {
			return json(Response.Status.NOT_FOUND, fail("接口不存在: " + uri));
		}
		synchronized (this) {
			if (failing.remove(uri)) {
				return json(Response.Status.INTERNAL_ERROR, fail("服务器错误"));
			}
			try {
				return json(Response.Status.OK, route.apply(params));
			} catch (Bad e) {
				return json(Response.Status.OK, fail(e.getMessage()));
			}
		}
	}

	private void routes() {
		routes.put("/app/banner", p -> ok(obj("indexCenterBanner", table("banners"))));
		routes.put("/app/announcement", p -> ok(sorted(table("announcements"), "addTime", true)));
		routes.put("/app/package", p -> ok(obj("appPackage", table("packages"))));
		routes.put("/app/course/recommend", p -> ok(obj(
				"freeCourseList", courses(c -> c.getIntValue("isPay") == 0, 1).stream().limit(4).map(this::courseView).collect(Collectors.toList()),
				"subjectList", table("subjects").stream().map(Server::subjectView).collect(Collectors.toList()))));
		routes.put("/app/title/free", p -> ok(subjectCounts(0)));
		routes.put("/app/title/pay", p -> ok(subjectCounts(1)));
		routes.put("/app/course/list", this::courseList);
		routes.put("/app/teacher/list", p -> ok(table("teachers")));
		routes.put("/app/subject/list", p -> ok(subjects(num(p, "parentId", 0), s -> true)));
		routes.put("/app/audio/subjects", p -> ok(subjects(num(p, "parentId", 0),
				s -> table("audios").stream().anyMatch(a -> a.getIntValue("subjectId") == s.getIntValue("id")))));
		routes.put("/app/audio/list", p -> {
			int subjectId = num(p, "subjectId", 0), teacherId = num(p, "teacherId", 0);
			List<JSONObject> audios = table("audios").stream()
					.filter(a -> subjectId == 0 || a.getIntValue("subjectId") == subjectId)
					.filter(a -> teacherId == 0 || a.getIntValue("teacherId") == teacherId)
					.sorted(order(num(p, "order", 0))).collect(Collectors.toList());
			return ok(page(audios, pageNo(p), PAGE_SIZE, "audioConditionList"));
		});
		routes.put("/app/user/playHistory", p -> {
			int userId = user(p, "userId").getIntValue("id");
			List<JSONObject> study = sorted(of("playHistory", "userId", userId), "updateTime", true).stream()
					.map(h -> courseView(course(h.getIntValue("courseId"))).fluentPut("courseId", h.getIntValue("courseId"))
							.fluentPut("updateTime", h.getString("updateTime")))
					.collect(Collectors.toList());
			return ok(page(study, pageNo(p), PAGE_SIZE, "studyList"));
		});
		routes.put("/app/user/info", p -> {
			JSONObject u = user(p, "userId");
			return ok(obj("userExpandDto", obj("id", u.get("id"), "showname", u.get("showname"), "email", u.get("email"),
					"mobile", u.get("mobile"), "avatar", u.get("avatar"))));
		});
		routes.put("/app/user/account", p -> {
			JSONObject u = user(p, "userId");
			long unread = of("messages", "userId", u.getIntValue("id")).stream().filter(m -> !m.getBooleanValue("read")).count();
			return ok(obj("balance", u.getDoubleValue("balance"), "letterNum", unread));
		});
		routes.put("/app/user/coupon", p -> {
			int userId = user(p, "userId").getIntValue("id"), type = num(p, "type", -1);
			if (type != 1 && type != 2) {
				throw new Bad("优惠券类型错误");
			}
			List<JSONObject> coupons = of("coupons", "userId", userId).stream().filter(c -> c.getIntValue("type") == type)
					.collect(Collectors.toList());
			return ok(page(coupons, pageNo(p), COUPON_PAGE_SIZE, "couponList"));
		});
		routes.put("/app/score/record", p -> {
			List<JSONObject> records = sorted(of("scoreRecords", "userId", user(p, "userId").getIntValue("id")), "createTime", true);
			return dataMap(page(scoreRows(records), pageNo(p), PAGE_SIZE, "scoreRecordList").fluentPut("currentScore", sum(records, "score")));
		});
		routes.put("/app/score/windup", p -> {
			List<JSONObject> records = sorted(of("settlements", "userId", user(p, "userId").getIntValue("id")), "createTime", true);
			return dataMap(page(scoreRows(records), pageNo(p), PAGE_SIZE, "saleUserBalance").fluentPut("windupScore", sum(records, "score")));
		});
		routes.put("/app/distribution/order", this::distribution);
		routes.put("/app/course/custom", p -> {
			JSONObject custom = obj("userId", user(p, "courseCustom.userId").get("id"), "name", need(p, "courseCustom.name"),
					"sex", num(p, "courseCustom.sex", 0), "tel", need(p, "courseCustom.tel"),
					"wechat", p.getOrDefault("courseCustom.wechat", ""), "demand", p.getOrDefault("courseCustom.demand", ""),
					"createTime", now());
			insert("customs", custom);
			return ok(custom);
		});
		routes.put("/app/record/apply", p -> {
			int state = num(p, "websiteUse.state", 0);
			if (state != 1 && state != 2) {
				throw new Bad("记录类型错误");
			}
			JSONObject record = obj("userId", user(p, "websiteUse.userId").get("id"), "state", state, "time", now());
			for (String key : Arrays.asList("ip", "brand", "modelNumber", "size")) {
				record.put(key, p.get("websiteInstall." + key));
			}
			insert("applyRecords", record);
			return ok(record);
		});
		routes.put("/app/record/login", p -> {
			JSONObject u = user(p, "websiteLogin.userId");
			JSONObject record = obj("userId", u.get("id"), "time", now(), "type", p.get("websiteLogin.type"));
			for (String key : Arrays.asList("ip", "brand", "modelNumber", "size")) {
				record.put(key, p.get("websiteLogin." + key));
			}
			insert("loginRecords", record);
			u.put("lastLoginTime", record.getString("time"));
			return ok(record);
		});
		routes.put("/app/user/sign", p -> {
			String mobile = mobile(p);
			String sign = UUID.randomUUID().toString().replace("-", "");
			signs.put(mobile, sign);
			return ok(sign);
		});
		routes.put("/app/user/mobileCode", p -> {
			String mobile = mobile(p);
			if (!need(p, "sgin").equals(signs.get(mobile))) {
				throw new Bad("签名无效，请重新获取");
			}
			signs.remove(mobile);
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			System.out.println("[course server] code for " + mobile + ": " + code);
			return ok(null).fluentPut("message", "验证码已发送");
		});
		routes.put("/app/user/bind", this::bind);
	}

	private JSONObject courseList(Map<String, String> p) {
		int subjectId = num(p, "queryCourse.subjectId", 0), teacherId = num(p, "queryCourse.teacherId", 0);
		int priceType = num(p, "queryCourse.priceType", 0);
		String name = p.getOrDefault("queryCourse.name", "");
		if (priceType < 0 || priceType > 2) {
			throw new Bad("价格类型错误");
		}
		List<JSONObject> list = courses(c -> (subjectId == 0 || c.getIntValue("subjectId") == subjectId)
				&& (teacherId == 0 || c.getJSONArray("teacherIds").contains(teacherId))
				&& (priceType == 0 || c.getIntValue("isPay") == priceType - 1)
				&& c.getString("name").contains(name), num(p, "queryCourse.order", 0));
		return ok(page(list.stream().map(this::courseView).collect(Collectors.toList()), pageNo(p), PAGE_SIZE, "courseList"));
	}

	private JSONObject courseInfo(Map<String, String> p) {
		JSONObject c;
		try {
			c = course(Integer.parseInt(p.get("courseId")));
		} catch (NumberFormatException e) {
			c = null;
		}
		if (c == null) {
			throw new Bad("课程不存在");
		}
		boolean bought = false, buyPower = false;
		if (num(p, "userId", 0) != 0) {
			JSONObject u = user(p, "userId");
			bought = u.getJSONArray("boughtCourseIds").contains(c.getIntValue("id"));
			buyPower = !isEmpty(u.getString("mobile")) && !isEmpty(u.getString("email"));
		}
		return ok(obj("course", courseView(c).fluentPut("context", c.getString("context")), "isok", bought, "isBuyPower", buyPower));
	}

	private JSONObject distribution(Map<String, String> p) {
		JSONObject u = user(p, "userId");
		String type = need(p, "orderCondition.queryType");
		LocalDate from, to;
		if ("TODAY".equals(type)) {
			from = to = LocalDate.now();
		} else if ("ALL".equals(type)) {
			from = LocalDate.MIN;
			to = LocalDate.MAX;
		} else if ("OTHER".equals(type)) {
			try {
				from = LocalDate.parse(need(p, "orderCondition.startPayTime"));
				to = LocalDate.parse(need(p, "orderCondition.endPayTime"));
			} catch (DateTimeParseException e) {
				throw new Bad("日期格式错误");
			}
		} else {
			throw new Bad("查询类型错误");
		}
		List<JSONObject> orders = of("orders", "userId", u.getIntValue("id")).stream().filter(o -> {
			LocalDate day = LocalDate.parse(o.getString("payTime").substring(0, 10));
			return !day.isBefore(from) && !day.isAfter(to);
		}).collect(Collectors.toList());
		double amount = orders.stream().mapToDouble(o -> o.getDoubleValue("amount")).sum();
		int proportion = u.getIntValue("proportion");
		return ok(obj("saleNum", orders.size(), "saleAmount", amount, "distributionAmount", amount * proportion / 100,
				"proportion", proportion, "jobCode", u.getString("jobCode")));
	}

	private JSONObject bind(Map<String, String> p) {
		String mobile = mobile(p), password = need(p, "password");
		if (!need(p, "mobileCode").equals(codes.get(mobile))) {
			throw new Bad("验证码错误");
		}
		JSONObject u = table("users").stream().filter(x -> mobile.equals(x.getString("mobile"))).findFirst().orElse(null);
		if (u != null && !password.equals(u.getString("password"))) {
			throw new Bad("密码错误");
		}
		if (u == null) {
			int id = table("users").stream().mapToInt(x -> x.getIntValue("id")).max().orElse(0) + 1;
			u = obj("id", id, "mobile", mobile, "password", password, "showname", "", "email", "", "balance", 0,
					"memTime", "", "lastLoginTime", "", "proportion", 0, "jobCode", "null", "boughtCourseIds", new JSONArray());
			insert("users", u);
		}
		codes.remove(mobile);
		if (!isEmpty(p.get("bindingKey"))) {
			u.put("bindingKey", p.get("bindingKey"));
		}
		return ok(obj("user", obj("id", u.get("id"), "mobile", mobile, "showname", u.get("showname"), "email", u.get("email")),
				"memTime", u.getString("memTime"), "lastLoginTime", u.getString("lastLoginTime")));
	}

	/* ---------- data ---------- */

	private List<JSONObject> table(String name) {
		JSONArray rows = db.getJSONArray(name);
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; rows != null && i < rows.size(); i++) {
			list.add(rows.getJSONObject(i));
		}
		return list;
	}

	private List<JSONObject> of(String table, String key, int value) {
		return table(table).stream().filter(r -> r.getIntValue(key) == value).collect(Collectors.toList());
	}

	private void insert(String table, JSONObject row) {
		if (db.getJSONArray(table) == null) {
			db.put(table, new JSONArray());
		}
		db.getJSONArray(table).add(row);
	}

	private JSONObject user(Map<String, String> p, String key) {
		int id = num(p, key, 0);
		return table("users").stream().filter(u -> u.getIntValue("id") == id).findFirst()
				.orElseThrow(() -> new Bad("用户不存在"));
	}

	private JSONObject course(int id) {
		return table("courses").stream().filter(c -> c.getIntValue("id") == id).findFirst().orElse(null);
	}

	private List<JSONObject> courses(Predicate<JSONObject> filter, int order) {
		return table("courses").stream().filter(filter).sorted(order(order)).collect(Collectors.toList());
	}

	/** 0 as stored, 1 most viewed, 2 newest, 3 cheapest. */
	private static Comparator<JSONObject> order(int order) {
		switch (order) {
		case 1:
			return Comparator.comparingInt((JSONObject c) -> c.getIntValue("pageViewcount")).reversed();
		case 2:
			return Comparator.comparing((JSONObject c) -> c.getString("addTime")).reversed();
		case 3:
			return Comparator.comparingDouble(c -> c.getDoubleValue("currentprice"));
		default:
			return Comparator.comparingInt(c -> c.getIntValue("id"));
		}
	}

	private static List<JSONObject> sorted(List<JSONObject> rows, String key, boolean newestFirst) {
		Comparator<JSONObject> by = Comparator.comparing(r -> r.getString(key));
		return rows.stream().sorted(newestFirst ? by.reversed() : by).collect(Collectors.toList());
	}

	private JSONObject courseView(JSONObject c) {
		JSONObject view = (JSONObject) c.clone();
		view.remove("teacherIds");
		view.remove("context");
		view.put("subjectName", subjectName(c.getIntValue("subjectId")));
		view.put("teacherList", c.getJSONArray("teacherIds").stream()
				.map(id -> table("teachers").stream().filter(t -> t.get("id").equals(id)).findFirst().orElse(null))
				.collect(Collectors.toList()));
		return view;
	}

	private String subjectName(int id) {
		return table("subjects").stream().filter(s -> s.getIntValue("id") == id).map(s -> s.getString("name")).findFirst().orElse("");
	}

	private static JSONObject subjectView(JSONObject s) {
		return obj("id", s.get("id"), "subjectId", s.get("id"), "subjectName", s.get("name"), "name", s.get("name"),
				"parentId", s.get("parentId"));
	}

	private List<JSONObject> subjects(int parentId, Predicate<JSONObject> filter) {
		return table("subjects").stream().filter(s -> s.getIntValue("parentId") == parentId).filter(filter)
				.map(Server::subjectView).collect(Collectors.toList());
	}

	/** Subjects with their number of free (isPay 0) or paid (isPay 1) courses, those with none left out. */
	private List<JSONObject> subjectCounts(int isPay) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject s : table("subjects")) {
			long n = table("courses").stream().filter(c -> c.getIntValue("isPay") == isPay && c.getIntValue("subjectId") == s.getIntValue("id")).count();
			if (n > 0) {
				list.add(obj("subjectId", s.get("id"), "subjectName", s.get("name"), "courseNum", n));
			}
		}
		return list;
	}

	private static List<JSONObject> scoreRows(List<JSONObject> records) {
		return records.stream().map(r -> {
			JSONObject row = (JSONObject) r.clone();
			row.put("score", String.valueOf(r.getIntValue("score")));
			return row;
		}).collect(Collectors.toList());
	}

	private static String sum(List<JSONObject> records, String key) {
		return String.valueOf(records.stream().mapToInt(r -> r.getIntValue(key)).sum());
	}

	/* ---------- request and answer ---------- */

	private static JSONObject page(List<JSONObject> all, int current, int size, String key) {
		if (current < 1) {
			throw new Bad("页码错误");
		}
		int total = (all.size() + size - 1) / size;
		List<JSONObject> rows = all.subList(Math.min(all.size(), (current - 1) * size), Math.min(all.size(), current * size));
		return obj(key, new ArrayList<>(rows), "page", obj("currentPage", current, "pageSize", size,
				"totalResultSize", all.size(), "totalPageSize", total));
	}

	private static int pageNo(Map<String, String> p) {
		return p.containsKey("page.currentPage") ? num(p, "page.currentPage", 1) : num(p, "page.current", 1);
	}

	private static int num(Map<String, String> p, String key, int absent) {
		String value = p.get(key);
		if (isEmpty(value)) {
			return absent;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new Bad("参数错误: " + key);
		}
	}

	private static String need(Map<String, String> p, String key) {
		String value = p.get(key);
		if (isEmpty(value)) {
			throw new Bad("缺少参数: " + key);
		}
		return value;
	}

	private static String mobile(Map<String, String> p) {
		String mobile = need(p, "mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw new Bad("手机号格式错误");
		}
		return mobile;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static JSONObject obj(Object... keyValues) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < keyValues.length; i += 2) {
			o.put((String) keyValues[i], keyValues[i + 1]);
		}
		return o;
	}

	private static JSONObject ok(Object entity) {
		return obj("success", true, "message", "", "entity", entity);
	}

	private static JSONObject dataMap(JSONObject data) {
		return obj("success", true, "message", "", "dataMap", data);
	}

	private static JSONObject fail(String message) {
		return obj("success", false, "message", message);
	}

	private static Response json(Response.Status status, JSONObject body) {
		return newFixedLengthResponse(status, "application/json; charset=utf-8", JSON.toJSONString(body));
	}

	/** A 16x16 PNG of one colour. */
	static byte[] png(int rgb) {
		int size = 16, line = 1 + size * 3;
		byte[] raw = new byte[size * line];
		for (int i = 0; i < raw.length; i++) {
			int x = i % line;
			raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] packed = new byte[raw.length + 64];
		int n = deflater.deflate(packed);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", Arrays.copyOf(packed, n));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(name);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
