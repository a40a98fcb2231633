/*
 * Loads bitmaps by URL through three tiers: a map of weak references in memory, a file cached
 * under MyConstants.path_image, and a download on a new thread that writes the file and hands the
 * bitmap back through a Handler. loadBitmap returns a bitmap at once when either of the first two
 * tiers succeeds. Otherwise it returns null and later passes the result to the ImageCallback3 on
 * the thread that called it. The weak-reference map is shared by every public method, so once
 * clearBitmap or removeBitmap recycles a bitmap, it is unusable for every holder.
 */
package com.quavevex.LoadImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * ClassName:AsyncImageLoading
 * 功能描述：异步加载图片
 * 
 */
public class AsyncImageLoading {

	/**
	 * lock_ReadSD guards the SD decode and lock_Loadingimage lets only one download thread of this
	 * instance run at a time. lock_WriteSD covers the SD write.
	 */
	private Lock lock_Loadingimage = new ReentrantLock();
	private Lock lock_LoadingSD = new ReentrantLock();
	private Lock lock_ReadSD = new ReentrantLock();
	private Lock lock_WriteSD = new ReentrantLock();
	private Thread mythreadSd;

	/**
	 * 从SD卡读和从网上加载取的队列和索引
	 */
	FileUtils fileUtils = new FileUtils();
	/**
	 * A URL is added once, before its download starts, and nothing in this class removes it, so
	 * later loadBitmap calls for that URL return null unless the memory or SD tier supplies the
	 * bitmap.
	 */
	List<String> liststring = new ArrayList<String>(); //记录从网上读取图片时的url数组，用来防止重复从网上读取的队列
	List<String> liststringSD = new ArrayList<String>(); 

	// Image WeakReference cache
	private HashMap<String, WeakReference<Bitmap>> imageCache = new HashMap<String, WeakReference<Bitmap>>();

