/*
 * Wraps one AsyncImageLoading instance, so views share its weak-reference cache, keyed by a URL, a
 * file path or a resource ID turned into a string. The resource and file loaders decode
 * synchronously and cache the result, while loadingImage(String, int) reads the SD copy without
 * caching. The two view-based loadingImage methods show a placeholder, tag the ImageView with the
 * URL and let the async callback find the view by that tag inside parent.
 */
package com.quavevex.LoadImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

public class ImageLoader {

    private Context mContext;

	private AsyncImageLoading asyncImageLoader;

	/**
	 * Overwritten by each view-based loadingImage call with the bitmap that loadBitmap returned at
	 * once, or with null.
	 */
	private Bitmap bmp;

	public ImageLoader(Context context) {
		mContext = context;
		asyncImageLoader = new AsyncImageLoading();
	}
	
	public void clearBitmap() {
		asyncImageLoader.clearBitmap();
	}
	/**
	 * 回收图片
	 */
	public void removeBitmap(String imageUrl) {
		asyncImageLoader.removeBitmap(imageUrl);
	}
	
	//从资源里读取图片
	public void loadBitmap(int resid,ImageView image) {
		// The resource ID doubles as the cache key: ID 42 is stored under the string "42", in the
		// same map as URL keys.
		Bitmap bitmap = getBitmap(String.valueOf(resid));
		if (bitmap == null) {
			Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), resid);
			addBitmap(String.valueOf(resid), bmp);
			image.setImageBitmap(bmp);
		}else{
			image.setImageBitmap(bitmap);
		}
	}
	
	//从文件里读取图片
	public void loadingImageSD(String imageUrl,ImageView image) {
		Bitmap bitmap = getBitmap(imageUrl);
		if (bitmap == null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ALPHA_8;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			Bitmap bmp = BitmapFactory.decodeFile(imageUrl, opts);
			addBitmap(imageUrl, bmp);
			image.setImageBitmap(bmp);
		}else{
			image.setImageBitmap(bitmap);
		}
	}

	public static void setImageView(ImageView image, ImageLoader imageloader,Context content,int resid) {
		// Decodes every time and replaces any cached entry under the same key, unlike
		// loadBitmap(int, ImageView).
		Bitmap bmp = BitmapFactory.decodeResource(content.getResources(), resid);
		imageloader.addBitmap(String.valueOf(resid), bmp);
		image.setImageBitmap(bmp);
	}
	
	/**
	 * 根据图片url从弱引用中拿图片
	 */
	public Bitmap getBitmap(String imageUrl) {
		return asyncImageLoader.getBitmap(imageUrl);
	}
	
	/**
	 * 保存缓存
	 */
	public void addBitmap(String imageUrl, Bitmap bmp) {
		asyncImageLoader.addBitmap(imageUrl, bmp);
	}
	
	/**
	 * 加载图片
	 */
	public Bitmap loadingImage(String imageUrl ,int type) {
		//先从SD file 中读取，有图片就直接返回，没有返回为空异步加载
		Bitmap bmp = null;
		// Decodes with RGB_565 instead of the ALPHA_8 used by the cached paths, and does not add
		// the result to the cache; any exception yields null.
		if (FileUtils.isPictrueFileExist(imageUrl, MyConstants.path_image,type)) {
			try {
				String fileName = MyMethods.getPictrueName(imageUrl, type);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				bmp = BitmapFactory.decodeFile( MyConstants.path_image + fileName, opts);
			} catch (Exception e) {
			}
		} 
		return bmp;
	}

	/**
	 * 加载图片
	 */
	public void loadingImage(final View parent,final ImageView image, String imageUrl,final int type,int defaultimage) {
		try {
			// Every case sets the same placeholder, so type only affects how the loaded bitmap is
			// shaped below.
			switch (type) {
			case 1:
				 image.setImageResource(defaultimage);
				 break;
			case 3:
				 image.setImageResource(defaultimage);
				 break;
			default:
				image.setImageResource(defaultimage);
				break;
			}
			// The tag lets the callback find this view later; if the view has since been tagged
			// with another URL, findViewWithTag misses it and the late result is dropped.
			image.setTag(imageUrl);
			bmp = asyncImageLoader.loadBitmap(imageUrl, type, new AsyncImageLoading.ImageCallback3() {
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) parent.findViewWithTag(imageUrl);
					// Type 1 gets corner radius 15, type 3 radius 8 and type 4 getRoundedBitmap;
					// any other type is shown unchanged.
					switch (type) {
					case 1:
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(ImageUtil.toRoundCorner(imageDrawable, 15));
						}
						break;
					case 3:
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(ImageUtil.toRoundCorner(imageDrawable, 8));
						}
						break;
					case 4:
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(ImageUtil.getRoundedBitmap(imageDrawable));
						}
						break;
					default:
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(imageDrawable);
						}
						break;
					}
				}
			});
			//先从缓存中读取
			switch (type) {
			case 1:
				if (bmp != null) {
					 image.setImageBitmap(ImageUtil.toRoundCorner(bmp, 15));
				}
			 break;
			case 3:
				if (bmp != null) {
					image.setImageBitmap(ImageUtil.toRoundCorner(bmp, 8));
				}
			 break;
			case 4:
				if (bmp != null) {
					image.setImageBitmap(ImageUtil.getRoundedBitmap(bmp));
				}
			 break;
			default:
				if (bmp != null) {
					image.setImageBitmap(bmp);
				}
				break;
			}
		}catch (Exception e) {
			e.printStackTrace();
        }catch (OutOfMemoryError e) {
        	e.printStackTrace();
        }
	}

	public void loadingImage(final View parent,final ImageView image, String imageUrl,String defaulturl,int defaultimage) {
		try {
				 // The placeholder is the SD copy of defaulturl if one decodes, with defaultimage
				 // as the fallback; the real image is requested with type 0 and shown without
				 // shaping.
				 Bitmap defaultbmp = loadingImage(defaulturl,0);
				 if (defaultbmp != null) {
					image.setImageBitmap(defaultbmp); 
				 }else{
					 image.setImageResource(defaultimage);  
				 }
			image.setTag(imageUrl);
			bmp = asyncImageLoader.loadBitmap(imageUrl, 0, new AsyncImageLoading.ImageCallback3() {
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) parent.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setImageBitmap(imageDrawable);
					}
				}
			});
			//先从缓存中读取
			if (bmp != null) {
				image.setImageBitmap(bmp);
			}
		}catch (Exception e) {
			e.printStackTrace();
        }catch (OutOfMemoryError e) {
        	e.printStackTrace();
        }
	}

}
