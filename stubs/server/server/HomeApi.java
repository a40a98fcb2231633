package server;

import static server.StubServer.*;

import com.quavevex.Util.MyConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/** The server stand-in's endpoints for bubbles (letters) and the sticker store. */
public final class HomeApi {

	static final String E_LETTER = "10501", E_NOT_OWN = "10502", E_GEO = "10503", LIVE = "10";
	// "nearby" letters lie within this many metres of the picker
	static final double NEAR = 5000;
	static final int PAGE = 4, STICKERS = 8;
	// when the packs the store opens with were added
	static final String ADDED = "1420041600000";

	/** A thrown letter; picked holds the users who have picked it. */
	static final class Letter {
		String id, author, uuid, text, image, life;
		long time;
		Double lng, lat;
		boolean destroyed;
		final Set<String> picked = new HashSet<String>();
	}

	static final Map<String, Letter> letters = new LinkedHashMap<String, Letter>();
	// the store's packs: id, title, price, profile, when it was added in ms (id N has code N_tt; 3 is built
	// into the app, 6 is the GIF pack)
	static final List<String[]> PACKS = new ArrayList<String[]>(List.of(new String[][] {{"3", "呼噜娃娃", "0.00", "随应用安装的默认贴图", ADDED},
			{"6", "动起来", "0.00", "会动的表情", ADDED}, {"7", "小熊日常", "0.00", "小熊的一天", ADDED}, {"8", "猫咪", "0.00", "喵星人来了", ADDED},
			{"9", "节日快乐", "3.00", "节日问候", ADDED}, {"10", "上班族", "6.00", "打工人的表情", ADDED}}));
	static final Map<String, Integer> downloads = new LinkedHashMap<String, Integer>();
	private static final Random RANDOM = new Random();

