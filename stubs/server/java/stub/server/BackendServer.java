/*
 * Stands in for the app's own backend (the XML-over-HTTP server behind UriConfig.getServerUrl()),
 * which can't be had here. It answers the form POSTs (act=...) the client sends with the XML the
 * client's Bll parsers read, keeps users, favourites, comments and posted promotions in memory for
 * one run, reads its seed data from seed.xml beside this file, and serves placeholder images and
 * the coupon and message pages at its own address.
 *
 * Start: java -cp stubs/server/java stubs/server/java/stub/server/BackendServer.java [port]
 * (port 8080 by default), then run the app with -Dstreet.server=http://127.0.0.1:8080/streetar/
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Each request goes through handle: the query string and, on the /streetar path only, the form
 * body are merged into one map, and act then picks a handler by the act field while the server's
 * lock is held, so the seed maps, users, comments and id counters are changed by one request at a
 * time. Handlers build their XML by string concatenation through attr and esc, and ok or fail wrap
 * it in an rsp element whose stat is ok or fail. The image, promotion and message paths are
 * answered separately: png draws and caches one solid-colour image per name, and html wraps the
 * two pages. Links in replies use the request's Host header when it is present, otherwise the
 * loopback base URL built at start. A RuntimeException raised while handling a request becomes a
 * 500 reply carrying the exception text.
 */
public class BackendServer implements HttpHandler {

	static class Merchant {
		int id, category, star, visited, group;
		String city, name, address, phone, summary;
		double latitude, longitude;
		boolean vip;
		List<Photo> photos = new ArrayList<Photo>(), products = new ArrayList<Photo>();
	}

	static class Photo {
		int id;
		String intro;
	}

	static class Promotion {
		int id, merchantId;
		String intro, price;
		long begin, end;
	}

	static class User {
		int id, type, merchantId;
		String email, password, name, img = "", token = "";
		TreeSet<Integer> favorites = new TreeSet<Integer>();
	}

	static class Comment {
		int id, target;
		boolean photo;
		String senderName, text;
		long created;
	}

	static class Message {
		int id;
		String title, text;
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final String baseUrl;
	boolean log;

	// Seed data and state, kept for one run.
	private final Map<Integer, String> categoryNames = new HashMap<Integer, String>();
	private final Map<Integer, List<Integer>> subCategories = new HashMap<Integer, List<Integer>>();
	private final Map<Integer, Merchant> merchants = new LinkedHashMap<Integer, Merchant>();
	private final List<Promotion> promotions = new ArrayList<Promotion>();
	private final List<String[]> cities = new ArrayList<String[]>();
	private final List<String> keywords = new ArrayList<String>();
	private final List<String[]> ads = new ArrayList<String[]>();
	private final Map<Integer, List<Message>> messageGroups = new LinkedHashMap<Integer, List<Message>>();
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
	private int nextUserId = 1, nextCommentId = 1, nextPromotionId = 1;

	private BackendServer(int port) throws IOException {
		loadSeed();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this);
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/streetar/";
	}

	/** Starts the server on the loopback address; port 0 takes a free port. */
	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	/** The server URL the app's setting takes, e.g. http://127.0.0.1:8080/streetar/ */
	public String getBaseUrl() {
		return baseUrl;
	}

	/** The forms kept by PostInstall, PostFeedback and ApplyForMerchant, oldest first. */
	public synchronized List<Map<String, String>> records() {
		return new ArrayList<Map<String, String>>(records);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		s.log = true;
		System.out.println("Backend stand-in at " + s.getBaseUrl());
	}

	// ---- seed ----