	/**
	 * 回收图片
	 */
	public void clearBitmap() {
		Iterator<Map.Entry<String, WeakReference<Bitmap>>> iterator = imageCache.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, WeakReference<Bitmap>> entry =iterator.next();
			WeakReference<Bitmap> weakreference = entry.getValue();
			if (weakreference.get() != null && !weakreference.get().isRecycled()) {
				weakreference.get().recycle();
				MyMethods.showLog(MyConstants.TAG_RECYCLEBITMAP, entry.getKey(), 0);
			}
		}
		imageCache.clear();
		System.gc();
	}
	
	/**
	 * 回收单个图片.
	 * 
	 * @param imageUrl the image url
	 */
	public void removeBitmap(String imageUrl) {
		if (imageCache.containsKey(imageUrl)) {
			WeakReference<Bitmap> weakreference = imageCache.get(imageUrl);
			// The entry is removed only when its bitmap was live and recycled here; an entry whose
			// referent is already gone or recycled stays in the map.
			if (weakreference.get() != null && !weakreference.get().isRecycled()) {
				weakreference.get().recycle();
				imageCache.remove(imageUrl);
			}
		}
	}

	/**
	 * 根据图片url从弱引用中拿图片
	 * 
	 * @param imageUrl 图片url
	 * @return 图片Bitmap
	 */
	public Bitmap getBitmap(String imageUrl) {
		Bitmap bitmap = null;
		if (imageCache.containsKey(imageUrl)) {
			WeakReference<Bitmap> weakreference = imageCache.get(imageUrl);
			bitmap = weakreference.get();
		}
		return bitmap;
	}

	/**
	 * 添加Bitmap弱引用.
	 * @param imageUrl the image url
	 * @param bmp the bmp
	 */
	public void addBitmap(String imageUrl, Bitmap bmp) {
		imageCache.put(imageUrl, new WeakReference<Bitmap>(bmp));
	}

	/**
	 * 加载图片,先到sd卡读取，如果没有，网上读取，存到sd卡
	 * 
	 * @param imageUrl 图片url地址
	 * @param type 图片来源的类型identify
	 * @param imageCallback 图片回调
	 * @return the bitmap
	 */
	public Bitmap loadBitmap(final String imageUrl, final int type,
			final ImageCallback3 imageCallback) {
		// Created on the calling thread, so that thread needs a Looper, and handleMessage, the
		// cache write and the callback all run there. A null message.obj is passed on to the
		// callback without being cached.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				if (message.obj != null) {
					imageCache.put(imageUrl, new WeakReference<Bitmap>((Bitmap) message.obj));
				}
				imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
			}
		};

		// 1.读缓存---如果已经在缓存中拿到就直接设置Bitmap
		if (imageCache.containsKey(imageUrl)) {
			Bitmap bmp = ReadWeakReference(imageUrl);
			if (bmp != null){
				return bmp;
			}
		}
		// 2.sd卡是否存在
		if (FileUtils.isPictrueFileExist(imageUrl, MyConstants.path_image,type)) {
			try {
				lock_ReadSD.lock();
				//从sd卡中拿到图片
				Bitmap bmp = null;
				try {
					String fileName = MyMethods.getPictrueName(imageUrl, type);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
					opts.inPurgeable = true;
					opts.inInputShareable = true;
					bmp = BitmapFactory.decodeFile( MyConstants.path_image + fileName, opts);
					// Stores an entry even when decoding returned null; its weak reference then
					// yields null, so step 1 falls through on later calls.
					imageCache.put(imageUrl, new WeakReference<Bitmap>(bmp));
				} catch (OutOfMemoryError e) {
					lock_ReadSD.unlock();
					return null;
				}
				if (bmp != null){
					lock_ReadSD.unlock();
					return bmp;
				}
				lock_ReadSD.unlock();
			} catch (Throwable localThrowable) {
				// Releases the lock if decodeFile raises any other error, then rethrows; each
				// normal exit above unlocks on its own path.
				lock_ReadSD.unlock();
				throw localThrowable;
			} 

		}

		// 3.从网上下载，并且写到sd卡中
		// 先判断liststring记录从网上读取图片时的url数组队列中有没有含有当前所需要下载的图片，然后
		//假如图片不能从sd卡中读取或者当前liststring不含有所需下载的图片则开启线程取下载图片
		boolean flag = true;
		for (int i = 0; i < liststring.size(); i++) {
			if (liststring.get(i).equals(imageUrl)) {
				flag = false;
				break;
			}
		}
		
		//有的话就直接返回空
		if (!flag) {
			return null;
		} else {
			liststring.add(imageUrl);
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The lock is taken inside the thread, so downloads for this instance run one
					// after another; the finally below releases it on every exit, including the
					// early returns.
					lock_Loadingimage.lock();
				Bitmap bmp  = null;
				try {
					if (imageUrl == null){
						return;
					}
					//在网上加载图片
					bmp = ImageUtil.getBitmapFromUrl(imageUrl);
				    if(bmp == null){
						return;
					}
				    lock_WriteSD.lock();
					try {
						//存到sd卡中
						fileUtils.writeCacheInSDcard(bmp, imageUrl, MyConstants.path_image,type);
					} finally {
						lock_WriteSD.unlock();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}catch (OutOfMemoryError e) {
					e.printStackTrace();
					// Running out of memory sends no message, so the callback is never called for
					// this URL.
					return;
				}
				Message message = handler.obtainMessage(0, bmp);
				handler.sendMessage(message);
			} finally { 
				lock_Loadingimage.unlock();
			} 
			}
		}).start();
		return null;
	}
	
	/********************************其他方式*************************************************************************************/
	// 使用弱引用
	private Bitmap ReadWeakReference(String imageUrl) {
		WeakReference<Bitmap> softReference = imageCache.get(imageUrl);
		Bitmap bmp = softReference.get();
		return bmp;
	}

	// 回调接口
	public interface ImageCallback3 {
		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}
	
	/**
	 * Load bitmap image from url.
	 * 
	 * @param url the url
	 * @return the bitmap
	 */
	public Bitmap loadBitmapImageFromUrl(String url) {
		// If the URL is malformed or unreachable, the error is printed and the stream stays null,
		// so the close below is skipped.
		InputStream i = null;
		try {
			URL m = new URL(url);
			i = (InputStream)m.getContent();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bmp = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inSampleSize = 1;
		try {
			bmp = BitmapFactory.decodeStream(i, null, opts);
		} finally {
			if (i != null) {
				try {
					i.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

}
