package com.quavevex.LoadImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

/**
 * Loads big pictures for the gallery.
 */
public class HttpClient {

	/**
	 * On a worker thread, reads the picture of url from the SD cache (path_image, type 0 name) or
	 * downloads and caches it, then sends what=1, arg1=position, obj=Bitmap (null on failure).
	 */
	public static void getOriginalPic(final String url, final int position, final Handler h) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				try {
					if (FileUtils.isPictrueFileExist(url, MyConstants.path_image, 0)) {
						bmp = BitmapFactory.decodeFile(MyConstants.path_image + MyMethods.getPictrueName(url, 0));
					}
					if (bmp == null && url != null && url.length() > 0) {
						bmp = ImageUtil.getBitmapFromUrl(url);
						if (bmp != null)
							new FileUtils().writeCacheInSDcard(bmp, url, MyConstants.path_image, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				h.obtainMessage(1, position, 0, bmp).sendToTarget();
			}
		}).start();
	}
}