	private void loadSeed() throws IOException {
		Element root;
		try (InputStream in = BackendServer.class.getResourceAsStream("seed.xml")) {
			if (in == null)
				throw new IOException("seed.xml not found beside BackendServer");
			root = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
		for (Element e : children(root)) {
			String tag = e.getTagName();
			if (tag.equals("category")) {
				int top = num(e, "id");
				categoryNames.put(top, e.getAttribute("name"));
				List<Integer> subs = new ArrayList<Integer>();
				subs.add(top);
				for (String s : e.getAttribute("subs").trim().split("\\s+")) {
					if (s.isEmpty())
						continue;
					int colon = s.indexOf(':');
					int id = Integer.parseInt(s.substring(0, colon));
					categoryNames.put(id, s.substring(colon + 1));
					subs.add(id);
				}
				subCategories.put(top, subs);
			} else if (tag.equals("city")) {
				cities.add(new String[] { e.getAttribute("id"), e.getAttribute("name") });
			} else if (tag.equals("keyword")) {
				keywords.add(e.getTextContent().trim());
			} else if (tag.equals("ad")) {
				ads.add(new String[] { e.getAttribute("id"), e.getAttribute("city"), e.getAttribute("link") });
			} else if (tag.equals("message_group")) {
				List<Message> list = new ArrayList<Message>();
				for (Element m : children(e)) {
					Message msg = new Message();
					msg.id = num(m, "id");
					msg.title = m.getAttribute("title");
					msg.text = m.getTextContent().trim();
					list.add(msg);
				}
				messageGroups.put(num(e, "id"), list);
			} else if (tag.equals("user")) {
				User u = new User();
				u.id = num(e, "id");
				u.email = e.getAttribute("email");
				u.password = e.getAttribute("password");
				u.name = e.getAttribute("name");
				u.type = num(e, "type");
				u.merchantId = num(e, "merchant_id");
				users.put(u.id, u);
				nextUserId = Math.max(nextUserId, u.id + 1);
			} else if (tag.equals("merchant")) {
				Merchant m = new Merchant();
				m.id = num(e, "id");
				m.city = e.getAttribute("city");
				m.name = e.getAttribute("name");
				m.category = num(e, "category");
				m.latitude = Double.parseDouble(e.getAttribute("latitude"));
				m.longitude = Double.parseDouble(e.getAttribute("longitude"));
				m.address = e.getAttribute("address");
				m.phone = e.getAttribute("phone_number");
				m.star = num(e, "star");
				m.vip = "true".equals(e.getAttribute("vip"));
				m.visited = num(e, "visited");
				m.group = num(e, "group");
				m.summary = "";
				for (Element c : children(e)) {
					if (c.getTagName().equals("summary")) {
						m.summary = c.getTextContent().trim();
					} else if (c.getTagName().equals("photo") || c.getTagName().equals("product")) {
						Photo ph = new Photo();
						ph.id = num(c, "id");
						ph.intro = c.getAttribute("intro");
						(c.getTagName().equals("photo") ? m.photos : m.products).add(ph);
					} else if (c.getTagName().equals("promotion")) {
						Promotion p = new Promotion();
						p.id = num(c, "id");
						p.merchantId = m.id;
						p.intro = c.getAttribute("intro");
						p.price = c.getAttribute("price");
						p.begin = Long.parseLong(c.getAttribute("begin"));
						p.end = Long.parseLong(c.getAttribute("end"));
						promotions.add(p);
						nextPromotionId = Math.max(nextPromotionId, p.id + 1);
					}
				}
				merchants.put(m.id, m);
			}
		}
	}

	private static List<Element> children(Element e) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				list.add((Element) n);
		return list;
	}

