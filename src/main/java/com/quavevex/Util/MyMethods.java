/*
 * Static helpers for an Android app: on-screen feedback and the soft keyboard, device and network
 * queries, string work that turns URLs into local file names or pulls out query values, input
 * checks, unit and character conversion, pinyin lookup, chat date labels, and analytics calls that
 * honour a user switch. The class has no fields. The only state its methods share lives in
 * SharedPreferencesUtil, under keys such as "screenwidth", "user_weather_city", "user_city" and
 * "isopenyoumeng". Many methods catch their own exceptions, print the stack trace and return a
 * fallback such as null, "", 0 or false, so callers must check for those values rather than expect
 * an exception.
 */
package com.quavevex.Util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.Control.IFriends;
import com.quavevex.Model.AdObject;
import com.quavevex.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class MyMethods {
	/**
	 * 显示自定义布局的Toast，失败时返回null
	 * 
	 * @param msg
	 * @param context
	 * @return
	 */
	public static Toast showMsg(String msg, Context context) {
		// The text given to makeText is never seen, because setView below swaps in the inflated
		// dialog_text layout, whose Dialog_text view shows msg. Any failure while inflating or
		// showing returns null instead of the toast.
		Toast toast = null;
		try {
			toast = Toast.makeText(context, "带文字的Toast", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);

			LayoutInflater inflate = LayoutInflater.from(context);
			View showToast = inflate.inflate(R.layout.dialog_text, null);
			TextView text_toast = (TextView) showToast
					.findViewById(R.id.Dialog_text);
			text_toast.setText(msg);
			toast.setView(showToast);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
			toast = null;
		}
		return toast;
    }

	/**
	 * The body is empty, so calls such as the one in recycleBitmap produce no output.
	 */
	public static void showLog(String tag, String text, int type) {
	}

	/**
	 * 判断网络的连接情况
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNetwork(Context context) {
		// The result is true only when an active network exists and reports itself connected. With
		// no active network, getActiveNetworkInfo yields null and the result stays false.
		boolean net=false;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net1 = conn.getActiveNetworkInfo();
		if (net1 != null && net1.isConnected()) {
			net=true;
		}
		return net;
	}

	/**
	 * 获取手机的IMEI码
	 * 
	 * @param context
	 * @return IMEI
	 */
	public static String getIMEI(Context context) {
		// getDeviceId needs the READ_PHONE_STATE permission and can return null.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 按照url 把url的文件替换掉 成为一产图片名称
	 * 
	 * @param url
	 * @return
	 */
	public static String getPictrueName(String url, int type) {
		String sanjiao;
		try {
			URL s = new URL(url);
			if (type == 2) {
				sanjiao = s.getFile()
						.replaceAll("[\\p{Punct}\\p{Space}]+", "")
						.replace("jpg_", "").replace("jpg", "").replace("png", "")
						+ ".png_";
			} else {
				sanjiao = s.getFile()
						.replaceAll("[\\p{Punct}\\p{Space}]+", "")
						.replace("jpg_", "").replace("jpg", "").replace("png", "")
						+ ".jpg_";
			}
		} catch (MalformedURLException e) {
			sanjiao = "";
			e.printStackTrace();
		}

		return sanjiao;
	}

	/**
	 * 替换掉字符串里的_
	 * 
	 * @param url
	 * @return
	 */
	public static String replaceJPG(String url) {
		// Turns the ".jpg_" suffix made by getPictrueName back into ".jpg". Every occurrence in
		// the string is replaced.
		return url.replace(".jpg_", ".jpg");
	}

	/**
	 * 返回一位二维数组 例如： 1br_tt20150704_1783822129764467665_1435993022359.amr
	 * 第一个长度 1br 第二个 1435993022359 第三个 amr
	 * 
	 * @param tietu_text
	 * @return
	 */
	public static String[] getSplitTietuName(String tietu_text) {
		// Keeps only the part after the last '/', splits it at "_tt", and then splits the
		// remainder at dots. For "d/1br_ttab_12.amr" the result is {"1br", "ab_12", "amr"}. A name
		// without "_tt", or without a dot after it, throws ArrayIndexOutOfBoundsException.
		String[] strarray = tietu_text
				.substring(tietu_text.lastIndexOf('/') + 1).split("_tt");
		String[] array = new String[3];
		array[0] = strarray[0];
		array[1] = strarray[1].split("\\.")[0];
		array[2] = strarray[1].split("\\.")[1];
		return array;
	}

	/**
	 * 根据URL返回Tietu 名称带.amr 后缀名
	 * 
	 * @param url
	 * @return
	 */
	public static String getTietuName(String url) {
		// With no '/' in url, lastIndexOf gives -1 and the whole string comes back.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static String getSoundName(String url, int filetype) {
		String sanjiao = "";
		try {
			URL s = new URL(url);
			if (filetype == 0) {
				sanjiao = s.getFile()
						.replaceAll("[\\p{Punct}\\p{Space}]+", "")
						.replace("amr", "")
						+ ".amr";
			} else if (filetype == 1) {
				sanjiao = s.getFile()
						.replaceAll("[\\p{Punct}\\p{Space}]+", "")
						.replace("mp3", "")
						+ ".mp3";
			}
		} catch (MalformedURLException e) {
			sanjiao = "";
			e.printStackTrace();
		}

		return sanjiao;
	}

	/**
	 * 获取SD卡路径
	 * 
	 * @return
	 */
	public static String getSDcardload() {

		// The path ends with a slash so a file name can be appended directly.
		String SDPATH = Environment.getExternalStorageDirectory() + "/dengdeng/image/";
		return SDPATH;
	}

	/**
	 * 验证邮箱是否合法、
	 * 
	 * @param strEmail
	 * @return
	 */
	public static boolean isEmail(String strEmail) {

		String strPattern = "\\w+@(\\w+\\.){1,3}\\w+";// 正则表达式
		Pattern p = Pattern.compile(strPattern);
		Matcher m = null;
		boolean b = false;
		if (strEmail != null) {
			m = p.matcher(strEmail);
			b = m.matches();
		}
		return b;
	}

	/**
	 * 验证手机格式
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean checkPhone(String phone) {
		Pattern p1 = null;
		Matcher m = null;
		boolean b = false;
		// Accepts exactly 11 digits starting with 13, 15 or 18, such as "13812345678". A null
		// phone throws NullPointerException at the length check.
		p1 = Pattern.compile("^(13|15|18)\\d{9}$"); // 验证手机号
		if (phone.length() != 11) {
			return b;
		} else {
			m = p1.matcher(phone);
			b = m.matches();
		}
		return b;
	}

	/**
	 * Editext输入框是否为空
	 * 
	 * @param content
	 * @return
	 */
	public static boolean checkEditText(String content) {
		String temp = content;
		// The lazy group between two \s* runs trims leading and trailing whitespace, so "  "
		// returns false and " a " returns true. A null content throws NullPointerException.
		temp = temp.replaceAll("^\\s*(.*?)\\s*$", "$1");
		if (temp.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * List 转为字符串数组
	 * 
	 * @param array
	 * @return
	 */
	public static String[] ListToString(List<String> array) {
		// Copies element by element into a new array of the same size. An empty list gives an
		// empty array.
		String string[] = new String[array.size()];
		for (int i = 0; i < array.size(); i++) {
			string[i] = array.get(i);
		}
		return string;
	}

	/**
	 * int 数组转为 List
	 * 
	 * @param arr
	 * @return
	 */
	public static List<Integer> intToList(int[] arr) {
		// Each int is boxed into a new ArrayList in array order. A null arr throws
		// NullPointerException.
		List<Integer> list = new ArrayList<Integer>();
		for (int i : arr) {
			list.add(i);
		}
		return list;
	}

	/**
	 * 字符串数组转为 List
	 * 
	 * @param arr
	 * @return
	 */
	public static List<String> intToList(String[] arr) {
		// The returned list is new, so adding to or removing from it leaves arr as it was.
		List<String> list = new ArrayList<String>();
		for (String i : arr) {
			list.add(i);
		}
		return list;
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param edit
	 * @param activity
	 */
	public static void hidekeyboard(EditText edit, Activity activity) {
		// Hides the keyboard for the window that holds edit. Errors are printed and ignored.
		try {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示软键盘
	 * 
	 * @param edit
	 * @param activity
	 */
	public static void showkeyboard(final EditText edit, final Activity activity) {
		try {
			// Waits 500 ms on a Timer thread before asking for the keyboard, then uses the window
			// token of the activity's currently focused view. If nothing has focus by then,
			// getCurrentFocus returns null and the resulting exception is caught inside run.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					try {
						InputMethodManager m = (InputMethodManager) edit
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						m.showSoftInputFromInputMethod(activity
								.getCurrentFocus().getWindowToken(),
								InputMethodManager.SHOW_FORCED);
						m.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断手机是否有简卡
	 * 
	 * @return true 有简卡 ，否则无卡
	 */
	public static boolean isSIMcard(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		boolean issimcard = false;
		// 5 is the value of TelephonyManager.SIM_STATE_READY, so only a ready SIM counts. Absent,
		// locked or unknown states give false.
		if (manager.getSimState() == 5) {
			issimcard = true;
		}
		return issimcard;
	}

	/**
	 * 转化dp为px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest integer. At density
		// 1.5, 11 dp is 16.5 and becomes 17 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 变化px 为dip
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding. At density 1.5, 17 px is 11.33, plus 0.5 is
		// 11.83, which becomes 11 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 图片变为字节数组
	 * 
	 * @param bitmap
	 * @return
	 */
	public static byte[] imageBitToByte(Bitmap bitmap) {
		// 将bitmap 转换成byte[]
		byte[] portrait = null;
		try {
			// The bitmap is PNG-encoded, and PNG is lossless, so the quality of 100 has no effect.
			// The bytes are then copied through a second stream in 1024-byte chunks, so the result
			// holds the same bytes as baos. The method returns null when an IOException occurs.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			InputStream in = new ByteArrayInputStream(baos.toByteArray());
			ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
			}
			portrait = out.toByteArray();
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return portrait;
	}

	/**
	 * 判断是不是运营商网络中的CMWAP联网方式
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isCMWAP(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo info = connManager.getActiveNetworkInfo();
			// The result is true only when the active network is not named "WIFI" and its extra
			// info equals "cmwap" exactly, case included. A null manager, network or extra info
			// gives false.
			if (info != null && !info.getTypeName().equals("WIFI")) {
				String apn = info.getExtraInfo();
				if (apn != null) {
					return apn.equals("cmwap");
				}
			}
		}
		return false;
	}

	/**
	 * 获取密度
	 * 
	 * @param ac
	 * @return
	 */
	public static float getScreenDensity(Activity ac) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills a fresh DisplayMetrics from the default display. The three screen helpers differ
		// only in which field they return.
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		return density;
	}

	/**
	 * 获得屏幕的实际宽度
	 * 
	 * @param ac
	 * @return
	 */
	public static int getScreenWidth(Activity ac) {
		DisplayMetrics dm = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}

	/**
	 * 获得屏幕实际的高度
	 * 
	 * @param ac
	 * @return
	 */
	public static int getScreenHeight(Activity ac) {
		DisplayMetrics dm = new DisplayMetrics();
		ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		return height;
	}

	/**
	 * 将汉字转换成拼音
	 * 
	 * @param src
	 * @return String
	 */
	public static String pinyin(char src) {
		if (String.valueOf(src) == null
				|| String.valueOf(src).length() == 0) {
			return "";
		}
		// Lookups give lowercase pinyin without tone marks, with ü written as v.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		String output = "";
		try {
			if (Character.toString(src).matches("[\\u4E00-\\u9FA5]+")) {
				String[] temp = PinyinHelper.toHanyuPinyinStringArray(src,
						format);
				if (temp != null && temp.length > 0) {
					output += temp[0];
				}
			} else {
				output += Character.toString(src);
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return output;
	}

	public static int getHomeWeather() {
		int home_weather = 0;
		Date date = new Date();
		int hours = date.getHours();
		// Returns 0 from 06:00 up to 17:59 and 1 otherwise, using the hour in the device's default
		// time zone. At 18:00 the result is 1.
		if (hours >= 6 && hours < 18) {
			home_weather = 0;
		} else {
			home_weather = 1;
		}
		return home_weather;
	}

	/**
	 * 获取星座
	 * 
	 * @param month
	 * @param day
	 * @return
	 */
	public static String getConstellation(int month, int day) {
		String constellation = "";
		// For each month, its two ranges meet, so any month from 1 to 12 yields a sign whatever
		// the day. For example, month 3 day 21 lands in the third branch. A month outside 1 to 12
		// returns "".
		if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
			constellation = "水瓶座";
		} else if ((month == 2 && day >= 19) || (month == 3 && day <= 20)) {
			constellation = "双鱼座";
		} else if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
			constellation = "白羊座";
		} else if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {
			constellation = "金牛座";
		} else if ((month == 5 && day >= 21) || (month == 6 && day <= 21)) {
			constellation = "双子座";
		} else if ((month == 6 && day >= 22) || (month == 7 && day <= 22)) {
			constellation = "巨蟹座";
		} else if ((month == 7 && day >= 23) || (month == 8 && day <= 22)) {
			constellation = "狮子座";
		} else if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {
			constellation = "处女座";
		} else if ((month == 9 && day >= 23) || (month == 10 && day <= 23)) {
			constellation = "天秤座";
		} else if ((month == 10 && day >= 24) || (month == 11 && day <= 22)) {
			constellation = "天蝎座";
		} else if ((month == 11 && day >= 23) || (month == 12 && day <= 21)) {
			constellation = "射手座";
		} else if ((month == 12 && day >= 22) || (month == 1 && day <= 19)) {
			constellation = "魔蝎座";
		}
		return constellation;
	}

	/**
	 * 数组转为 List
	 * 
	 * @param arr
	 * @return
	 */
	public static List<Integer> getStringArrayToList(int[] arr) {
		// Delegates to the int overload of intToList, which builds a new list.
		return intToList(arr);
	}

	public static List<String> getStringArrayToList(String[] arr) {
		// Delegates to the String overload of intToList.
		return intToList(arr);
	}

	/**
	 * 取消通知栏
	 * 
	 * @param context
	 */
	public static void CancelNotification(Context context, int id) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels the notification this app posted under id.
		mNotificationManager.cancel(id);
	}

	/**
	 * 全角转半角
	 * 
	 * @param input
	 *            String.
	 * @return 半角字符串.
	 */
	public static String ToDBC(String input) {
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Maps the ideographic space U+3000 to an ASCII space. Each character strictly between
			// U+FF00 and U+FF5F is lowered by 65248 (0xFEE0), so full-width A, U+FF21, becomes
			// U+0041 'A'. All other characters stay as they are.
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 65248);

			}
		}
		String returnString = new String(c);

		return returnString;
	}

	/**
	 * 粘贴到剪切板里
	 * 
	 * @param text
	 * @param context
	 */
	public static void copy(String text, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is trimmed before copying, and a null text throws NullPointerException. setText
		// replaces whatever the clipboard held.
		cmb.setText(text.trim());

	}

	/**
	 * 针对服务器返回的链接 分析链接位分析出 从而得到Unread的Key 值 其他的值不取
	 * 
	 * @param url_text
	 * @return
	 */
	public static String getUnreadURLData(String url_text, String key) {
		try {
			key = key + "=";
			URL url = new URL(url_text);
			String Query = url.getQuery();
			StringTokenizer fenxi = new StringTokenizer(Query, "&");
			while (fenxi.hasMoreTokens()) {
				String str = fenxi.nextToken();
				if (str.contains(key)) {
					return str.replace(key, "");
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * 讲URL 中的标识符参数等删除掉
	 * 
	 * @param url_text
	 * @return
	 */
	public static String getUnreadSplitURL(String url_text) {
		String result = "";
		try {
			URL url = new URL(url_text);
			String Query = url.getQuery();
			result = url_text.replace(Query, "").replace("?", "");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 这个图片回收机制 注意使用
	 * 
	 * @param bmp
	 */
	public static void recycleBitmap(Bitmap bmp) {
		try {
			// Recycles only a bitmap that is non-null and not yet recycled, then requests a
			// garbage collection. The bitmap must not be drawn after this call.
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
				System.gc();
				MyMethods.showLog(MyConstants.TAG_RECYCLEBITMAP, "内存回收", 0);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

	}

	/**
	 * 计算聊天室图片的显示宽高
	 * 
	 * @param mContext
	 */
	public static int[] getChatRommPicWidth(Context mContext, int width,
			int height) {
		int[] wh = new int[2];
		// Width is fixed at a third of the saved "screenwidth", and height scales with it, capped
		// at half the screen width. With 1080 saved, a 720×1440 image has scale 360/720 = 0.5 and
		// height 720, which is capped to 540, giving {360, 540}. If "screenwidth" was never saved,
		// both values come out 0.
		int sreenwidth = SharedPreferencesUtil.getInt(mContext, "screenwidth",
				0);
		int maxwidth = sreenwidth / 3;
		int maxheight = sreenwidth / 2;
		wh[0] = maxwidth;
		float scale = (float) maxwidth / (float) width;
		wh[1] = (int) ((float) height * scale);
		if (wh[1] >= maxheight)
			wh[1] = maxheight;
		return wh;
	}

	/**
	 * 得到天气查询的城市
	 */
	public static String getWeatherCity(Context mContext) {
		String weather_city = SharedPreferencesUtil.getString(mContext,
				"user_weather_city", "");
		// An empty saved weather city falls back to "user_city", which defaults to "广州". That
		// value is then saved as "user_weather_city", so later calls keep it even if "user_city"
		// changes.
		if (weather_city.equals("")) {
			weather_city = SharedPreferencesUtil.getString(mContext,
					"user_city", "广州");
			SharedPreferencesUtil.saveString(mContext, "user_weather_city",
					weather_city);
		}
		return weather_city;
	}

	/**
	 * 检查是否需要更新
	 * 
	 * @param version
	 * @return
	 */
	public static int checkNewVersion(Context mContext, String version) {
		int flag = 0;
		try {
			PackageManager manager = mContext.getPackageManager();
			// Drops the dots and compares both versions as whole integers. Installed "1.2.3"
			// becomes 123 and server "1.3.0" becomes 130, so the result is 1. The result is 0 when
			// the server number is not greater, when either string fails to parse, or when the
			// package is not found.
			int thisversion = Integer.parseInt(manager.getPackageInfo(
					mContext.getPackageName(), 0).versionName.replace(".", ""));
			int serviceversion = Integer.parseInt(version.replace(".", ""));
			if (serviceversion > thisversion) {
				flag = 1;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 字符拼音匹配
	 * 
	 * @param keyword
	 * @param textword
	 * @return
	 */
	public static boolean characterMatches(String keyword, String textword) {
		// Both strings go through PinyingUtil.hanziToPinyin, lose their spaces and are lowercased.
		// The match is then a substring test, so an empty converted keyword matches any text.
		String key = PinyingUtil.hanziToPinyin(keyword).replace(" ", "")
				.toLowerCase();
		String text = PinyingUtil.hanziToPinyin(textword).replace(" ", "")
				.toLowerCase();
		return text.contains(key);
	}

	/**
	 * 获得拼音 小写
	 * 
	 * @param textword
	 * @return
	 */
	public static String getcharacterMatchesToLowerCase(String textword) {
		// Applies the same conversion as characterMatches, in lowercase.
		return PinyingUtil.hanziToPinyin(textword).replace(" ", "")
				.toLowerCase();
	}

	public static String getcharacterMatchestoUpperCase(String textword) {
		// Applies the same conversion as characterMatches, in uppercase.
		return PinyingUtil.hanziToPinyin(textword).replace(" ", "")
				.toUpperCase();
	}

	/**
	 * 位置为 num 的整数倍时调用 System.gc()
	 * 
	 * @param position
	 */
	public static void Systemgc(int position, int num) {
		// Requests a collection when position is a multiple of num, position 0 included. A num of
		// 0 throws ArithmeticException.
		if (position % num == 0) {
			System.gc();
		}
	}

	/**
	 * 减去百度地图的经度误差
	 */
	public static String getLongitude(String lng) {
		String longitude = "";
		try {
			// Subtracts MyConstants.LNGMISTAKE and formats to six decimals in the default locale,
			// so some locales write a comma as the decimal mark. A value that does not parse
			// returns "".
			longitude = String.format("%.6f",
					(Double.parseDouble(lng) - MyConstants.LNGMISTAKE));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return longitude;
	}

	/**
	 * 减去百度地图的纬度误差
	 */
	public static String getLatitude(String lat) {
		String latitude = "";
		try {
			// Works like getLongitude, but subtracts MyConstants.LATMISTAKE.
			latitude = String.format("%.6f",
					(Double.parseDouble(lat) - MyConstants.LATMISTAKE));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return latitude;
	}

	/**
	 * 从URL里面得到Tietu 的包名
	 * 
	 * @param fileurl
	 * @return
	 */
	public static String getTietuPackagename(String fileurl) {
		String package_name = "";
		try {
			URL url = new URL(fileurl);
			// The path starts with "/", so split gives an empty first element: "/a/b/c/f.png"
			// yields {"", "a", "b", "c", "f.png"}, and index 3 is "c". A path with fewer segments
			// throws an uncaught ArrayIndexOutOfBoundsException.
			String name[] = url.getPath().split("/");
			package_name = name[3];
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return package_name;
	}

	/**
	 * 从URL中得到TieTu 目录名称
	 * 
	 * @param fileurl
	 * @return
	 */
	public static String getTietuDirectoryname(String fileurl) {
		String directory_name = "";
		try {
			URL url = new URL(fileurl);
			// Uses the same split as getTietuPackagename but takes index 2, so "/a/b/c/f.png"
			// gives "b".
			String name[] = url.getPath().split("/");
			directory_name = name[2];
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return directory_name;
	}

	/**
	 * 根据备注名称查询
	 * 
	 * @param oldname
	 * @param user_id
	 * @return
	 */
	public static String getFriendsNickname(String oldname, String user_id,
			IFriends ifriend) {
		String result = "";
		try {
			// A null remark name falls back to oldname. If the query throws, "" is returned
			// instead.
			result = ifriend.queryRemarkNameIntoDataBase(user_id);
			if (result == null) {
				result = oldname;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
  
	public static int getAdType(AdObject object) {
		int i = 0;
		try {
			if(!object.getad_link().contains("http://")){
				if(object.getad_link().equals("imhulu://user/profile")){
					i = 1;
				}else{
					i = 2;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	public static String getFromAssets(String fileName,Context context) {
		try { 
			   // Lines are joined with no separator, so line breaks are lost. If the asset cannot
			   // be opened or read, fileName itself is returned.
			   InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));   
			   BufferedReader bufReader = new BufferedReader(inputReader);
			   String line="";
			   String json_str="";
			   while((line = bufReader.readLine()) != null) 
			    json_str += line;
			   return json_str;
			  } catch (Exception e) { 
			   e.printStackTrace();
			  }
		return fileName;
	}
	/**
	 * 根据服务器的时间得到 消息的时间规则
	 * @param time(秒）
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String  getChatRoomDate(long time){
		// Both formatters use the default locale and time zone, so the labels follow the device's
		// zone.
		SimpleDateFormat fm_time = new SimpleDateFormat("HH:mm");
		SimpleDateFormat fm_date = new SimpleDateFormat("MM'月'dd'日' HH:mm");
		// time is in seconds, so it is scaled to milliseconds. Relative labels are used only when
		// the year and month of now and the message match. The day-of-month difference then picks
		// the label: 0 gives "今天", 1 "昨天", 2 "前天", and anything else the full date. For example,
		// on the 15th a message from the 13th of the same month shows as "前天HH:mm".
		Date date_chat = new Date(time*1000);
		Date date_now = new Date();
		String text = "";
		try {
				if(date_now.getYear() == date_chat.getYear() && date_now.getMonth() == date_chat.getMonth()){  //如果消息还是相对误差是一个月的就 对比消息是不是 昨日 前日的消息,还有当天的消息
					switch (date_now.getDate() - date_chat.getDate()) {
					case 0: //当天的消息
						text = "今天"+fm_time.format(date_chat);
						break;
					case 1: //昨天的消息
						text = "昨天"+fm_time.format(date_chat);
						break;
					case 2: //前天的消息
						text = "前天"+fm_time.format(date_chat);
						break;
					default:
						text = fm_date.format(date_chat);
						break;
					}
				}else{
					text = fm_date.format(date_chat);
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return text;
	}
	/**
	 * 根据时间 转化成 几月几日
	 * @param time
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getDateString(long time){
		SimpleDateFormat fm_date = new SimpleDateFormat("MM'月'dd'日'");
		// time is in seconds and is scaled to milliseconds, then shown as month and day with
		// leading zeros, such as "07月04日".
		Date date_chat = new Date(time*1000);
		String text = fm_date.format(date_chat);
		return text;
	}
	
	/*
	 *   根据用户选择是否开启友盟 
	 */
	public static void MobclickAgentonResume(Context context){
		// Each analytics wrapper reads the "isopenyoumeng" preference, which is true when never
		// saved, and forwards to MobclickAgent only while it is set. Turning the switch off makes
		// every wrapper do nothing.
		boolean isopenyoumeng = SharedPreferencesUtil.getBoolean(context,
				"isopenyoumeng", true);
		if (isopenyoumeng) {
			MobclickAgent.onResume(context);
		}
	}
	public static void MobclickAgentonPause(Context context){
		// Checks the switch again on each call, separately from MobclickAgentonResume.
		boolean isopenyoumeng = SharedPreferencesUtil.getBoolean(context,
				"isopenyoumeng", true);
		if (isopenyoumeng) {
			MobclickAgent.onPause(context);
		}
	}
	public static void MobclickAgentonsetSessionContinueMillis(int time,Context context){
		boolean isopenyoumeng = SharedPreferencesUtil.getBoolean(context,
				"isopenyoumeng", true);
		if (isopenyoumeng) {
			// Passes time to MobclickAgent unchanged.
			MobclickAgent.setSessionContinueMillis(time);
		}
	}
	public static void MobclickAgentonError(Context context){
		boolean isopenyoumeng = SharedPreferencesUtil.getBoolean(context,
				"isopenyoumeng", true);
		if (isopenyoumeng) {
			// Forwards to MobclickAgent.onError only while the switch is on.
			MobclickAgent.onError(context);
		}
	}
	public static void MobclickAgentonEvent(String event_id,Context context){
		boolean isopenyoumeng = SharedPreferencesUtil.getBoolean(context,
				"isopenyoumeng", true);
		if (isopenyoumeng) {
			// Passes event_id with the context when the switch is on.
			MobclickAgent.onEvent(context, event_id);
		}
	}
	/**
	 * 更新服务
	 */
	public static void MobclickOnlineConfig(Context context){
		boolean isopenyoumeng = SharedPreferencesUtil.getBoolean(context,
				"isopenyoumeng", true);
		if (isopenyoumeng) {
			// Runs only while the switch is on, like the other wrappers.
			MobclickAgent.updateOnlineConfig(context); // 更新服务
		}
	}
	
}
