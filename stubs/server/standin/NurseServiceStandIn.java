/*
 * Stand-in for the escort service's server, which cannot be had: a small working replacement on the
 * JDK's HTTP server with Gson. State lives in memory, seeded from seed.json beside this file. Every
 * reply is a RemoteServiceResponse ({"returnCode","strDescription","returnValue"}) with the
 * RemoteServiceCode codes. Verify codes are printed on standard output (the SMS gateway's part);
 * reviewing a certification is typed on standard input: "approve <telephone>" / "reject <telephone>".
 *
 * Start: java ... standin.NurseServiceStandIn [port] [seed file]   (default port 8686)
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NurseServiceStandIn {
	public static final int DEFAULT_PORT = 8686;

	static final int OK = 0, EXCEPTION = 1, USER_NOT_EXIST = 2, USER_REGISTERED = 3, LOGGED_OUT = 4,
			PASSWORD_ERROR = 6, BALANCE_INSUFFICIENT = 9, NOT_MULTIPART = 11, CODE_NOT_EXIST = 13,
			CODE_NOT_MATCH = 14, ORDER_NOT_EXIST = 18, OLD_PASSWORD_ERROR = 20;
	private static final String[] DESCRIPTIONS = new String[21];
	static {
		DESCRIPTIONS[OK] = "成功";
		DESCRIPTIONS[EXCEPTION] = "服务器端执行异常";
		DESCRIPTIONS[USER_NOT_EXIST] = "用户不存在";
		DESCRIPTIONS[USER_REGISTERED] = "用户已被注册";
		DESCRIPTIONS[LOGGED_OUT] = "用户未登录";
		DESCRIPTIONS[PASSWORD_ERROR] = "帐号或密码错误";
		DESCRIPTIONS[BALANCE_INSUFFICIENT] = "帐户余额不足";
		DESCRIPTIONS[NOT_MULTIPART] = "不是Multipart请求";
		DESCRIPTIONS[CODE_NOT_EXIST] = "服务期端验证码不存在";
		DESCRIPTIONS[CODE_NOT_MATCH] = "验证码不匹配";
		DESCRIPTIONS[ORDER_NOT_EXIST] = "此订单不存在";
		DESCRIPTIONS[OLD_PASSWORD_ERROR] = "用户密码错误";
	}
	private static final String[] PHOTO_PARTS = {"idNoPhoto", "idCardPhoto", "qualificationPhoto"};
	private static final Pattern NURSE_PATH = Pattern.compile("/nurse/(\\d+)(/.*)");
	private static final Pattern ORDER_PATH = Pattern.compile("/orders/(\\d+)/(\\w+)");

	private final Gson gson = new Gson();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;
	private final File photoDir;
	private final JsonObject seed;
	private final List<JsonObject> nurses = new ArrayList<JsonObject>();
	private final List<JsonObject> orders = new ArrayList<JsonObject>();
	private final Map<Integer, List<JsonObject>> bills = new HashMap<Integer, List<JsonObject>>();
	private final Map<Integer, BigDecimal> balances = new HashMap<Integer, BigDecimal>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, String> lastVerifyCodes = new HashMap<String, String>();
	private int sequence = 0;

	/** One client's session: the logged-in nurse and the verify codes sent, by telephone. */
	private static class Session {
		Integer nurseId;
		Map<String, String> verifyCodes = new HashMap<String, String>();
	}

	/** A failure that becomes a reply with its code. */
	private static class Refusal extends Exception {
		final int code;

		Refusal(int code) {
			super(DESCRIPTIONS[code]);
			this.code = code;
		}
	}

	public NurseServiceStandIn(int port, File seedFile) throws IOException {
		seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8))
				.getAsJsonObject();
		for (JsonElement order : seed.getAsJsonArray("orders")) {
			JsonObject copy = order.getAsJsonObject().deepCopy();
			copy.addProperty("id", orders.size() + 1);
			copy.addProperty("nStatus", 3);
			copy.add("nurseIds", new JsonArray());
			orders.add(copy);
		}
		photoDir = Files.createTempDirectory("standin-photos").toFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	/** Stops listening and drops the stored photos. */
	public void stop() throws IOException {
		server.stop(0);
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(photoDir.toPath())) {
			files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The service's staff passes the nurse's certification. */
	public synchronized void approve(String telephone) {
		review(telephone, 1);
	}

	/** The service's staff turns the nurse's certification down. */
	public synchronized void reject(String telephone) {
		review(telephone, 2);
	}

	/** What the SMS gateway last sent to this number, or null. */
	public synchronized String lastVerifyCode(String telephone) {
		return lastVerifyCodes.get(telephone);
	}

	/** The nurse as stored, or null. */
	public synchronized JsonObject nurse(String telephone) {
		return findNurse(telephone);
	}

	/** The order as stored, or null. */
	public synchronized JsonObject order(int orderId) {
		return orderId >= 1 && orderId <= orders.size() ? orders.get(orderId - 1) : null;
	}

	private void review(String telephone, int isCheck) {
		JsonObject nurse = findNurse(telephone);
		if (nurse != null) {
			nurse.addProperty("isCheck", isCheck);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.startsWith("/photos/")) {
				servePhoto(exchange, path);
				return;
			}
			Object value;
			synchronized (this) {
				value = route(exchange, path, body);
			}
			reply(exchange, OK, value);
		} catch (Refusal refusal) {
			reply(exchange, refusal.code, null);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(exchange, EXCEPTION, null);
		}
	}

	private Object route(HttpExchange exchange, String path, byte[] body) throws Refusal, IOException {
		String method = exchange.getRequestMethod();
		Session session = session(exchange);
		if (path.equals("/verifycode")) {
			return sendVerifyCode(session, json(body));
		}
		if (path.startsWith("/nurse/exist/")) {
			return findNurse(path.substring("/nurse/exist/".length())) != null;
		}
		if (path.equals("/nurse/register")) {
			return register(session, json(body));
		}
		if (path.equals("/nurse/password/retrieve")) {
			return retrievePassword(session, json(body));
		}
		if (path.equals("/nurse/login")) {
			return login(session, json(body));
		}
		JsonObject nurse = loggedIn(session);
		Map<String, String> query = query(exchange);
		if (path.equals("/nurse/password/modify")) {
			return modifyPassword(nurse, json(body));
		}
		if (path.equals("/orders/unassigned")) {
			return page(ordersWhere(null, 3), query);
		}
		if (path.startsWith("/dic/")) {
			return dictionary(path, query);
		}
		Matcher nursePath = NURSE_PATH.matcher(path);
		if (!nursePath.matches() || nurse.get("id").getAsInt() != Integer.parseInt(nursePath.group(1))) {
			throw new Refusal(LOGGED_OUT);
		}
		String rest = nursePath.group(2);
		Matcher orderPath = ORDER_PATH.matcher(rest);
		if (orderPath.matches()) {
			return orderAction(nurse, Integer.parseInt(orderPath.group(1)), orderPath.group(2), body);
		}
		switch (method + " " + rest) {
		case "GET /checkstatus":
			return nurse.get("isCheck");
		case "DELETE /logout":
			session.nurseId = null;
			return 0;
		case "GET /orders":
			return page(escortOrders(nurse), query);
		case "GET /orders/ongoing":
			List<JsonObject> ongoing = ordersWhere(nurse, 10);
			ongoing.addAll(ordersWhere(nurse, 11));
			return ongoing;
		case "GET /balance":
			return balance(nurse);
		case "GET /bills":
			return page(billsOf(nurse), query);
		case "POST /withdraw":
			return withdraw(nurse, json(body));
		case "PUT /certification":
			return certify(nurse, json(body), new HashMap<String, byte[]>());
		case "POST /certification/photos":
			return certifyMultipart(exchange, nurse, body);
		default:
			throw new Refusal(EXCEPTION);
		}
	}

	private Object sendVerifyCode(Session session, JsonObject request) throws Refusal {
		String telephone = request.get("telephone").getAsString();
		boolean registered = findNurse(telephone) != null;
		int type = request.get("verifyCodeType").getAsInt();
		if (type == 0 && registered) {
			throw new Refusal(USER_REGISTERED);
		}
		if (type == 1 && !registered) {
			throw new Refusal(USER_NOT_EXIST);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		session.verifyCodes.put(telephone, code);
		lastVerifyCodes.put(telephone, code);
		System.out.println("verify code for " + telephone + ": " + code);
		return 0;
	}

	private void checkVerifyCode(Session session, String telephone, JsonElement given) throws Refusal {
		String expected = session.verifyCodes.get(telephone);
		if (expected == null) {
			throw new Refusal(CODE_NOT_EXIST);
		}
		if (given == null || !expected.equals(given.getAsString())) {
			throw new Refusal(CODE_NOT_MATCH);
		}
		session.verifyCodes.remove(telephone);
	}

	private Object register(Session session, JsonObject request) throws Refusal {
		String telephone = request.get("registerName").getAsString();
		checkVerifyCode(session, telephone, request.get("verifyCode"));
		if (findNurse(telephone) != null) {
			throw new Refusal(USER_REGISTERED);
		}
		JsonObject nurse = new JsonObject();
		nurse.addProperty("id", nurses.size() + 1);
		nurse.addProperty("registerName", telephone);
		nurse.addProperty("password", request.get("password").getAsString());
		nurse.addProperty("isCheck", 0);
		nurses.add(nurse);
		session.nurseId = nurse.get("id").getAsInt();
		return withBalance(nurse);
	}

	private Object retrievePassword(Session session, JsonObject request) throws Refusal {
		String telephone = request.get("telephone").getAsString();
		checkVerifyCode(session, telephone, request.get("verifyCode"));
		JsonObject nurse = findNurse(telephone);
		if (nurse == null) {
			throw new Refusal(USER_NOT_EXIST);
		}
		nurse.addProperty("password", request.get("newPassword").getAsString());
		return 0;
	}

	private Object login(Session session, JsonObject request) throws Refusal {
		JsonObject nurse = findNurse(request.get("registerName").getAsString());
		if (nurse == null) {
			throw new Refusal(USER_NOT_EXIST);
		}
		if (!nurse.get("password").getAsString().equals(request.get("password").getAsString())) {
			throw new Refusal(PASSWORD_ERROR);
		}
		session.nurseId = nurse.get("id").getAsInt();
		return withBalance(nurse);
	}

	private Object modifyPassword(JsonObject nurse, JsonObject request) throws Refusal {
		if (!nurse.get("password").getAsString().equals(request.get("oldPassword").getAsString())) {
			throw new Refusal(OLD_PASSWORD_ERROR);
		}
		nurse.addProperty("password", request.get("newPassword").getAsString());
		return 0;
	}

	private Object orderAction(JsonObject nurse, int orderId, String action, byte[] body) throws Refusal {
		JsonObject order = order(orderId);
		if (order == null) {
			throw new Refusal(ORDER_NOT_EXIST);
		}
		int status = order.get("nStatus").getAsInt();
		boolean holder = order.has("nurseId") && order.get("nurseId").getAsInt() == nurse.get("id").getAsInt();
		boolean mine = holder && (status == 10 || status == 11);
		if (action.equals("receive")) {
			if (status != 3) {
				throw new Refusal(ORDER_NOT_EXIST);
			}
			order.addProperty("nStatus", 10);
			order.addProperty("nurseId", nurse.get("id").getAsInt());
			order.addProperty("receivedSeq", ++sequence);
			order.getAsJsonArray("nurseIds").add(nurse.get("id").getAsInt());
			JsonArray flags = new JsonArray();
			for (int flag = 1; flag <= 5; flag++) {
				JsonObject item = new JsonObject();
				item.addProperty("flag", flag);
				item.addProperty("status", 0);
				flags.add(item);
			}
			order.add("flags", flags);
			return 0;
		}
		if (action.equals("flags") && holder) {
			return order.get("flags");
		}
		if (!mine) {
			throw new Refusal(ORDER_NOT_EXIST);
		}
		switch (action) {
		case "flag":
			JsonObject request = json(body);
			for (JsonElement flag : order.getAsJsonArray("flags")) {
				if (flag.getAsJsonObject().get("flag").getAsInt() == request.get("flagKey").getAsInt()) {
					flag.getAsJsonObject().addProperty("status", request.get("flagValue").getAsInt());
					flag.getAsJsonObject().addProperty("opTime", now());
				}
			}
			order.addProperty("nStatus", 11);
			return 0;
		case "complete":
			order.addProperty("nStatus", 13);
			BigDecimal price = new BigDecimal(order.get("nursePrice").getAsString())
					.add(new BigDecimal(order.get("markup").getAsString()));
			addBill(nurse, "陪诊收入", "订单" + orderId + " " + order.get("userRealName").getAsString(), 1, price);
			return 0;
		case "cancel":
			order.addProperty("nStatus", 3);
			order.remove("nurseId");
			order.remove("flags");
			order.getAsJsonArray("nurseIds").remove(nurse.get("id"));
			return 0;
		default:
			throw new Refusal(EXCEPTION);
		}
	}

	private Object withdraw(JsonObject nurse, JsonObject request) throws Refusal {
		BigDecimal amount = new BigDecimal(request.get("applyAmount").getAsString());
		if (amount.compareTo(balance(nurse)) > 0) {
			throw new Refusal(BALANCE_INSUFFICIENT);
		}
		String cardNo = request.get("cardNo").getAsString();
		addBill(nurse, "提现", optional(request, "cardholder") + " 尾号"
				+ cardNo.substring(Math.max(0, cardNo.length() - 4)), -1, amount);
		return 0;
	}

	private void addBill(JsonObject nurse, String title, String source, int direction, BigDecimal money) {
		int nurseId = nurse.get("id").getAsInt();
		balances.put(nurseId, balance(nurse).add(money.multiply(BigDecimal.valueOf(direction))));
		JsonObject bill = new JsonObject();
		bill.addProperty("title", title);
		bill.addProperty("source", source);
		bill.addProperty("opTime", now());
		bill.addProperty("direction", direction);
		bill.addProperty("money", money);
		billsOf(nurse).add(0, bill);
	}

	private Object certifyMultipart(HttpExchange exchange, JsonObject nurse, byte[] body) throws Refusal {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType == null || !contentType.startsWith("multipart/form-data")) {
			throw new Refusal(NOT_MULTIPART);
		}
		String boundary = contentType.replaceAll(".*boundary=([^;]+).*", "$1");
		JsonObject fields = new JsonObject();
		Map<String, byte[]> photos = new LinkedHashMap<String, byte[]>();
		for (Map.Entry<String, byte[]> part : multipartParts(body, boundary).entrySet()) {
			if (part.getKey().startsWith("file:")) {
				photos.put(part.getKey().substring(5), part.getValue());
			} else {
				fields.addProperty(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
			}
		}
		return certify(nurse, fields, photos);
	}

	private Object certify(JsonObject nurse, JsonObject fields, Map<String, byte[]> photos) {
		for (String name : new String[] {"realName", "sex", "idCard", "idNo"}) {
			nurse.addProperty(name, fields.get(name).getAsString());
		}
		int provinceId = fields.get("provinceId").getAsInt();
		int cityId = fields.get("cityId").getAsInt();
		int hospitalId = fields.get("hospitalId").getAsInt();
		JsonObject province = find(seed.getAsJsonArray("provinces"), provinceId);
		JsonObject hospital = find(seed.getAsJsonArray("hospitals"), hospitalId);
		setChoice(nurse, "provinceId", "provinceName", province);
		setChoice(nurse, "cityId", "cityName", find(province.getAsJsonArray("cities"), cityId));
		setChoice(nurse, "hospitalId", "hosName", hospital);
		setChoice(nurse, "departmentId", "depName",
				find(hospital.getAsJsonArray("departments"), fields.get("departmentId").getAsInt()));
		setChoice(nurse, "gradeId", "gradeName", find(seed.getAsJsonArray("grades"), fields.get("gradeId").getAsInt()));
		nurse.addProperty("isCheck", 0);
		Map<String, String> paths = new LinkedHashMap<String, String>();
		for (String part : PHOTO_PARTS) {
			if (photos.containsKey(part)) {
				String path = "photos/" + nurse.get("id").getAsInt() + "/" + part + "_" + (++sequence) + ".jpg";
				File file = new File(photoDir, path);
				file.getParentFile().mkdirs();
				try {
					Files.write(file.toPath(), photos.get(part));
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
				nurse.addProperty(part, path);
				paths.put(part, path);
			}
		}
		return paths;
	}

	private Object dictionary(String path, Map<String, String> query) throws Refusal {
		if (path.equals("/dic/grades")) {
			return keyValues(seed.getAsJsonArray("grades"));
		}
		if (path.equals("/dic/datasets/3")) {
			return keyValues(seed.getAsJsonArray("provinces"));
		}
		if (path.startsWith("/dic/datasets/")) {
			JsonObject province = find(seed.getAsJsonArray("provinces"),
					Integer.parseInt(path.substring("/dic/datasets/".length())));
			return province == null ? new JsonArray() : keyValues(province.getAsJsonArray("cities"));
		}
		if (path.equals("/dic/hospitals")) {
			JsonArray hospitals = new JsonArray();
			for (JsonElement hospital : seed.getAsJsonArray("hospitals")) {
				JsonObject item = hospital.getAsJsonObject();
				if (item.get("provinceId").getAsString().equals(query.get("provinceId"))
						&& item.get("cityId").getAsString().equals(query.get("cityId"))) {
					hospitals.add(item);
				}
			}
			return keyValues(hospitals);
		}
		if (path.startsWith("/dic/departments/")) {
			JsonObject hospital = find(seed.getAsJsonArray("hospitals"),
					Integer.parseInt(path.substring("/dic/departments/".length())));
			return hospital == null ? new JsonArray() : keyValues(hospital.getAsJsonArray("departments"));
		}
		throw new Refusal(EXCEPTION);
	}

	private JsonArray keyValues(JsonArray items) {
		JsonArray result = new JsonArray();
		for (JsonElement item : items) {
			JsonObject pair = new JsonObject();
			pair.add("itemKey", item.getAsJsonObject().get("itemKey"));
			pair.add("itemValue", item.getAsJsonObject().get("itemValue"));
			result.add(pair);
		}
		return result;
	}

	private static JsonObject find(JsonArray items, int key) {
		for (JsonElement item : items) {
			if (item.getAsJsonObject().get("itemKey").getAsInt() == key) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	private static void setChoice(JsonObject nurse, String idName, String valueName, JsonObject item) {
		nurse.add(idName, item == null ? null : item.get("itemKey"));
		nurse.add(valueName, item == null ? null : item.get("itemValue"));
	}

	private JsonObject findNurse(String telephone) {
		for (JsonObject nurse : nurses) {
			if (nurse.get("registerName").getAsString().equals(telephone)) {
				return nurse;
			}
		}
		return null;
	}

	private JsonObject loggedIn(Session session) throws Refusal {
		if (session.nurseId == null) {
			throw new Refusal(LOGGED_OUT);
		}
		return nurses.get(session.nurseId - 1);
	}

	private JsonObject withBalance(JsonObject nurse) {
		JsonObject copy = nurse.deepCopy();
		copy.addProperty("balance", balance(nurse));
		return copy;
	}

	private BigDecimal balance(JsonObject nurse) {
		BigDecimal balance = balances.get(nurse.get("id").getAsInt());
		return balance == null ? BigDecimal.ZERO : balance;
	}

	private List<JsonObject> billsOf(JsonObject nurse) {
		int nurseId = nurse.get("id").getAsInt();
		if (!bills.containsKey(nurseId)) {
			bills.put(nurseId, new ArrayList<JsonObject>());
		}
		return bills.get(nurseId);
	}

	/** Orders in a status; with a nurse, only that nurse's. */
	private List<JsonObject> ordersWhere(JsonObject nurse, int status) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject order : orders) {
			boolean nurseMatches = nurse == null
					|| order.has("nurseId") && order.get("nurseId").getAsInt() == nurse.get("id").getAsInt();
			if (order.get("nStatus").getAsInt() == status && nurseMatches) {
				result.add(order);
			}
		}
		return result;
	}

	/** Every order the nurse has had, newest first. */
	private List<JsonObject> escortOrders(JsonObject nurse) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject order : orders) {
			if (order.getAsJsonArray("nurseIds").contains(nurse.get("id"))) {
				result.add(order);
			}
		}
		result.sort((a, b) -> b.get("receivedSeq").getAsInt() - a.get("receivedSeq").getAsInt());
		return result;
	}

	private static <T> List<T> page(List<T> items, Map<String, String> query) {
		int page = Integer.parseInt(query.get("page"));
		int rows = Integer.parseInt(query.get("rows"));
		int from = Math.min(items.size(), (page - 1) * rows);
		return new ArrayList<T>(items.subList(from, Math.min(items.size(), from + rows)));
	}

	private Session session(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		Matcher matcher = Pattern.compile("JSESSIONID=(\\w+)").matcher(cookie == null ? "" : cookie);
		if (matcher.find() && sessions.containsKey(matcher.group(1))) {
			return sessions.get(matcher.group(1));
		}
		String id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		Session session = new Session();
		sessions.put(id, session);
		exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		return session;
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> result = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return result;
	}

	private static String optional(JsonObject request, String name) {
		JsonElement value = request.get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static JsonObject json(byte[] body) {
		return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Parts by name; file parts are keyed "file:" + name. */
	private static Map<String, byte[]> multipartParts(byte[] body, String boundary) {
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		for (String chunk : text.split(Pattern.quote(delimiter))) {
			int headerEnd = chunk.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = chunk.substring(0, headerEnd);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			String content = chunk.substring(headerEnd + 4, chunk.length() - 2);
			String key = (headers.contains("filename=") ? "file:" : "") + name.group(1);
			parts.put(key, content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private void servePhoto(HttpExchange exchange, String path) throws IOException {
		File file = new File(photoDir, URLDecoder.decode(path.substring(1), StandardCharsets.UTF_8));
		if (!file.isFile() || !file.getCanonicalPath().startsWith(photoDir.getCanonicalPath())) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().add("Content-Type", "image/jpeg");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private void reply(HttpExchange exchange, int code, Object value) throws IOException {
		JsonObject response = new JsonObject();
		response.addProperty("returnCode", code);
		response.addProperty("strDescription", DESCRIPTIONS[code]);
		response.add("returnValue", gson.toJsonTree(value));
		byte[] bytes = response.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File seedFile = new File(args.length > 1 ? args[1] : "stubs/server/standin/seed.json");
		NurseServiceStandIn standIn = new NurseServiceStandIn(port, seedFile);
		standIn.start();
		System.out.println("stand-in listening on http://127.0.0.1:" + standIn.getPort());
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			String[] words = line.trim().split("\\s+");
			if (words.length == 2 && words[0].equals("approve")) {
				standIn.approve(words[1]);
				System.out.println("approved " + words[1]);
			} else if (words.length == 2 && words[0].equals("reject")) {
				standIn.reject(words[1]);
				System.out.println("rejected " + words[1]);
			}
		}
	}
}