	private static int num(Element e, String name) {
		String v = e.getAttribute(name);
		return v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	// ---- HTTP ----

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = host != null && !host.isEmpty() ? "http://" + host + "/streetar/" : baseUrl;
			Map<String, String> p = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			if (path.equals("/streetar") || path.equals("/streetar/")) {
				byte[] body = ex.getRequestBody().readAllBytes();
				parseForm(new String(body, StandardCharsets.UTF_8), p);
				String xml;
				synchronized (this) {
					xml = act(p, base);
				}
				if (log)
					System.out.println(p.get("act") + " -> " + xml.substring(0, Math.min(xml.length(), 120)));
				send(ex, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/streetar/img/") && path.endsWith(".png")) {
				send(ex, 200, "image/png", png(path.substring(14, path.length() - 4)));
			} else if (path.startsWith("/streetar/promotion")) {
				String html;
				synchronized (this) {
					html = promotionPage(toInt(p.get("id"), 0), base);
				}
				send(ex, html != null ? 200 : 404, "text/html; charset=utf-8", html(html != null ? html : "<p>优惠不存在</p>"));
			} else if (path.startsWith("/streetar/message")) {
				String html = messagePage(toInt(p.get("id"), 0), base);
				send(ex, html != null ? 200 : 404, "text/html; charset=utf-8", html(html != null ? html : "<p>消息不存在</p>"));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Lenient form parsing: split on &, then on the first =, percent-decode, + to space, keep blanks. */
	static void parseForm(String s, Map<String, String> into) {
		if (s == null)
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		byte[] in = s.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i++) {
			int b = in[i];
			if (b == '+') {
				out.write(' ');
			} else if (b == '%' && i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0 && Character.digit(in[i + 2], 16) >= 0) {
				out.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
				i += 2;
			} else {
				out.write(b);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	// ---- acts ----

	private String act(Map<String, String> p, String base) {
		String act = str(p, "act");
		switch (act) {
		case "SignUp": return signUp(p);
		case "SignIn": return signIn(p);
		case "SetUserInfo": return setUserInfo(p);
		case "GetMerchants": return getMerchants(p, base);
		case "GetMerchantsByGroup": return getMerchantsByGroup(p, base);
		case "GetMerchantDetails": return getMerchantDetails(p, base);
		case "SetFavoriteMerchant": return setFavoriteMerchant(p);
		case "GetFavoriteMerchants": return getFavoriteMerchants(p, base);
		case "GetPromotions": return getPromotions(p, base);
		case "PostPromotion": return postPromotion(p);
		case "GetMerchantComments": return getComments(p, false);
		case "GetPhotoComments": return getComments(p, true);
		case "AddMerchantComment": return addComment(p, false);
		case "AddPhotoComment": return addComment(p, true);
		case "GetCities": return getCities();
		case "GetHotKeywords": return getHotKeywords();
		case "GetBannerAds": return getBannerAds(p, base);
		case "GetMessages": return getMessages(p, base);
		case "PostInstall":
			record(p);
			return ok("");
		case "PostFeedback":
			if (str(p, "message").trim().isEmpty())
				return fail(1001, "反馈内容不能为空");
			record(p);
			return ok("");
		case "ApplyForMerchant":
			if (user(p) == null)
				return fail(1002, "请先登录");
			if (str(p, "name").trim().isEmpty())
				return fail(1001, "商家名称不能为空");
			record(p);
			return ok("");
		default:
			return fail(1000, "未知的请求: " + act);
		}
	}

	private void record(Map<String, String> p) {
		records.add(new HashMap<String, String>(p));
	}

	// users

	private String signUp(Map<String, String> p) {
		String email = str(p, "email").trim(), password = str(p, "password");
		if (email.isEmpty() || password.isEmpty())
			return fail(1001, "邮箱和密码不能为空");
		if (userByEmail(email) != null)
			return fail(1004, "该邮箱已被注册");
		User u = new User();
		u.id = nextUserId++;
		u.email = email;
		u.password = password;
		u.name = str(p, "name").trim().isEmpty() ? email : str(p, "name").trim();
		users.put(u.id, u);
		u.token = UUID.randomUUID().toString().replace("-", "");
		return ok(userXml(u));
	}

	private String signIn(Map<String, String> p) {
		String email = str(p, "email").trim(), password = str(p, "password");
		if (email.isEmpty())
			return fail(1001, "请输入邮箱");
		User u = userByEmail(email);
		// An unencoded '+' in the email arrives as a space.
		if (u == null && email.contains(" "))
			u = userByEmail(email.replace(' ', '+'));
		if (u == null)
			return fail(1002, "该邮箱未注册");
		if (!u.password.equals(password))
			return fail(1003, "密码错误");
		u.token = UUID.randomUUID().toString().replace("-", "");
		return ok(userXml(u));
	}

	private String setUserInfo(Map<String, String> p) {
		User u = user(p);
		if (u == null)
			return fail(1002, "用户不存在");
		String name = str(p, "name").trim();
		if (!name.isEmpty())
			u.name = name;
		String avatar = str(p, "avatar");
		if (avatar.startsWith("http://") || avatar.startsWith("https://"))
			u.img = avatar;
		return ok("");
	}

	private User userByEmail(String email) {
		for (User u : users.values())
			if (u.email.equalsIgnoreCase(email))
				return u;
		return null;
	}

	private User user(Map<String, String> p) {
		return users.get(toInt(p.get("user_id"), 0));
	}

	/** By position: id, access_token, name, img, type, favorite_merchants_count. */
	private static String userXml(User u) {
		StringBuilder sb = new StringBuilder("<user");
		attr(sb, "id", u.id);
		attr(sb, "access_token", u.token);
		attr(sb, "name", u.name);
		attr(sb, "img", u.img);
		attr(sb, "type", u.type);
		attr(sb, "favorite_merchants_count", u.favorites.size());
		return sb.append("/>").toString();
	}

	// merchants

	private String getMerchants(Map<String, String> p, String base) {
		int category = toInt(p.get("category"), 0);
		String city = str(p, "city"), keyword = str(p, "keyword").trim().toLowerCase();
		double lat = toDouble(p.get("latitude")), lon = toDouble(p.get("longitude"));
		double radius = toDouble(p.get("distance"));
		List<Merchant> list = new ArrayList<Merchant>();
		for (Merchant m : merchants.values()) {
			if (!inCategory(m.category, category))
				continue;
			if (!city.isEmpty()) {
				if (!sameCity(m.city, city))
					continue;
			} else if (!Double.isNaN(radius) && !Double.isNaN(lat) && !Double.isNaN(lon)
					&& distance(lat, lon, m.latitude, m.longitude) > radius) {
				continue;
			}
			if (!keyword.isEmpty() && !(m.name + "\n" + m.address + "\n" + m.summary + "\n" + categoryName(m.category)).toLowerCase().contains(keyword))
				continue;
			list.add(m);
		}
		String order = str(p, "order_by");
		Comparator<Merchant> byId = Comparator.comparingInt(m -> m.id);
		if (order.equals("latest"))
			list.sort(byId.reversed());
		else if (order.equals("popularity"))
			list.sort(Comparator.comparingInt((Merchant m) -> -(m.visited + favorited(m.id))).thenComparing(byId));
		else if (!Double.isNaN(lat) && !Double.isNaN(lon))
			list.sort(Comparator.comparingDouble((Merchant m) -> distance(lat, lon, m.latitude, m.longitude)).thenComparing(byId));
		StringBuilder sb = new StringBuilder("<merchants>");
		for (Merchant m : page(list, toInt(p.get("start"), 0), toInt(p.get("count"), 20)))
			merchantXml(sb, m, base, false);
		return ok(sb.append("</merchants>").toString());
	}

	private String getMerchantsByGroup(Map<String, String> p, String base) {
		int group = toInt(p.get("group_id"), 0);
		StringBuilder sb = new StringBuilder("<merchants>");
		for (Merchant m : merchants.values())
			if (group != 0 && m.group == group)
				merchantXml(sb, m, base, false);
		return ok(sb.append("</merchants>").toString());
	}

	private String getMerchantDetails(Map<String, String> p, String base) {
		Merchant m = merchants.get(toInt(p.get("merchant_id"), 0));
		if (m == null)
			return fail(1005, "商家不存在");
		m.visited++;
		StringBuilder sb = new StringBuilder();
		merchantXml(sb, m, base, true);
		return ok(sb.toString());
	}

	private String setFavoriteMerchant(Map<String, String> p) {
		User u = user(p);
		if (u == null)
			return fail(1002, "请先登录");
		int id = toInt(p.get("merchant_id"), 0);
		if (!merchants.containsKey(id))
			return fail(1005, "商家不存在");
		String type = str(p, "type");
		if (type.equals("1"))
			u.favorites.add(id);
		else if (type.equals("0"))
			u.favorites.remove(id);
		else
			return fail(1001, "参数错误");
		return ok("");
	}

	private String getFavoriteMerchants(Map<String, String> p, String base) {
		User u = user(p);
		int max = toInt(p.get("max_merchant_id"), Integer.MAX_VALUE), count = toInt(p.get("count"), 20);
		StringBuilder sb = new StringBuilder("<merchants>");
		if (u != null) {
			for (Integer id : u.favorites.headSet(max, false).descendingSet()) {
				if (count-- <= 0)
					break;
				merchantXml(sb, merchants.get(id), base, false);
			}
		}
		return ok(sb.append("</merchants>").toString());
	}

	private void merchantXml(StringBuilder sb, Merchant m, String base, boolean details) {
		sb.append("<merchant");
		attr(sb, "id", m.id);
		attr(sb, "name", m.name);
		attr(sb, "address", m.address);
		if (!m.phone.isEmpty())
			attr(sb, "phone_number", m.phone);
		attr(sb, "longitude", m.longitude);
		attr(sb, "latitude", m.latitude);
		attr(sb, "category", m.category);
		attr(sb, "star", m.star);
		attr(sb, "vip", m.vip);
		attr(sb, "promotion", !activePromotions(m.id).isEmpty());
		attr(sb, "preview_path", base + "img/m" + m.id + ".png");
		attr(sb, "favorited", favorited(m.id));
		attr(sb, "visited", m.visited);
		sb.append('>');
		if (!m.summary.isEmpty())
			sb.append("<summary>").append(esc(m.summary)).append("</summary>");
		if (details) {
			for (Photo ph : m.photos)
				photoXml(sb, "photo", ph, base + "img/p" + ph.id + ".png");
			for (Photo ph : m.products)
				photoXml(sb, "product", ph, base + "img/g" + ph.id + ".png");
			// The details list all of the merchant's promotions, expired ones too, newest first.
			List<Promotion> all = new ArrayList<Promotion>(promotions);
			all.sort(Comparator.comparingInt((Promotion pr) -> -pr.id));
			for (Promotion pr : all)
				if (pr.merchantId == m.id)
					promotionXml(sb, pr, base);
		}
		sb.append("</merchant>");
	}

	private static void photoXml(StringBuilder sb, String tag, Photo ph, String path) {
		sb.append('<').append(tag);
		attr(sb, "id", ph.id);
		attr(sb, "path", path);
		attr(sb, "intro", ph.intro);
		sb.append("/>");
	}

	private int favorited(int merchantId) {
		int n = 0;
		for (User u : users.values())
			if (u.favorites.contains(merchantId))
				n++;
		return n;
	}

	private boolean inCategory(int category, int wanted) {
		if (wanted == 0 || category == wanted)
			return true;
		List<Integer> subs = subCategories.get(wanted);
		return subs != null && subs.contains(category);
	}

	private String categoryName(int category) {
		String name = categoryNames.containsKey(category) ? categoryNames.get(category) : "";
		for (Map.Entry<Integer, List<Integer>> e : subCategories.entrySet())
			if (e.getValue().contains(category))
				name += "\n" + categoryNames.get(e.getKey());
		return name;
	}

	// promotions

	private List<Promotion> activePromotions(int merchantId) {
		List<Promotion> list = new ArrayList<Promotion>();
		long now = System.currentTimeMillis() / 1000;
		for (Promotion pr : promotions)
			if (pr.merchantId == merchantId && (pr.end <= 0 || pr.end >= now))
				list.add(pr);
		list.sort(Comparator.comparingInt((Promotion pr) -> -pr.id));
		return list;
	}

	private String getPromotions(Map<String, String> p, String base) {
		int category = toInt(p.get("category"), 0);
		String city = str(p, "city"), keyword = str(p, "keyword").trim().toLowerCase();
		double lat = toDouble(p.get("latitude")), lon = toDouble(p.get("longitude"));
		double radius = toDouble(p.get("distance"));
		boolean located = !Double.isNaN(lat) && !Double.isNaN(lon);
		long now = System.currentTimeMillis() / 1000;
		List<Promotion> list = new ArrayList<Promotion>();
		for (Promotion pr : promotions) {
			Merchant m = merchants.get(pr.merchantId);
			if (pr.end > 0 && pr.end < now)
				continue;
			if (!inCategory(m.category, category) || (!city.isEmpty() && !sameCity(m.city, city)))
				continue;
			if (!keyword.isEmpty() && !(pr.intro + "\n" + m.name).toLowerCase().contains(keyword))
				continue;
			if (!Double.isNaN(radius) && located && distance(lat, lon, m.latitude, m.longitude) > radius)
				continue;
			list.add(pr);
		}
		String order = str(p, "order_by");
		Comparator<Promotion> newest = Comparator.comparingInt((Promotion pr) -> -pr.id);
		if (order.equals("latest")) {
			list.sort(Comparator.comparingLong((Promotion pr) -> -pr.begin).thenComparing(newest));
		} else if (order.equals("popularity")) {
			list.sort(Comparator.comparingInt((Promotion pr) -> {
				Merchant m = merchants.get(pr.merchantId);
				return -(m.visited + favorited(m.id));
			}).thenComparing(newest));
		} else if (order.equals("distance") && located) {
			list.sort(Comparator.comparingDouble((Promotion pr) -> {
				Merchant m = merchants.get(pr.merchantId);
				return distance(lat, lon, m.latitude, m.longitude);
			}).thenComparing(newest));
		} else {
			list.sort(newest);
		}
		StringBuilder sb = new StringBuilder("<promotions>");
		for (Promotion pr : page(list, toInt(p.get("start"), 0), toInt(p.get("count"), 20)))
			promotionXml(sb, pr, base);
		return ok(sb.append("</promotions>").toString());
	}

	private String postPromotion(Map<String, String> p) {
		User u = user(p);
		if (u == null)
			return fail(1002, "请先登录");
		Merchant m = merchants.get(u.merchantId);
		if (u.type != 1 || m == null)
			return fail(1006, "只有商家用户可以发布商品");
		String text = str(p, "text").trim();
		if (text.isEmpty())
			return fail(1001, "内容不能为空");
		long now = System.currentTimeMillis() / 1000;
		Promotion pr = new Promotion();
		pr.id = nextPromotionId++;
		pr.merchantId = m.id;
		pr.intro = text;
		pr.price = str(p, "price").trim();
		pr.begin = toLong(p.get("begin"), now);
		pr.end = toLong(p.get("end"), now + 24 * 3600);
		promotions.add(pr);
		return ok("");
	}

	private void promotionXml(StringBuilder sb, Promotion pr, String base) {
		Merchant m = merchants.get(pr.merchantId);
		sb.append("<promotion");
		attr(sb, "id", pr.id);
		attr(sb, "image_path", base + "img/c" + pr.id + ".png");
		attr(sb, "intro", pr.intro);
		attr(sb, "merchant_id", m.id);
		attr(sb, "merchant_name", m.name);
		attr(sb, "latitude", m.latitude);
		attr(sb, "longitude", m.longitude);
		attr(sb, "category", m.category);
		attr(sb, "price", pr.price);
		attr(sb, "begin", pr.begin);
		attr(sb, "end", pr.end);
		sb.append("/>");
	}

	// comments

	private String getComments(Map<String, String> p, boolean photo) {
		String key = photo ? "photo_id" : "merchant_id";
		int target = toInt(p.get(key), 0);
		int max = toInt(p.get("max_comment_id"), Integer.MAX_VALUE), count = toInt(p.get("count"), 20);
		List<Comment> all = new ArrayList<Comment>();
		for (Comment c : comments)
			if (c.photo == photo && c.target == target)
				all.add(c);
		Collections.reverse(all);
		StringBuilder sb = new StringBuilder("<comments");
		attr(sb, key, target);
		attr(sb, "count", all.size());
		sb.append('>');
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (Comment c : all) {
			if (c.id >= max)
				continue;
			if (count-- <= 0)
				break;
			sb.append("<comment");
			attr(sb, "id", c.id);
			attr(sb, "sender_name", c.senderName);
			attr(sb, "date", format.format(new Date(c.created * 1000)));
			attr(sb, "created", c.created);
			sb.append('>').append(esc(c.text)).append("</comment>");
		}
		return ok(sb.append("</comments>").toString());
	}

	private String addComment(Map<String, String> p, boolean photo) {
		User u = user(p);
		if (u == null)
			return fail(1002, "请先登录");
		int target = toInt(p.get(photo ? "photo_id" : "merchant_id"), 0);
		if (photo ? !photoExists(target) : !merchants.containsKey(target))
			return fail(1005, photo ? "图片不存在" : "商家不存在");
		String text = str(p, "text");
		if (text.trim().isEmpty())
			return fail(1001, "评论内容不能为空");
		Comment c = new Comment();
		c.id = nextCommentId++;
		c.photo = photo;
		c.target = target;
		c.senderName = u.name;
		c.text = text;
		c.created = System.currentTimeMillis() / 1000;
		comments.add(c);
		return ok("");
	}

	private boolean photoExists(int id) {
		for (Merchant m : merchants.values()) {
			for (Photo ph : m.photos)
				if (ph.id == id)
					return true;
			for (Photo ph : m.products)
				if (ph.id == id)
					return true;
		}
		return false;
	}

	// cities, keywords, ads, messages

	private String getCities() {
		StringBuilder sb = new StringBuilder("<cities>");
		for (String[] c : cities) {
			sb.append("<city");
			attr(sb, "id", c[0]);
			attr(sb, "name", c[1]);
			sb.append("/>");
		}
		return ok(sb.append("</cities>").toString());
	}

	private String getHotKeywords() {
		StringBuilder sb = new StringBuilder("<keywords>");
		for (String k : keywords)
			sb.append("<keyword>").append(esc(k)).append("</keyword>");
		return ok(sb.append("</keywords>").toString());
	}

	/** By position: id, image, link (a merchant id). */
	private String getBannerAds(Map<String, String> p, String base) {
		String city = str(p, "city");
		StringBuilder sb = new StringBuilder("<ads>");
		for (String[] ad : ads) {
			if (!city.isEmpty() && !sameCity(ad[1], city))
				continue;
			sb.append("<ad");
			attr(sb, "id", ad[0]);
			attr(sb, "image", base + "img/a" + ad[0] + ".png");
			attr(sb, "link", ad[2]);
			sb.append("/>");
		}
		return ok(sb.append("</ads>").toString());
	}

	/** One group: the newest one with an id above min_message_group_id (or the newest of all). */
	private String getMessages(Map<String, String> p, String base) {
		int min = toInt(p.get("min_message_group_id"), Integer.MIN_VALUE);
		int newest = Integer.MIN_VALUE;
		for (int id : messageGroups.keySet())
			if (id > min && id > newest)
				newest = id;
		if (newest == Integer.MIN_VALUE)
			return ok("");
		StringBuilder sb = new StringBuilder("<message_group");
		attr(sb, "id", newest);
		sb.append('>');
		for (Message m : messageGroups.get(newest)) {
			sb.append("<message");
			attr(sb, "id", m.id);
			attr(sb, "title", m.title);
			attr(sb, "img", base + "img/n" + m.id + ".png");
			attr(sb, "link", base + "message/?id=" + m.id);
			sb.append('>').append(esc(m.text)).append("</message>");
		}
		return ok(sb.append("</message_group>").toString());
	}

	// ---- pages and images ----

	private String promotionPage(int id, String base) {
		for (Promotion pr : promotions) {
			if (pr.id != id)
				continue;
			Merchant m = merchants.get(pr.merchantId);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return "<h3>" + esc(pr.intro) + "</h3><img src=\"" + base + "img/c" + pr.id + ".png\"/>"
					+ "<p>价格：" + esc(pr.price) + "</p>"
					+ "<p>有效期：" + format.format(new Date(pr.begin * 1000)) + " 至 "
					+ (pr.end > 0 ? format.format(new Date(pr.end * 1000)) : "不限") + "</p>"
					+ "<p>商家：" + esc(m.name) + "<br/>" + esc(m.address) + "<br/>" + esc(m.phone) + "</p>";
		}
		return null;
	}

	private String messagePage(int id, String base) {
		for (List<Message> group : messageGroups.values())
			for (Message m : group)
				if (m.id == id)
					return "<h3>" + esc(m.title) + "</h3><img src=\"" + base + "img/n" + m.id + ".png\"/><p>" + esc(m.text) + "</p>";
		return null;
	}

	private static byte[] html(String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
				+ "<meta name=\"viewport\" content=\"width=device-width\"/></head><body>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}

	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	/** A 160x120 PNG of one solid colour, the colour taken from the image name. */
	private synchronized byte[] png(String name) throws IOException {
		byte[] cached = images.get(name);
		if (cached != null)
			return cached;
		CRC32 hash = new CRC32();
		hash.update(name.getBytes(StandardCharsets.UTF_8));
		long h = hash.getValue();
		int w = 160, ht = 120;
		byte[] raw = new byte[ht * (1 + w * 3)];
		for (int y = 0, i = 0; y < ht; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (60 + (h & 0xff) % 160);
				raw[i++] = (byte) (60 + (h >> 8 & 0xff) % 160);
				raw[i++] = (byte) (60 + (h >> 16 & 0xff) % 160);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished())
			idat.write(buf, 0, deflater.deflate(buf));
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (ht >> 8), (byte) ht, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		images.put(name, out.toByteArray());
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, data.length);
		out.write(t);
		out.write(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16);
		out.write(v >>> 8);
		out.write(v);
	}

	// ---- replies and parameters ----

	private static String ok(String payload) {
		return "<rsp stat=\"ok\">" + payload + "</rsp>";
	}

	/** The error is read by position: the numeric code first, then the message. */
	private static String fail(int code, String msg) {
		return "<rsp stat=\"fail\"><error code=\"" + code + "\" msg=\"" + esc(msg) + "\"/></rsp>";
	}

	private static void attr(StringBuilder sb, String name, Object value) {
		sb.append(' ').append(name).append("=\"").append(esc(String.valueOf(value))).append('"');
	}

	private static String esc(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static int toInt(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static long toLong(String s, long def) {
		try {
			return s == null ? def : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static double toDouble(String s) {
		try {
			return s == null ? Double.NaN : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** City ids compare with leading zeros stripped: 0519 and 519 are the same city. */
	private static boolean sameCity(String a, String b) {
		return a.trim().replaceFirst("^0+", "").equals(b.trim().replaceFirst("^0+", ""));
	}

	private static <T> List<T> page(List<T> list, int start, int count) {
		start = Math.max(0, Math.min(start, list.size()));
		return list.subList(start, Math.max(start, Math.min(list.size(), start + Math.max(0, count))));
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
