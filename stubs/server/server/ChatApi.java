package server;

import static server.StubServer.*;

import com.quavevex.Util.MyConstants;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.json.JSONArray;

/** The server stand-in's endpoints for chat: uploads of pictures and voice, chat backgrounds. */
final class ChatApi {

	// A picture's chat size: THUMB wide, at most 1.5 times as high
	static final int THUMB = 240;
	private static JSONArray backgrounds;

	static void routes() {
		route(MyConstants.SERVICEIMAGE, ChatApi::image);
		route(MyConstants.SERVICESOUND, r -> { r.user(); return obj("sound", store(file(r, "sound"), ".amr")); });
		route(MyConstants.SERVICEBACKGROUND, r -> obj("background", backgrounds()));
	}

	static String file(Req r, String part) {
		String f = r.files.get(part);
		if (f == null || new File(f).length() == 0) throw new Fail(E_PARAM, "请上传文件");
		return f;
	}

	/** Keeps the picture as X.b.jpg and serves a small copy as X.jpg; answers the small one's URL and size. */
	static Object image(Req r) throws IOException {
		r.user();
		String f = file(r, "image");
		BufferedImage big = ImageIO.read(new File(f));
		if (big == null) throw new Fail(E_PARAM, "图片格式不正确");
		int w = THUMB, h = Math.min(THUMB * 3 / 2, Math.max(1, big.getHeight() * THUMB / big.getWidth()));
		String url = store(f, ".b.jpg").replace(".b.jpg", ".jpg");
		BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = small.createGraphics();
		g.drawImage(big, 0, 0, w, h, null);
		g.dispose();
		served.put(new URL(url).getPath(), jpeg(small));
		return obj("image", obj("image", url, "im_image_w", str(w), "im_image_h", str(h)));
	}

	/** The chat backgrounds offered: a few placeholder pictures made here, each served as X.jpg and X.b.jpg. */
	static synchronized JSONArray backgrounds() throws IOException {
		if (backgrounds == null) {
			backgrounds = new JSONArray();
			Color[][] colours = {{new Color(0xB3E5FC), new Color(0x0288D1)}, {new Color(0xFFE0B2), new Color(0xF57C00)},
					{new Color(0xC8E6C9), new Color(0x388E3C)}, {new Color(0xF8BBD0), new Color(0xC2185B)}};
			for (int i = 0; i < colours.length; i++) {
				BufferedImage img = new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setPaint(new GradientPaint(0, 0, colours[i][0], 0, 800, colours[i][1]));
				g.fillRect(0, 0, 480, 800);
				g.dispose();
				String path = "/background/bg" + (i + 1);
				byte[] b = jpeg(img);
				served.put(path + ".jpg", b);
				served.put(path + ".b.jpg", b);
				backgrounds.put(BASE + path + ".jpg");
			}
		}
		return backgrounds;
	}

	static byte[] jpeg(BufferedImage img) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