	static void routes() {
		route(MyConstants.LETTERPICK, HomeApi::pick);
		route(MyConstants.LETTERDISCARD, HomeApi::discard);
		route(MyConstants.LETTERGET, r -> { Letter l = own(r); return obj("user_id", l.author, "letter_status", LIVE, "letter_id", l.id,
				"letter_image", l.image, "letter_life", l.life, "letter_sound", "", "letter_text", l.text, "letter_time", str(l.time)); });
		route(MyConstants.LETTERDESTORY, r -> { own(r).destroyed = true; return ""; });
		route(MyConstants.STORECATEGORY, r -> { r.user(); return new JSONArray().put(obj("category_id", "1", "category_name", "贴图")); });
		route(MyConstants.STOREPRODUCT, HomeApi::products);
		route(MyConstants.STOREGET, r -> { r.user(); String[] p = pack(r.need("product_id")); JSONArray list = new JSONArray();
			for (int i = 1; i <= STICKERS; i++) list.put(sticker(p[0], i).replaceAll("_$", ""));
			return product(p).put("zip", BASE + "/store/" + p[0] + "/" + p[0] + ".zip").put("list", list); });
		route(MyConstants.STOREDOWNLOADS, r -> { r.user(); String[] p = pack(r.need("product_id")); downloads.merge(p[0], 1, Integer::sum); return product(p); });
		try {
			for (String[] p : PACKS) packFiles(p[0]);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- Letters ----

	/** A random live letter of another user that fits gender, distance and age and that this user has not picked. */
	static Object pick(Req r) {
		User u = r.user();
		String gender = r.p("gender").trim(), time = r.p("time").trim();
		boolean near = r.has("geo_lng") || r.has("geo_lat");
		double lng = near ? coord(r.p("geo_lng")) : 0, lat = near ? coord(r.p("geo_lat")) : 0;
		long since = 0;
		if (!time.isEmpty()) {
			if (!time.matches("\\d{1,3}")) throw new Fail(E_PARAM, "时间范围无效");
			since = now() - Long.parseLong(time) * 86400;
		}
		List<Letter> fit = new ArrayList<Letter>();
		for (Letter l : letters.values()) {
			User a = users.get(l.author);
			if (l.destroyed || l.author.equals(u.id) || l.picked.contains(u.id) || l.time < since) continue;
			if (!gender.isEmpty() && !gender.equals(a.p("user_gender"))) continue;
			if (near && (l.lat == null || metres(lat, lng, l.lat, l.lng) > NEAR)) continue;
			fit.add(l);
		}
		if (fit.isEmpty()) return "";
		Letter l = fit.get(RANDOM.nextInt(fit.size()));
		l.picked.add(u.id);
		User a = users.get(l.author);
		String distance = "";
		if (near && l.lat != null) {
			double m = metres(lat, lng, l.lat, l.lng);
			distance = m < 1000 ? Math.max(100, (long) Math.ceil(m / 100) * 100) + "米" : (long) Math.ceil(m / 1000) + "公里";
		}
		return obj("by_user_id", l.author, "to_user_id", u.id, "pick_status", LIVE, "pick_time", str(now()),
				"letter", obj("user_avatar", a.p("user_avatar"), "user_nickname", a.p("user_nickname"), "letter_id", l.id,
						"letter_image", l.image, "letter_life", l.life, "distance", distance, "letter_sound", "",
						"letter_text", l.text, "letter_time", str(l.time)));
	}

	/** Stores a text letter, or a picture letter (file part image); the same uuid gives the same letter. */
	static Object discard(Req r) throws IOException {
		User u = r.user();
		String life = r.need("life"), uuid = r.p("uuid");
		if (!life.matches("\\d{1,2}") || Integer.parseInt(life) < 1 || Integer.parseInt(life) > 60) throw new Fail(E_PARAM, "生存时间无效");
		for (Letter l : letters.values()) if (!uuid.isEmpty() && uuid.equals(l.uuid) && l.author.equals(u.id)) return obj("letter_id", l.id);
		Letter l = new Letter();
		l.image = r.files.containsKey("image") ? store(r.files.get("image"), ".jpg") : "";
		l.text = l.image.isEmpty() ? r.p("text") : "";
		if (l.image.isEmpty() && l.text.isEmpty()) throw new Fail(E_PARAM, "内容不能为空");
		if (!r.p("geo_lng").isEmpty() && !r.p("geo_lat").isEmpty()) { l.lng = coord(r.p("geo_lng")); l.lat = coord(r.p("geo_lat")); }
		l.id = nextId();
		l.author = u.id;
		l.uuid = uuid;
		l.life = str(Integer.parseInt(life));
		l.time = now();
		letters.put(l.id, l);
		return obj("letter_id", l.id);
	}

	/** The caller's own live letter. */
	static Letter own(Req r) {
		User u = r.user();
		Letter l = letters.get(r.need("letter_id"));
		if (l == null || l.destroyed) throw new Fail(E_LETTER, "泡泡信已被删除");
		if (!l.author.equals(u.id)) throw new Fail(E_NOT_OWN, "这不是你的泡泡信");
		return l;
	}

	static double coord(String s) {
		double d;
		try { d = Double.parseDouble(s.trim()); } catch (NumberFormatException e) { d = Double.NaN; }
		if (!Double.isFinite(d)) throw new Fail(E_GEO, "定位失败，请稍后再试");
		return d;
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- Sticker store ----

	/** A page (1-based) of the packs of a category. */
	static Object products(Req r) {
		r.user();
		int page;
		try { page = Integer.parseInt(r.need("page")); } catch (NumberFormatException e) { throw new Fail(E_PARAM, "页码无效"); }
		JSONArray a = new JSONArray();
		if (!"1".equals(r.p("category_id")) || page < 1) return a;
		for (int i = (page - 1) * PAGE; i < Math.min(PACKS.size(), page * PAGE); i++) a.put(product(PACKS.get(i)));
		return a;
	}

	static String[] pack(String id) {
		for (String[] p : PACKS) if (p[0].equals(id)) return p;
		throw new Fail(E_NOTFOUND, "贴图不存在");
	}

	static JSONObject product(String[] p) {
		String url = BASE + "/store/" + p[0] + "/";
		return obj("category_id", "1", "is_new", p == PACKS.get(PACKS.size() - 1) ? "20" : "10", "product_downloads", str(downloads.getOrDefault(p[0], 0)),
				"product_ico", url + "ico.png", "product_id", p[0], "product_order", p[0], "product_code", p[0] + "_tt",
				"product_owner", "呼噜", "product_preview", url + "preview.png", "product_price", p[2], "product_profile", p[3],
				"product_status", LIVE, "product_thumbnail", url + "thumb.png", "product_time", str(Long.parseLong(p[4]) / 1000), "product_title", p[1],
				"product_unit", "¥");
	}

	/** Adds a pack to the store now, as its operator does; returns its id. */
	public static String addPack(String title, String price, String profile) throws IOException {
		synchronized (LOCK) {
			String id = nextId();
			packFiles(id);
			PACKS.add(new String[] {id, title, price, profile, str(System.currentTimeMillis())});
			return id;
		}
	}

	/** Whether a pack was added after this moment (ms). */
	static boolean addedAfter(long ms) {
		for (String[] p : PACKS) if (Long.parseLong(p[4]) > ms) return true;
		return false;
	}

	/** A sticker's file name in a pack's zip as the app reads it (N_tt01.png_, GIFs in pack 6). */
	static String sticker(String id, int i) {
		return String.format("%s_tt%02d.%s_", id, i, id.equals("6") ? "gif" : "png");
	}

	/** Served by GET: the pack's thumbnail, preview and icon, and its zip (stickers plus info/N.ico_ and info/Ns.ico_). */
	static void packFiles(String id) throws IOException {
		String url = "/store/" + id + "/";
		Color c = Color.getHSBColor(Integer.parseInt(id) * 0.13f, 0.6f, 0.9f);
		served.put(url + "thumb.png", image(c, 120, 120, "png"));
		served.put(url + "ico.png", image(c, 48, 48, "png"));
		served.put(url + "preview.png", image(c, 720, 360, "png"));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			for (int i = 1; i <= STICKERS; i++) {
				z.putNextEntry(new ZipEntry(sticker(id, i)));
				z.write(image(Color.getHSBColor(i * 0.11f, 0.7f, 0.8f), 120, 120, id.equals("6") ? "gif" : "png"));
			}
			z.putNextEntry(new ZipEntry("info/" + id + ".ico_"));
			z.write(image(Color.GRAY, 48, 48, "png"));
			z.putNextEntry(new ZipEntry("info/" + id + "s.ico_"));
			z.write(image(c, 48, 48, "png"));
		}
		served.put(url + id + ".zip", b.toByteArray());
	}

	/** A placeholder picture: a white disc on a coloured card. */
	static byte[] image(Color c, int w, int h, String format) throws IOException {
		BufferedImage img = new BufferedImage(w, h, format.equals("gif") ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		g.fillOval(w / 4, h / 4, w / 2, h / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}
}
