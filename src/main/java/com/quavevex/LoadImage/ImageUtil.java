/*
 * Turns a URL into a decoded Bitmap over HttpURLConnection, and reshapes bitmaps by masking. Each
 * shaping method paints an opaque shape onto a new transparent ARGB_8888 bitmap, then draws the
 * source with SRC_IN, so only the pixels inside the shape remain. HttpClient calls the download
 * from its worker thread.
 */
package com.quavevex.LoadImage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Picture download and shaping (rounded corners, circles).
 */
public class ImageUtil {

	/** Downloads and decodes a picture; blocks, so call it off the UI thread. Null on failure. */
	public static Bitmap getBitmapFromUrl(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			conn.connect();
			// Any status other than 200 returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			in = conn.getInputStream();
			// decodeStream also yields null when the bytes are not a picture, so the caller sees
			// one null for every kind of failure.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
			if (conn != null)
				conn.disconnect();
		}
	}

	/** A copy of the bitmap with corners rounded by the given radius in pixels. */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// A null or recycled input comes back as the same object, not a copy.
		if (bitmap == null || bitmap.isRecycled())
			return bitmap;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, w, h);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was already painted, so the
		// corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** The largest centred circle of the bitmap, on a transparent square. */
	public static Bitmap getRoundedBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled())
			return bitmap;
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int size = Math.min(w, h);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Takes a centred square crop: for a 200x100 bitmap, size is 100 and src is
		// (50,0,150,100), drawn 1:1 into the output.
		Rect src = new Rect((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
		canvas.drawBitmap(bitmap, src, new Rect(0, 0, size, size), paint);
		return output;
	}
}
