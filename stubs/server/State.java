// Stand-in for the app's back end: the state it keeps in memory, seeded with plain data.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class State {

	public static class User {
		public String userId, userPhone, userPassword, userName, sex = "", province = "", city = "", area = "", userDesc = "";
		public byte[] pic;
		public BigDecimal balance = BigDecimal.ZERO;
		public final Set<String> favourites = new LinkedHashSet<String>();
	}

	public static class Station {
		public String pkStation, stationNo, stationName, address, city, openFlag, locationType, price, freePrice, busy, free;
		public double lng, lat;
		public final List<Pile> piles = new ArrayList<Pile>();
	}

	public static class Pile {
		public String pkStake, stakeNo, spec, positionNo;
		public double power;
		public boolean fault;
		public Station station;
		/** the lock or the charge that holds this pile */
		public Order order;

		/** "0" free, "1" in use, "3" out of order */
		public String chargeStatus() {
			return fault ? "3" : order != null ? "1" : "0";
		}

		/** the text of the pile's QR sticker, in the form the app's scanner checks */
		public String qr() {
			String md5 = md5(pkStake);
			int sum = 0;
			for (char c : pkStake.toCharArray())
				sum += c - '0';
			return "http://203.0.113.10/qh/app/down/download.html?a=" + md5.substring(0, 16) + pkStake + md5.substring(16) + sum % 10;
		}
	}

	/** A lock (started false) or a charge; status as the records have it: 0 charging, 1 unpaid, 2 paid, 3 pay failed, 4 void, 5 nothing to pay */
	public static class Order {
		public String orderId, userId, status = "0", unitPrice, count = "0.00", orderPrice = "0.00", payType = "", payDate = "";
		public Pile pile;
		public boolean started;
		public long submit, start, end;
	}

	public static class TopUp {
		public String orderId, userId, amount, channel, status = "1";
	}

	public static class Message {
		public String pkOftpush, userId, title, brief, content, url, messageType;
		public long sendTime;
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Station> stations = new LinkedHashMap<String, Station>();
	public final Map<String, Pile> piles = new LinkedHashMap<String, Pile>();
	public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	public final Map<String, TopUp> topUps = new LinkedHashMap<String, TopUp>();
	public final List<Message> messages = new ArrayList<Message>();
	/** provinces and cities: {value, name, parentcode} */
	public final List<String[]> areas = new ArrayList<String[]>();
	/** what the cooperation, free-install and feedback forms sent (10510, 10511), with their TXNCODE */
	public final List<Map<String, String>> forms = new ArrayList<Map<String, String>>();
	/** verification codes by phone + "/" + type, and the pairs whose code was confirmed */
	public final Map<String, String> codes = new LinkedHashMap<String, String>();
	public final Set<String> verified = new HashSet<String>();
	/** the request lines' URIs, as an access log keeps them */
	public final List<String> accessLog = new ArrayList<String>();

	public String version = "1.0", isForce = "false", des = "1. 修复已知问题\n2. 优化充电流程", tel = "400-000-0000";
	public String advertPath = "/qh/app/down/adv.png", advertTime = "3";
	/** how long after the lock the gun counts as plugged in */
	public long plugDelayMs = 5000;
	/** farthest a user may stand from the station to lock a pile */
	public double lockRangeMeters = 5000;
	/** balance below which a lock is refused */
	public BigDecimal minBalance = BigDecimal.ZERO;

	private int m_seq = 100;
	final Random random = new Random();

	public State() {
		String[][] areaRows = { { "310000", "上海市", "0" }, { "310100", "上海市", "310000" }, { "330000", "浙江省", "0" },
				{ "330100", "杭州市", "330000" }, { "330200", "宁波市", "330000" }, { "320000", "江苏省", "0" },
				{ "320100", "南京市", "320000" }, { "320500", "苏州市", "320000" }, { "110000", "北京市", "0" },
				{ "110100", "北京市", "110000" } };
		for (String[] row : areaRows)
			areas.add(row);

		Station s = station("1001", "人民广场充电站", "上海市黄浦区人民大道200号地下停车场", "310100", 121.4733, 31.2312, "0", "0", "1.50");
		pile(s, "100101", "直流60kW", 60);
		pile(s, "100102", "直流60kW", 60);
		pile(s, "100103", "交流7kW", 7);
		pile(s, "100104", "交流7kW", 7).fault = true;
		s = station("1002", "南京东路充电站", "上海市黄浦区南京东路300号", "310100", 121.4850, 31.2410, "0", "1", "1.60");
		pile(s, "100201", "交流7kW", 7);
		pile(s, "100202", "交流7kW", 7);
		s = station("1003", "新天地充电站", "上海市黄浦区马当路100号", "310100", 121.4750, 31.2200, "0", "0", "1.80");
		pile(s, "100301", "直流120kW", 120);
		pile(s, "100302", "直流120kW", 120);
		s = station("1004", "静安寺充电站", "上海市静安区华山路50号", "310100", 121.4456, 31.2236, "1", "1", "1.20");
		pile(s, "100401", "交流7kW", 7);
		s = station("1005", "西湖充电站", "浙江省杭州市西湖区北山街10号", "330100", 120.1470, 30.2590, "0", "1", "1.40");
		pile(s, "100501", "直流60kW", 60);

		long now = System.currentTimeMillis(), day = 86400000L;
		User u = user("10001", "13800000001", "123456", "小明", "50.00");
		u.sex = "1";
		u.province = "310000";
		u.city = "310100";
		u.favourites.add("1001");
		user("10002", "13800000002", "123456", "小红", "80.00");
		user("10003", "13800000003", "123456", "小刚", "20.00");
		user("10004", "13800000004", "123456", "小丽", "0.00");

		finish(order(u, piles.get("100101"), now - 3 * day, 45), "2", "4");
		Order o = order(u, piles.get("100103"), now - 2 * day, 0);
		o.status = "4";
		o.end = o.start;
		order(users.get("10002"), piles.get("100201"), now - 20 * 60000L, -1);
		o = order(users.get("10003"), piles.get("100302"), now - 60000L, -1);
		o.started = false;
		finish(order(users.get("10004"), piles.get("100202"), now - day, 90), "1", "");

		message(null, "系统公告", "欢迎使用充电服务", "扫码或输入桩号即可开始充电，充电结束后可在充电记录中支付。", "", "0", now - 3 * day);
		message(null, "使用帮助", "如何扫码充电", "", "/qh/app/down/help.html", "0", now - 2 * day);
		message("10001", "充电优惠", "本周末直流桩服务费八折", "本周六、周日在人民广场充电站使用直流桩，服务费享受八折优惠。", "", "1", now - day);
	}

	private Station station(String pk, String name, String address, String city, double lng, double lat, String openFlag,
			String locationType, String price) {
		Station s = new Station();
		s.pkStation = pk;
		s.stationNo = "QH-" + pk;
		s.stationName = name;
		s.address = address;
		s.city = city;
		s.lng = lng;
		s.lat = lat;
		s.openFlag = openFlag;
		s.locationType = locationType;
		s.price = price;
		s.freePrice = new BigDecimal(price).subtract(new BigDecimal("0.30")).toPlainString();
		s.busy = "08:00-22:00";
		s.free = "22:00-08:00";
		stations.put(pk, s);
		return s;
	}

	private Pile pile(Station s, String pk, String spec, double power) {
		Pile p = new Pile();
		p.pkStake = pk;
		p.stakeNo = "8" + pk;
		p.spec = spec;
		p.power = power;
		p.positionNo = "B" + pk.substring(pk.length() - 2);
		p.station = s;
		s.piles.add(p);
		piles.put(pk, p);
		return p;
	}

	private User user(String id, String phone, String password, String name, String balance) {
		User u = new User();
		u.userId = id;
		u.userPhone = phone;
		u.userPassword = password;
		u.userName = name;
		u.balance = new BigDecimal(balance);
		users.put(id, u);
		return u;
	}

	/** a charge on the pile that started at the given time; minutes >= 0 ends it that long after */
	private Order order(User u, Pile p, long start, int minutes) {
		Order o = newOrder(u.userId, p, start);
		o.started = true;
		if (minutes >= 0) {
			p.order = null;
			o.end = start + minutes * 60000L;
			o.count = energy(o);
			o.orderPrice = price(o);
		}
		return o;
	}

	private Order finish(Order o, String status, String payType) {
		o.status = status;
		o.payType = payType;
		if ("2".equals(status))
			o.payDate = time(o.end + 60000L);
		return o;
	}

	Order newOrder(String userId, Pile p, long now) {
		Order o = new Order();
		o.orderId = newOrderId(now);
		o.userId = userId;
		o.pile = p;
		o.unitPrice = p.station.price;
		o.submit = o.start = now;
		p.order = o;
		orders.put(o.orderId, o);
		return o;
	}

	String newOrderId(long now) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + (++m_seq);
	}

	void message(String userId, String title, String brief, String content, String url, String type, long sendTime) {
		Message m = new Message();
		m.pkOftpush = String.valueOf(messages.size() + 1);
		m.userId = userId;
		m.title = title;
		m.brief = brief;
		m.content = content;
		m.url = url;
		m.messageType = type;
		m.sendTime = sendTime;
		messages.add(m);
	}

	public Pile pile(String pkStakeOrStakeNo) {
		for (Pile p : piles.values())
			if (p.pkStake.equals(pkStakeOrStakeNo) || p.stakeNo.equals(pkStakeOrStakeNo))
				return p;
		return null;
	}

	public User userByPhone(String phone) {
		for (User u : users.values())
			if (u.userPhone.equals(phone))
				return u;
		return null;
	}

	/** the user's lock or running charge */
	public Order active(String userId) {
		for (Order o : orders.values())
			if (o.userId.equals(userId) && "0".equals(o.status) && o.end == 0)
				return o;
		return null;
	}

	public Order unpaid(String userId) {
		for (Order o : orders.values())
			if (o.userId.equals(userId) && ("1".equals(o.status) || "3".equals(o.status)))
				return o;
		return null;
	}

	/** the name of a province or city code (10504 takes codes; the profile answers names, as the app shows them) */
	public String areaName(String value) {
		for (String[] a : areas)
			if (a[0].equals(value))
				return a[1];
		return value;
	}

	/** the verification code 10701 gave this phone for this type */
	public String code(String phone, String type) {
		return codes.get(phone + "/" + type);
	}

	/** What a payment notice would do (the payment stand-ins send it when they answer paid): a charge order or top-up becomes paid (a top-up credits the balance). */
	public synchronized boolean paid(String orderId, String payType) {
		Order o = orders.get(orderId);
		if (o != null && ("1".equals(o.status) || "3".equals(o.status))) {
			o.status = "2";
			o.payType = payType;
			o.payDate = time(System.currentTimeMillis());
			return true;
		}
		TopUp t = topUps.get(orderId);
		if (t != null && "1".equals(t.status)) {
			t.status = "2";
			User u = users.get(t.userId);
			u.balance = u.balance.add(new BigDecimal(t.amount));
			return true;
		}
		return false;
	}

	/** kWh charged so far (or in all, once ended), from the pile's power and the time */
	static String energy(Order o) {
		if (!o.started)
			return "0.00";
		long end = o.end != 0 ? o.end : System.currentTimeMillis();
		return BigDecimal.valueOf(o.pile.power * (end - o.start) / 3600000d).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String price(Order o) {
		return new BigDecimal(energy(o)).multiply(new BigDecimal(o.unitPrice)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
