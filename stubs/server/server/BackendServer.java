// Stand-in for the app's backend (the company's server, which can't be had): a small working replacement on the JDK's
// HttpServer with Gson and in-memory state. It answers the app's form-encoded POSTs and
// serves the pictures, with the seed data of seed.json; tests and the start command play the driver through Java calls.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendServer {

	public static class User {
		public String uid, phone, password, device_id, member_id, nickname, head_pic, recommend;
		public double balance, lat, lon;
	}

	/** The fields of the app's bean OrderData, plus the city the order was placed in. */
	public static class Order {
		public String order_id, order_sn, add_time, user_name, nickname, head_pic, phone, reciver, recivercode, voice, city;
		public String addr_start, addr_end, lonlat_start, lonlat_end, subscribe_time, start_time, end_time, recive_time, reach_time;
		public String cartype, huo_type, huo_weight, huo_size, pay_name, content;
		public String driver_name, driver_pic, mobile, car_code;
		public int uid, did, pro_type, car_type, stoppiont, subscribe, status, pay_status, count;
		public double distance, total_distance, totalprice, order_amount, order_amount_total, tip, dist;
		public double driver_lat, driver_lon, grade, gradevalue;
		public long driver_updatetime;
	}

	public static class Coupon {
		public int id, status; // status 0 void, 1 usable, 2 used
		public String coupon_name, coupon_content, end_time;
		public double amount;
	}

	public static class Message {
		public int id, type; // type 0 message, 1 notice
		public String read = "0", title, content, url, add_time;
	}

	public static class Address {
		public int id, type; // type 0 common, 1 home, 2 company
		public String uid, city, addr;
		public double lat, lon;
	}

	public static class Feedback {
		public String uid, content, order_id, did, add_time;
	}

	public static class Driver {
		public int did, pro_type, car_type, count; // pro_type as orders: 0 truck, 1 express, 2 driving
		public String driver_name, mobile, car_code, driver_pic;
		public double lat, lon, grade;
	}

	/** The app's bean TypeDataBean; for driving, weight and bulk are the first and last hour. */
	public static class Fare {
		public int type_id, status;
		public String type_name, desc;
		public double rate, lc, amount_0, outerfee, bunkers, weight, bulk;
	}

	public static class Config {
		public boolean allow_driving;
		public int d_wait_timeout;
		public String allowpay, wxpay_appid;
		public List<Fare> cartypes, express, driving;
	}

	static class Seed {
		Config config;
		String version, boot_pic;
		NewUser new_user;
		List<Driver> drivers;
		List<Message> messages;
	}

	static class NewUser {
		double balance;
		String head_pic;
		List<NewCoupon> coupons;
	}

	static class NewCoupon {
		String coupon_name, coupon_content;
		double amount;
		int days;
	}

	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mPwWR9AEmIY1TCqYfhqAAD0tksQZnkWnQAAAABJRU5ErkJggg==");

	public final Config config;
	public String version, bootPic;
	public final List<Driver> drivers;
	public final List<Message> messages;
	public final Map<String, User> users = new LinkedHashMap<>(); // by uid
	public final Map<String, Order> orders = new LinkedHashMap<>(); // by order_id
	public final Map<String, List<Coupon>> coupons = new LinkedHashMap<>(); // by uid
	public final Map<String, List<Address>> addresses = new LinkedHashMap<>(); // by uid
	public final List<Feedback> feedbacks = new ArrayList<>();
	public final Map<String, String> smsCodes = new HashMap<>(); // phone -> last code sent

	private final NewUser newUser;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private HttpServer http;
	private int nextUid = 1001, nextOrder = 10001, nextCoupon = 1, nextAddress = 1;

	public BackendServer() {
		try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
			Seed seed = gson.fromJson(in, Seed.class);
			config = seed.config;
			version = seed.version;
			bootPic = seed.boot_pic;
			newUser = seed.new_user;
			drivers = seed.drivers;
			messages = seed.messages;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (int i = 0; i < messages.size(); i++)
			messages.get(i).id = i + 1;
	}

	/** Starts on the port (0 = a free one) and returns it. */
	public int start(int port) {
		try {
			http = HttpServer.create(new InetSocketAddress(port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		http.createContext("/", this::serve);
		http.start();
		return http.getAddress().getPort();
	}

	/** The base URL for the app. It has a path segment because the JDK's server refuses a request path that begins
	 *  with "//", which the app's "/api/getConfig" and the like make from a base that ends with "/". */
	public String url() {
		return "http://localhost:" + http.getAddress().getPort() + "/app/";
	}

	public void stop() {
		if (http != null)
			http.stop(0);
	}

	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	public synchronized User userByPhone(String phone) {
		for (User u : users.values())
			if (u.phone.equals(phone))
				return u;
		return null;
	}

	/** Makes a user as registering does (starting balance and coupons); returns the uid. */
	public synchronized String addUser(String phone, String password) {
		User u = new User();
		u.uid = String.valueOf(nextUid++);
		u.member_id = "M" + u.uid;
		u.phone = phone;
		u.password = password;
		u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
		u.head_pic = newUser.head_pic;
		u.balance = newUser.balance;
		users.put(u.uid, u);
		List<Coupon> list = new ArrayList<>();
		for (NewCoupon n : newUser.coupons) {
			Coupon c = new Coupon();
			c.id = nextCoupon++;
			c.coupon_name = n.coupon_name;
			c.coupon_content = n.coupon_content;
			c.amount = n.amount;
			Calendar end = Calendar.getInstance();
			end.add(Calendar.DAY_OF_MONTH, n.days);
			c.end_time = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime());
			c.status = 1;
			list.add(c);
		}
		coupons.put(u.uid, list);
		addresses.put(u.uid, new ArrayList<Address>());
		return u.uid;
	}

	// ------------------------------------------------------------------ the driver's side

	/** The nearest seed driver of the order's business takes it: status 1 for a booked time, else 2. */
	public synchronized void acceptOrder(String orderId) {
		Order o = order(orderId, 0);
		double[] start = lonlat(o.lonlat_start);
		Driver best = null;
		double bestScore = 0;
		for (Driver d : drivers) {
			// a truck of the ordered type before any other, then the nearest
			double score = km(d.lat, d.lon, start[1], start[0]) + (d.car_type == o.car_type || o.pro_type != 0 ? 0 : 1e6);
			if (d.pro_type == o.pro_type && (best == null || score < bestScore)) {
				best = d;
				bestScore = score;
			}
		}
		if (best == null)
			throw new IllegalStateException("no driver for business " + o.pro_type);
		o.did = best.did;
		o.driver_name = best.driver_name;
		o.mobile = best.mobile;
		o.car_code = best.car_code;
		o.driver_pic = best.driver_pic;
		o.gradevalue = best.grade;
		o.grade = best.grade;
		o.count = best.count;
		o.status = o.subscribe == 1 ? 1 : 2;
		if (o.pro_type == 1) // express is priced and paid at pick-up
			price(o, o.distance);
		place(o, best.lat, best.lon);
	}

	/** The driver reaches the start point (a booked order goes from 1 to 2). */
	public synchronized void arrive(String orderId) {
		Order o = order(orderId, 1, 2);
		double[] start = lonlat(o.lonlat_start);
		o.status = 2;
		place(o, start[1], start[0]);
	}

	public synchronized void startTrip(String orderId) {
		Order o = order(orderId, 1, 2);
		double[] start = lonlat(o.lonlat_start);
		o.status = 3;
		o.start_time = now("yyyy-MM-dd HH:mm:ss");
		o.total_distance = 0;
		if (o.pro_type == 1)
			o.recive_time = o.start_time;
		place(o, start[1], start[0]);
	}

	/** Moves the driver; during the trip the way adds to total_distance. */
	public synchronized void moveDriver(String orderId, double lat, double lon) {
		Order o = order(orderId, 1, 2, 3);
		if (o.status == 3)
			o.total_distance = round2(o.total_distance + km(o.driver_lat, o.driver_lon, lat, lon));
		place(o, lat, lon);
	}

	/** Ends the trip at the end point after km kilometres: status 4, priced by the fare rule (express keeps its price). */
	public synchronized void endTrip(String orderId, double km) {
		Order o = order(orderId, 3);
		double[] end = lonlat(o.lonlat_end);
		o.status = 4;
		o.total_distance = km;
		o.end_time = now("yyyy-MM-dd HH:mm:ss");
		if (o.pro_type == 1)
			o.reach_time = o.end_time;
		else
			price(o, km);
		place(o, end[1], end[0]);
	}

	private Order order(String orderId, int... statuses) {
		Order o = orders.get(orderId);
		if (o == null)
			throw new IllegalArgumentException("no order " + orderId);
		for (int s : statuses)
			if (o.status == s)
				return o;
		throw new IllegalStateException("order " + orderId + " is at status " + o.status);
	}

	private void place(Order o, double lat, double lon) {
		o.driver_lat = lat;
		o.driver_lon = lon;
		o.driver_updatetime = System.currentTimeMillis() / 1000;
		double[] start = lonlat(o.lonlat_start);
		o.dist = o.status < 3 ? round2(km(lat, lon, start[1], start[0])) : 0;
		for (Driver d : drivers)
			if (d.did == o.did) {
				d.lat = lat;
				d.lon = lon;
			}
	}

	/** MainActivity.UpdateCarTypeLCFee: start price within lc km, amount_0 a km up to 100 km, outerfee beyond; truck stops add bunkers. */
	private void price(Order o, double km) {
		Fare f = fare(o);
		double p = km <= f.lc ? f.rate : km <= 100 ? f.rate + f.amount_0 * (km - f.lc) : f.rate + f.outerfee * (km - f.lc);
		if (o.pro_type == 0)
			p += o.stoppiont * f.bunkers;
		o.order_amount = round2(p);
		o.order_amount_total = round2(p + o.tip);
		o.totalprice = o.order_amount_total;
	}

	/** The order's car type; for driving the time slot of the trip's start hour (MainActivity.getTimeType). */
	private Fare fare(Order o) {
		if (o.pro_type == 2) {
			Calendar c = Calendar.getInstance();
			try {
				if (o.start_time != null)
					c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.start_time));
			} catch (java.text.ParseException e) {
				// the current hour
			}
			int hour = c.get(Calendar.HOUR_OF_DAY);
			for (Fare f : config.driving)
				if (hour >= f.weight && hour <= f.bulk)
					return f;
			return config.driving.get(0);
		}
		List<Fare> list = o.pro_type == 1 ? config.express : config.cartypes;
		for (Fare f : list)
			if (f.type_id == o.car_type)
				return f;
		return list.get(0);
	}

	// ------------------------------------------------------------------ HTTP

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/", "").toLowerCase(Locale.ROOT)
				.replaceAll("^app/", "");
		byte[] body;
		String type;
		if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) {
			body = PNG;
			type = "image/png";
		} else {
			Object res;
			try {
				Map<String, String> p = params(ex);
				synchronized (this) {
					res = call(path, p);
				}
			} catch (RuntimeException e) {
				res = result(500, "服务器错误：" + e);
			}
			body = gson.toJson(res).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private Object call(String path, Map<String, String> p) {
		switch (path) {
		case "api/getconfig": return result(200, "", config);
		case "api/getbootpic": return bootPic(p);
		case "users/getversion": return version();
		case "users/getuserregstatus": return regStatus(p);
		case "users/sendsms": return sendSms(p);
		case "users/regist": return regist(p);
		case "users/login": return login(p);
		case "users/getuserinfo": return userInfo(p);
		case "users/changepsw": return changePsw(p);
		case "users/forgetpsw": return forgetPsw(p);
		case "users/getusermapinfo": return mapInfo(p);
		case "users/usersubmitorder": return submitOrder(p);
		case "users/getcurrentorder": return currentOrder(p);
		case "users/getoneorder":
		case "users/gettask": return oneOrder(p);
		case "users/pushorder": return pushOrder(p);
		case "users/delorder": return delOrder(p);
		case "users/sureexpressreach": return sureExpressReach(p);
		case "users/commorder": return commOrder(p);
		case "users/mineorder": return mineOrder(p);
		case "users/minecoupon": return mineCoupon(p);
		case "pay/payblance": return payBalance(p);
		case "pay/alipay_pay": return prepay(p, true);
		case "pay/weixin_pay": return prepay(p, false);
		case "users/getmsg": return getMsg(p);
		case "users/setmessagestatus": return setMessageStatus(p);
		case "users/getaddrbyuid": return addrByUid(p);
		case "users/setaddrstatus": return setAddrStatus(p);
		case "users/searchallads": return searchAllAds(p);
		case "users/addads": return addAds(p);
		case "users/deleteads": return deleteAds(p);
		case "users/feedback": return feedback(p);
		default: return result(404, "接口不存在：" + path);
		}
	}

	// ------------------------------------------------------------------ config and start

	private Object bootPic(Map<String, String> p) {
		Map<String, Object> pic = new LinkedHashMap<>();
		pic.put("path", bootPic);
		pic.put("type", arg(p, "type"));
		return result(200, "", Collections.singletonList(pic));
	}

	private Object version() {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("version", version);
		data.put("url", url() + "download/WQTaxi.apk");
		return result(200, "", data);
	}

	// ------------------------------------------------------------------ account

	private Object regStatus(Map<String, String> p) {
		String phone = arg(p, "phone", "mobile");
		if (phone.isEmpty())
			return result(400, "请输入手机号");
		return userByPhone(phone) == null ? result(200, "该手机号可以注册") : result(400, "该手机号已注册");
	}

	private Object sendSms(Map<String, String> p) {
		String phone = arg(p, "mobile", "phone");
		if (phone.isEmpty())
			return result(400, "请输入手机号");
		smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
		return result(200, "验证码已发送");
	}

	private Object regist(Map<String, String> p) {
		String phone = arg(p, "phone", "mobile", "user_name"), pwd = arg(p, "user_pwd", "password");
		if (phone.isEmpty() || pwd.isEmpty())
			return result(400, "请输入手机号和密码");
		if (userByPhone(phone) != null)
			return result(400, "该手机号已注册");
		if (!arg(p, "code").equals(smsCodes.get(phone)))
			return result(400, "验证码错误");
		smsCodes.remove(phone);
		User u = users.get(addUser(phone, pwd));
		u.device_id = arg(p, "device_id");
		u.recommend = arg(p, "recommend");
		return result(200, "注册成功", loginData(u));
	}

	private Object login(Map<String, String> p) {
		User u = userByPhone(arg(p, "user_name", "phone", "mobile"));
		if (u == null)
			return result(400, "该手机号未注册");
		if (!u.password.equals(arg(p, "user_pwd", "password")))
			return result(400, "密码错误");
		u.device_id = arg(p, "device_id");
		return result(200, "登录成功", loginData(u));
	}

	private static Map<String, Object> loginData(User u) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("uid", u.uid);
		data.put("member_id", u.member_id);
		return data;
	}

	private Object userInfo(Map<String, String> p) {
		User u = users.get(arg(p, "uid"));
		if (u == null)
			return result(400, "用户不存在");
		int usable = 0;
		for (Coupon c : coupons.get(u.uid))
			if (c.status == 1)
				usable++;
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("uid", u.uid);
		data.put("phone", u.phone);
		data.put("nickname", u.nickname);
		data.put("head_pic", u.head_pic);
		data.put("user_money", String.valueOf(u.balance));
		data.put("coupon_num", String.valueOf(usable));
		return result(200, "", data);
	}

	private Object changePsw(Map<String, String> p) {
		User u = users.get(arg(p, "uid"));
		if (u == null)
			return result(400, "用户不存在");
		if (!u.password.equals(arg(p, "oldpwd")))
			return result(400, "原密码错误");
		if (arg(p, "newpwd").isEmpty())
			return result(400, "请输入新密码");
		u.password = arg(p, "newpwd");
		return result(2000, "密码修改成功，请重新登录");
	}

	private Object forgetPsw(Map<String, String> p) {
		String phone = arg(p, "mobile", "phone"), pwd = arg(p, "password", "newpwd", "user_pwd");
		User u = userByPhone(phone);
		if (u == null)
			return result(400, "该手机号未注册");
		if (!arg(p, "code").equals(smsCodes.get(phone)))
			return result(400, "验证码错误");
		if (pwd.isEmpty())
			return result(400, "请输入新密码");
		smsCodes.remove(phone);
		u.password = pwd;
		return result(200, "密码已重置，请登录");
	}

	// ------------------------------------------------------------------ map and orders

	private Object mapInfo(Map<String, String> p) {
		User u = users.get(arg(p, "uid"));
		if (u == null)
			return result(400, "用户不存在");
		String device = arg(p, "device_id");
		if (!device.isEmpty() && u.device_id != null && !u.device_id.isEmpty() && !device.equals(u.device_id))
			return result(401, "您的账号已在其他设备登录，请重新登录");
		u.lat = num(arg(p, "lat"));
		u.lon = num(arg(p, "lon"));
		double lat = num(arg(p, "start_lat")), lon = num(arg(p, "start_lon")), radius = num(arg(p, "distance"));
		if (lat == 0 && lon == 0) {
			lat = u.lat;
			lon = u.lon;
		}
		int proType = (int) num(arg(p, "pro_type")); // truck 0, express 1, driving 2, as the orders have it
		List<Map<String, String>> cars = new ArrayList<>();
		for (Driver d : drivers) {
			double km = km(lat, lon, d.lat, d.lon);
			if (d.pro_type != proType || km > (radius > 0 ? radius : 20))
				continue;
			Map<String, String> car = new LinkedHashMap<>();
			car.put("did", String.valueOf(d.did));
			car.put("driver_name", d.driver_name);
			car.put("mobile", d.mobile);
			car.put("car_code", d.car_code);
			car.put("car_type", String.valueOf(d.car_type));
			car.put("driver_pic", d.driver_pic);
			car.put("lat", String.valueOf(d.lat));
			car.put("lon", String.valueOf(d.lon));
			car.put("distance", String.valueOf(round2(km)));
			car.put("grade", String.valueOf(d.grade));
			car.put("count", String.valueOf(d.count));
			cars.add(car);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("cars", cars);
		data.put("orders", openOrders(u.uid));
		return result(200, "", data);
	}

	private Object submitOrder(Map<String, String> p) {
		User u = users.get(arg(p, "uid"));
		if (u == null)
			return result(400, "请先登录");
		if (!openOrders(u.uid).isEmpty())
			return result(409, "您有订单未处理");
		Order o = new Order();
		o.order_id = String.valueOf(nextOrder++);
		o.order_sn = now("yyyyMMddHHmmss") + o.order_id;
		o.add_time = now("yyyy-MM-dd HH:mm:ss");
		o.uid = Integer.parseInt(u.uid);
		o.user_name = u.phone;
		o.nickname = u.nickname;
		o.head_pic = u.head_pic;
		o.pro_type = (int) num(arg(p, "pro_type"));
		o.car_type = (int) num(arg(p, "cartype_id", "car_type"));
		o.addr_start = arg(p, "addr_start");
		o.addr_end = arg(p, "addr_end");
		o.lonlat_start = arg(p, "lonlat_start");
		o.lonlat_end = arg(p, "lonlat_end");
		try { // a booked time "yyyy-MM-dd HH:mm"; anything else ("现在", empty) is an immediate order
			Date at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(arg(p, "subscribe_time"));
			o.subscribe_time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(at);
			o.subscribe = 1;
		} catch (java.text.ParseException e) {
			o.subscribe_time = "";
		}
		o.huo_type = arg(p, "huo_type");
		o.huo_weight = arg(p, "huo_weight");
		o.huo_size = arg(p, "huo_size");
		o.stoppiont = (int) num(arg(p, "stoppiont"));
		o.distance = num(arg(p, "distance"));
		o.totalprice = num(arg(p, "total_price"));
		o.tip = num(arg(p, "tip"));
		o.order_amount_total = round2(o.totalprice + o.tip);
		o.phone = arg(p, "phone");
		o.reciver = arg(p, "reciver");
		o.recivercode = arg(p, "recivercode");
		o.voice = arg(p, "voice");
		o.city = arg(p, "city");
		o.cartype = arg(p, "cartype").isEmpty() ? fare(o).type_name : arg(p, "cartype");
		orders.put(o.order_id, o);
		return result(200, "下单成功", o);
	}

	private Object currentOrder(Map<String, String> p) {
		User u = users.get(arg(p, "uid"));
		if (u == null)
			return result(400, "用户不存在");
		Order o = orders.get(arg(p, "curs"));
		if (o == null || o.uid != Integer.parseInt(u.uid)) {
			List<Order> open = openOrders(u.uid);
			o = open.isEmpty() ? null : open.get(0);
		}
		return result(200, "", o);
	}

	private Object oneOrder(Map<String, String> p) {
		Order o = orders.get(arg(p, "order_id"));
		if (o == null)
			return result(400, "订单不存在");
		JsonObject data = gson.toJsonTree(o).getAsJsonObject();
		data.addProperty("action", arg(p, "action"));
		return result(200, "", data);
	}

	private Object pushOrder(Map<String, String> p) {
		Order o = orders.get(arg(p, "order_id"));
		if (o == null)
			return result(400, "订单不存在");
		if (o.status != 0)
			return result(400, o.status < 0 ? "订单已取消" : "订单已有司机接单");
		return result(200, "订单已重新派发");
	}

	private Object delOrder(Map<String, String> p) {
		Order o = orders.get(arg(p, "order_id"));
		if (o == null)
			return result(400, "订单不存在");
		if (o.status < 0)
			return result(400, "订单已取消");
		if (o.status >= 3)
			return result(400, "订单行程已开始，无法取消");
		o.status = -1;
		return result(200, "订单已取消");
	}

	private Object sureExpressReach(Map<String, String> p) {
		Order o = orders.get(arg(p, "order_id"));
		if (o == null)
			return result(400, "订单不存在");
		if (o.pro_type != 1 || o.status != 4)
			return result(400, "快递尚未送达");
		o.status = 5;
		return result(200, "快递已签收");
	}

	private Object commOrder(Map<String, String> p) {
		Order o = orders.get(arg(p, "order_id"));
		if (o == null)
			return result(400, "订单不存在");
		if (o.status == 6)
			return result(400, "订单已评价");
		if (o.status != 5)
			return result(400, "订单尚未完成，不能评价");
		o.grade = num(arg(p, "grade"));
		o.content = arg(p, "content");
		o.status = 6;
		return result(200, "评价成功");
	}

	private Object mineOrder(Map<String, String> p) {
		User u = users.get(arg(p, "uid"));
		if (u == null)
			return result(400, "用户不存在");
		List<Order> mine = new ArrayList<>();
		for (Order o : orders.values())
			if (o.uid == Integer.parseInt(u.uid))
				mine.add(0, o);
		return result(200, "", page(mine, arg(p, "p")));
	}

	/** The user's orders not yet finished (status 0..4), newest first. */
	private List<Order> openOrders(String uid) {
		List<Order> open = new ArrayList<>();
		for (Order o : orders.values())
			if (o.uid == Integer.parseInt(uid) && o.status >= 0 && o.status <= 4)
				open.add(0, o);
		return open;
	}

	// ------------------------------------------------------------------ money

	private Object mineCoupon(Map<String, String> p) {
		User u = users.get(arg(p, "uid"));
		if (u == null)
			return result(400, "用户不存在");
		List<Coupon> list = new ArrayList<>();
		for (Coupon c : coupons.get(u.uid))
			if (arg(p, "status").isEmpty() || String.valueOf(c.status).equals(arg(p, "status")))
				list.add(c);
		return result(200, "", arg(p, "p").isEmpty() ? list : page(list, arg(p, "p")));
	}

	private Order orderBySn(String sn) {
		for (Order o : orders.values())
			if (o.order_sn.equals(sn))
				return o;
		return null;
	}

	/** The coupon the pay calls name (or null when none); throws with the message to show when it can't be used. */
	private Coupon coupon(Order o, String id) {
		if (id.isEmpty())
			return null;
		for (Coupon c : coupons.get(String.valueOf(o.uid)))
			if (String.valueOf(c.id).equals(id) && c.status == 1)
				return c;
		throw new IllegalArgumentException("优惠券不可用");
	}

	private double due(Order o, Map<String, String> p) {
		String price = arg(p, "price", "order_amount");
		Coupon c = coupon(o, arg(p, "coupons"));
		double amount = price.isEmpty() ? o.order_amount_total : num(price);
		return round2(Math.max(0, amount - (c == null ? 0 : c.amount)));
	}

	private Object payBalance(Map<String, String> p) {
		Order o = orderBySn(arg(p, "orderNumber", "order_sn"));
		if (o == null)
			return result(400, "订单不存在");
		if (o.pay_status == 1)
			return result(400, "订单已支付");
		User u = users.get(String.valueOf(o.uid));
		double due;
		try {
			due = due(o, p);
		} catch (IllegalArgumentException e) {
			return result(400, e.getMessage());
		}
		if (u.balance < due)
			return result(400, "余额不足");
		Coupon c = coupon(o, arg(p, "coupons"));
		if (c != null)
			c.status = 2;
		u.balance = round2(u.balance - due);
		o.pay_status = 1;
		o.pay_name = "余额支付";
		if (o.status == 4 && o.pro_type != 1)
			o.status = 5;
		return result(200, "支付成功");
	}

	/** Alipay / WeChat prepay: the signed order for the SDK (which stays unpaid); the order is paid only by the notify. */
	private Object prepay(Map<String, String> p, boolean alipay) {
		Map<String, Object> r = new LinkedHashMap<>();
		Order o = orderBySn(arg(p, "orderNumber", "order_sn"));
		double due = 0;
		String msg = o == null ? "订单不存在" : o.pay_status == 1 ? "订单已支付" : "";
		if (msg.isEmpty())
			try {
				due = due(o, p);
			} catch (IllegalArgumentException e) {
				msg = e.getMessage();
			}
		r.put("retCode", msg.isEmpty() ? "0" : "1");
		r.put("msg", msg);
		if (!msg.isEmpty())
			return r;
		String amount = String.format(Locale.ROOT, "%.2f", due), stamp = String.valueOf(System.currentTimeMillis() / 1000);
		if (alipay) {
			String biz = "{\"out_trade_no\":\"" + o.order_sn + "\",\"total_amount\":\"" + amount
					+ "\",\"subject\":\"WQTaxi订单" + o.order_id + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
			String info = "app_id=2021000000000000&biz_content=" + enc(biz) + "&charset=utf-8&format=json"
					+ "&method=alipay.trade.app.pay&notify_url=" + enc(url() + "pay/alipay_notify")
					+ "&sign_type=RSA2&timestamp=" + enc(now("yyyy-MM-dd HH:mm:ss")) + "&version=1.0";
			r.put("sign", info + "&sign=" + enc(Base64.getEncoder().encodeToString(digest("SHA-256", info))));
		} else {
			String prepayid = "wx" + now("yyyyMMddHHmmss") + o.order_id, nonce = UUID.randomUUID().toString().replace("-", "");
			String signed = "appid=" + config.wxpay_appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109"
					+ "&prepayid=" + prepayid + "&timestamp=" + stamp + "&total_fee=" + amount;
			StringBuilder sign = new StringBuilder();
			for (byte b : digest("MD5", signed))
				sign.append(String.format("%02X", b));
			r.put("appid", config.wxpay_appid);
			r.put("partnerid", "1900000109");
			r.put("prepayid", prepayid);
			r.put("noncestr", nonce);
			r.put("timestamp", stamp);
			r.put("packagestr", "Sign=WXPay");
			r.put("sign", sign.toString());
			r.put("notify_url", url() + "pay/weixin_notify");
		}
		return r;
	}

	// ------------------------------------------------------------------ messages, addresses, feedback

	private Object getMsg(Map<String, String> p) {
		String type = arg(p, "type").isEmpty() ? "1" : arg(p, "type");
		List<Message> list = new ArrayList<>();
		for (Message m : messages)
			if (String.valueOf(m.type).equals(type))
				list.add(m);
		Collections.sort(list, new Comparator<Message>() {
			public int compare(Message a, Message b) {
				return b.add_time.compareTo(a.add_time);
			}
		});
		list = page(list, arg(p, "page", "p"));
		return list.isEmpty() ? result(200, "没有更多数据了") : result(200, "", list);
	}

	private Object setMessageStatus(Map<String, String> p) {
		for (Message m : messages)
			if (String.valueOf(m.id).equals(arg(p, "id"))) {
				m.read = "1";
				return result(2000, "");
			}
		return result(400, "消息不存在");
	}

	private Object addrByUid(Map<String, String> p) {
		List<Address> list = addresses.get(arg(p, "uid"));
		if (list == null)
			return result(400, "用户不存在");
		list = new ArrayList<>(list);
		Collections.sort(list, new Comparator<Address>() { // common first, then home and company
			public int compare(Address a, Address b) {
				return a.type - b.type;
			}
		});
		return result(2000, "", list);
	}

	private Object setAddrStatus(Map<String, String> p) {
		List<Address> list = addresses.get(arg(p, "uid"));
		if (list == null)
			return result(400, "用户不存在");
		int st = (int) num(arg(p, "st"));
		Address chosen = null;
		for (Address a : list)
			if (String.valueOf(a.id).equals(arg(p, "id")))
				chosen = a;
		if (chosen == null)
			return result(400, "地址不存在");
		for (Address a : list)
			if (a.type == st)
				a.type = 0;
		chosen.type = st;
		return result(200, st == 1 ? "已设为家的地址" : "已设为公司地址");
	}

	private Object searchAllAds(Map<String, String> p) {
		List<Address> list = addresses.get(arg(p, "uid"));
		if (list == null)
			return result(400, "用户不存在");
		list = new ArrayList<>(list);
		Collections.reverse(list);
		return result(200, "", page(list, arg(p, "p")));
	}

	private Object addAds(Map<String, String> p) {
		List<Address> list = addresses.get(arg(p, "uid"));
		if (list == null)
			return result(400, "用户不存在");
		if (arg(p, "addr").isEmpty())
			return result(400, "请输入地址");
		Address a = new Address();
		a.id = nextAddress++;
		a.uid = arg(p, "uid");
		a.city = arg(p, "city");
		a.addr = arg(p, "addr");
		a.lat = num(arg(p, "lat"));
		a.lon = num(arg(p, "lon"));
		list.add(a);
		return result(200, "添加成功", a);
	}

	private Object deleteAds(Map<String, String> p) {
		for (List<Address> list : addresses.values())
			for (Iterator<Address> it = list.iterator(); it.hasNext();)
				if (String.valueOf(it.next().id).equals(arg(p, "id"))) {
					it.remove();
					return result(200, "删除成功");
				}
		return result(400, "地址不存在");
	}

	private Object feedback(Map<String, String> p) {
		if (arg(p, "content").isEmpty())
			return result(400, "请输入反馈内容");
		Feedback f = new Feedback();
		f.uid = arg(p, "uid");
		f.content = arg(p, "content");
		f.order_id = arg(p, "order_id");
		f.did = arg(p, "did");
		f.add_time = now("yyyy-MM-dd HH:mm:ss");
		feedbacks.add(f);
		return result(200, "提交成功，感谢您的反馈");
	}

	// ------------------------------------------------------------------ helpers

	private static Map<String, Object> result(int code, String message) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("code", code);
		r.put("message", message);
		return r;
	}

	private static Map<String, Object> result(int code, String message, Object data) {
		Map<String, Object> r = result(code, message);
		r.put("data", data);
		return r;
	}

	/** Ten a page; p 0 and 1 are the first page. */
	private static <T> List<T> page(List<T> all, String p) {
		int from = Math.max((int) num(p), 1) * 10 - 10;
		return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + 10, all.size())));
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
		}
		form(ex.getRequestURI().getRawQuery(), p);
		form(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
		return p;
	}

	private static void form(String s, Map<String, String> p) throws UnsupportedEncodingException {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	/** The first of the names sent with a value, trimmed; "" when none. */
	private static String arg(Map<String, String> p, String... names) {
		for (String n : names)
			if (p.get(n) != null && !p.get(n).trim().isEmpty())
				return p.get(n).trim();
		return "";
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	/** "lon,lat" as {lon, lat}. */
	private static double[] lonlat(String s) {
		String[] parts = s == null ? new String[0] : s.split(",");
		return new double[] { parts.length > 0 ? num(parts[0].trim()) : 0, parts.length > 1 ? num(parts[1].trim()) : 0 };
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] digest(String algorithm, String s) {
		try {
			return MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
