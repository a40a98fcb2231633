/*
 * Gathers static helpers for start-up data. getProfileInfo copies stored profile, device and
 * location values from shared preferences into the static fields of MyConstants. setProfileInfo
 * saves a logged-in account, reloads those fields and writes the profile to the database. The
 * other methods build lists from fixed tables or the device address book, map small indexes to
 * city names and drawables, and fetch remark names from the server to store through IFriends.
 * MyConstants is the shared state, and user_access_token must be loaded before initRemarkNameData
 * runs.
 */
package com.quavevex.DataManage;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.quavevex.Control.IFriends;
import com.quavevex.Control.IProfile;
import com.quavevex.Control.IProfileImpl;
import com.quavevex.Model.Account;
import com.quavevex.Model.Contacts;
import com.quavevex.Model.Filter;
import com.quavevex.Model.Profile;
import com.quavevex.Model.RemarkName;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyConstantsOfFilter;
import com.quavevex.Util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class InitData {

	public final static int hot_city = 18;

	/**
	 * 初始化用户信息，保存在MyConstants常量中。
	 * 
	 * @param ac
	 */
	public static void getProfileInfo(Context ac) {
		// 版本号
		MyConstants.version = SharedPreferencesUtil.getString(ac, "version", "");
		// 手机像素
		MyConstants.screendensity = SharedPreferencesUtil.getFloat(ac, "screendensity", 2.0f);
		// 手机分辨率宽
		MyConstants.screenwidth = SharedPreferencesUtil.getInt(ac, "screenwidth", 480);
		// 手机分辨高
		MyConstants.screenheight = SharedPreferencesUtil.getInt(ac, "screenheight", 800);
		// 用户所在位置的经纬度
		MyConstants.user_city = SharedPreferencesUtil.getString(ac, "user_city", "");
		MyConstants.user_lat = SharedPreferencesUtil.getString(ac, "user_latitude", "");
		MyConstants.user_lng = SharedPreferencesUtil.getString(ac, "user_longitude", "");
		MyConstants.user_address = SharedPreferencesUtil.getString(ac, "user_address", "");
		// 用户信息
		MyConstants.user_access_token = SharedPreferencesUtil.getString(ac, "user_access_token", "");
		MyConstants.user_avatar = SharedPreferencesUtil.getString(ac, "user_avatar", "");
		MyConstants.user_avatar_big = SharedPreferencesUtil.getString(ac, "user_avatar_big", "");
		MyConstants.user_cover = SharedPreferencesUtil.getString(ac, "user_cover", "");
		MyConstants.user_id = SharedPreferencesUtil.getString(ac, "user_id", "");
		MyConstants.user_mobile = SharedPreferencesUtil.getString(ac, "user_mobile", "");
		MyConstants.user_nickname = SharedPreferencesUtil.getString(ac, "user_nickname", "");
		MyConstants.qq_nickname = SharedPreferencesUtil.getString(ac, "qq_nickname", "");
		MyConstants.weibo_nickname = SharedPreferencesUtil.getString(ac, "weibo_nickname", "");
	}

	/**
	 * Stores the account under the same keys getProfileInfo reads, so a later start-up can restore
	 * the session from preferences alone.
	 */
	public static void setProfileInfo(Context ac, Account account) {
		Profile profile = account.getprofile();
		// already_login is the only key written here that getProfileInfo does not read back.
		SharedPreferencesUtil.saveBoolean(ac, "already_login", true);
		SharedPreferencesUtil.saveString(ac, "user_id", profile.getuser_id());
		SharedPreferencesUtil.saveString(ac, "user_access_token", account.getaccess_token());
		SharedPreferencesUtil.saveString(ac, "user_avatar", profile.getuser_avatar());
		SharedPreferencesUtil.saveString(ac, "user_avatar_big", profile.getuser_avatar_big());
		SharedPreferencesUtil.saveString(ac, "user_cover", profile.getuser_cover());
		SharedPreferencesUtil.saveString(ac, "user_mobile", profile.getuser_mobile());
		SharedPreferencesUtil.saveString(ac, "user_nickname", profile.getuser_nickname());
		SharedPreferencesUtil.saveString(ac, "qq_nickname", profile.getqq_nickname());
		SharedPreferencesUtil.saveString(ac, "weibo_nickname", profile.getweibo_nickname());

		// Must run after the saves, because getProfileInfo refills MyConstants from storage, not
		// from the account object; version, screen and location values are reloaded unchanged.
		getProfileInfo(ac);

		IProfile iprofile = new IProfileImpl(ac);
		iprofile.updateProfileInfoIntoDataBase(profile, profile.getuser_id());
	}

	/**
	 * 按序号获得热门城市名
	 * 
	 * @param i
	 * @return
	 */
	public static String getHotCity(int i) {
		// Indexes 0 to 34 each map to one city name; any other index, including a negative one,
		// falls back to the same name as index 2.
		String hotCity = "";
		switch (i) {
		case 0:
			hotCity = "北京";
			break;
		case 1:
			hotCity = "上海";
			break;
		case 2:
			hotCity = "广州";
			break;
		case 3:
			hotCity = "深圳";
			break;
		case 4:
			hotCity = "武汉";
			break;
		case 5:
			hotCity = "南京";
			break;
		case 6:
			hotCity = "西安";
			break;
		case 7:
			hotCity = "成都";
			break;
		case 8:
			hotCity = "郑州";
			break;
		case 9:
			hotCity = "杭州";
			break;
		case 10:
			hotCity = "东莞";
			break;
		case 11:
			hotCity = "重庆";
			break;
		case 12:
			hotCity = "长沙";
			break;
		case 13:
			hotCity = "天津";
			break;
		case 14:
			hotCity = "苏州";
			break;
		case 15:
			hotCity = "沈阳";
			break;
		case 16:
			hotCity = "福州";
			break;
		case 17:
			hotCity = "无锡";
			break;
		case 18:
			hotCity = "哈尔滨";
			break;
		case 19:
			hotCity = "厦门";
			break;
		case 20:
			hotCity = "石家庄";
			break;
		case 21:
			hotCity = "合肥";
			break;
		case 22:
			hotCity = "南昌";
			break;
		case 23:
			hotCity = "济南";
			break;
		case 24:
			hotCity = "佛山";
			break;
		case 25:
			hotCity = "大连";
			break;
		case 26:
			hotCity = "常州";
			break;
		case 27:
			hotCity = "太原";
			break;
		case 28:
			hotCity = "青岛";
			break;
		case 29:
			hotCity = "南宁";
			break;
		case 30:
			hotCity = "长春";
			break;
		case 31:
			hotCity = "昆明";
			break;
		case 32:
			hotCity = "兰州";
			break;
		case 33:
			hotCity = "宁波";
			break;
		case 34:
			hotCity = "汕头";
			break;
		default:
			hotCity = "广州";
			break;
		}
		return hotCity;
	}

	/**
	 * 获取通讯录列表
	 * 
	 * @param ac
	 * @return
	 */
	public static List<Contacts> getContactsList(Activity ac) {

		List<Contacts> contacts_list = new ArrayList<Contacts>();

		// Keyed by phone number, so a number stored under several contacts keeps only the name of
		// the contact read last, and the result holds one entry per distinct number.
		Map<String, String> map = new HashMap<String, String>();

		try {

			// Queries every contact with all columns; an exception anywhere before the final loop
			// leaves the returned list empty.
			Cursor cur = ac.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

			if (cur.moveToFirst()) {
				// Looked up once outside the loop, since the column positions are the same for
				// every row.
				int idColumn = cur.getColumnIndex(ContactsContract.Contacts._ID);
				int displayNameColumn = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				do {
					// Get the field values
					String contactId = cur.getString(idColumn);
					String disPlayName = cur.getString(displayNameColumn);
					int hasPhoneNumber = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

					if (hasPhoneNumber > 0) {
						// Selects this contact's phone rows by concatenating its id into the
						// selection clause.
						Cursor phones = ac.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
						if (phones.moveToFirst()) {
							do {
								// In the phone table, data1 holds the number itself.
								String phoneNumber = phones.getString(phones.getColumnIndex("data1"));
								map.put(phoneNumber, disPlayName);
							} while (phones.moveToNext());
						}
						phones.close();
					}
				} while (cur.moveToNext());
			}
			cur.close();

			// The list order follows HashMap iteration, not the order of the address book.
			Set<Map.Entry<String, String>> set = map.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				Contacts contact = new Contacts();
				contact.setuser_nickname(entry.getValue());
				contact.setcontact_mobile(entry.getKey());
				contacts_list.add(contact);
			}

		} catch (Exception e) {
			// The error is only printed; the caller still receives the list as built so far.
			e.printStackTrace();
		}
		return contacts_list;
	}

	public static List<Filter> initFilterData() {
		// count must match the length of the four parallel lists below, which are read by the same
		// index; a larger value throws IndexOutOfBoundsException.
		int count = 7;// 需要显示滤镜的个数
		List<String> list_filter_name = new ArrayList<String>();
		list_filter_name.add("原图");
		list_filter_name.add("lomo");
		list_filter_name.add("黑白");
		list_filter_name.add("哥特");
		list_filter_name.add("清宁");
		list_filter_name.add("蓝调");
		list_filter_name.add("梦幻");
		List<Integer> list_filter_normal = new ArrayList<Integer>();
		list_filter_normal.add(R.drawable.yuantu);
		list_filter_normal.add(R.drawable.lomo);
		list_filter_normal.add(R.drawable.heibai);
		list_filter_normal.add(R.drawable.gete);
		list_filter_normal.add(R.drawable.qingning);
		list_filter_normal.add(R.drawable.liandiao);
		list_filter_normal.add(R.drawable.menhuan);
		
		List<Integer> list_filter_slect = new ArrayList<Integer>();
		list_filter_slect.add(R.drawable.yuantuselect);
		list_filter_slect.add(R.drawable.lomoselect);
		list_filter_slect.add(R.drawable.heibaiselect);
		list_filter_slect.add(R.drawable.geteselect);
		list_filter_slect.add(R.drawable.qingningselect);
		list_filter_slect.add(R.drawable.liandiaoselect);
		list_filter_slect.add(R.drawable.menhuanselect);
		
		List<float[]> list_filter_color = new ArrayList<float[]>();
		list_filter_color.add(MyConstantsOfFilter.FILTER_LOMO);
		list_filter_color.add(MyConstantsOfFilter.FILTER_LOMO);
		list_filter_color.add(MyConstantsOfFilter.FILTER_HEIBAI);
		list_filter_color.add(MyConstantsOfFilter.FILTER_GETE);
		list_filter_color.add(MyConstantsOfFilter.FILTER_QINGNING);
		list_filter_color.add(MyConstantsOfFilter.FILTER_LANDIAO);
		list_filter_color.add(MyConstantsOfFilter.FILTER_MENGHUANG);
		
		List<Filter> list_filter = new ArrayList<Filter>();
		
		// Example: i = 1 pairs the second name with R.drawable.lomo, R.drawable.lomoselect and
		// FILTER_LOMO.
		for (int i = 0; i < count; i++) {
			Filter filter = new Filter();
			filter.setname(list_filter_name.get(i));
			filter.setfilter_id((list_filter_normal.get(i)));
			filter.setfilter_select_id(list_filter_slect.get(i));
			filter.setfilter_color(list_filter_color.get(i));
			list_filter.add(filter);
		}

		return list_filter;
	}

	/**
	 * 获得兴趣标签图片
	 * 
	 * @param label_index
	 * @return
	 */
	public static int getInterestLabel(int label_index) {
		int resId = R.drawable.interest_label01;
		// The modulo wraps larger indexes back to the start: 18 gives interest_label01 and 25
		// gives interest_label08. A negative index leaves a negative remainder, matches no case
		// and keeps the default.
		switch (label_index % 18) {
		case 0:
			resId = R.drawable.interest_label01;
			break;
		case 1:
			resId = R.drawable.interest_label02;
			break;
		case 2:
			resId = R.drawable.interest_label03;
			break;
		case 3:
			resId = R.drawable.interest_label04;
			break;
		case 4:
			resId = R.drawable.interest_label05;
			break;
		case 5:
			resId = R.drawable.interest_label06;
			break;
		case 6:
			resId = R.drawable.interest_label07;
			break;
		case 7:
			resId = R.drawable.interest_label08;
			break;
		case 8:
			resId = R.drawable.interest_label09;
			break;
		case 9:
			resId = R.drawable.interest_label10;
			break;
		case 10:
			resId = R.drawable.interest_label11;
			break;
		case 11:
			resId = R.drawable.interest_label12;
			break;
		case 12:
			resId = R.drawable.interest_label13;
			break;
		case 13:
			resId = R.drawable.interest_label14;
			break;
		case 14:
			resId = R.drawable.interest_label15;
			break;
		case 15:
			resId = R.drawable.interest_label16;
			break;
		case 16:
			resId = R.drawable.interest_label17;
			break;
		case 17:
			resId = R.drawable.interest_label18;
			break;
		}
		return resId;
	}

	/**
	 * 获得默认小头像
	 * 
	 * @param avatar_index
	 * @return
	 */
	public static int getInterestSmallAvatar(int avatar_index) {
		int resId = R.drawable.interest_small01;

		// There is no modulo here, unlike getInterestLabel: an index outside 0 to 17 keeps the
		// default interest_small01.
		switch (avatar_index) {
		case 0:
			resId = R.drawable.interest_small01;
			break;
		case 1:
			resId = R.drawable.interest_small02;
			break;
		case 2:
			resId = R.drawable.interest_small03;
			break;
		case 3:
			resId = R.drawable.interest_small04;
			break;
		case 4:
			resId = R.drawable.interest_small05;
			break;
		case 5:
			resId = R.drawable.interest_small06;
			break;
		case 6:
			resId = R.drawable.interest_small07;
			break;
		case 7:
			resId = R.drawable.interest_small08;
			break;
		case 8:
			resId = R.drawable.interest_small09;
			break;
		case 9:
			resId = R.drawable.interest_small10;
			break;
		case 10:
			resId = R.drawable.interest_small11;
			break;
		case 11:
			resId = R.drawable.interest_small12;
			break;
		case 12:
			resId = R.drawable.interest_small13;
			break;
		case 13:
			resId = R.drawable.interest_small14;
			break;
		case 14:
			resId = R.drawable.interest_small15;
			break;
		case 15:
			resId = R.drawable.interest_small16;
			break;
		case 16:
			resId = R.drawable.interest_small17;
			break;
		case 17:
			resId = R.drawable.interest_small18;
			break;
		}
		return resId;
	}

	/**
	 * 获得默认大头像
	 * 
	 * @param avatar_index
	 * @return
	 */
	public static int getInterestBigAvatar(int avatar_index) {
		int resId = R.drawable.interest_big01;

		// An index outside 0 to 17 keeps the default interest_big01.
		switch (avatar_index) {
		case 0:
			resId = R.drawable.interest_big01;
			break;
		case 1:
			resId = R.drawable.interest_big02;
			break;
		case 2:
			resId = R.drawable.interest_big03;
			break;
		case 3:
			resId = R.drawable.interest_big04;
			break;
		case 4:
			resId = R.drawable.interest_big05;
			break;
		case 5:
			resId = R.drawable.interest_big06;
			break;
		case 6:
			resId = R.drawable.interest_big07;
			break;
		case 7:
			resId = R.drawable.interest_big08;
			break;
		case 8:
			resId = R.drawable.interest_big09;
			break;
		case 9:
			resId = R.drawable.interest_big10;
			break;
		case 10:
			resId = R.drawable.interest_big11;
			break;
		case 11:
			resId = R.drawable.interest_big12;
			break;
		case 12:
			resId = R.drawable.interest_big13;
			break;
		case 13:
			resId = R.drawable.interest_big14;
			break;
		case 14:
			resId = R.drawable.interest_big15;
			break;
		case 15:
			resId = R.drawable.interest_big16;
			break;
		case 16:
			resId = R.drawable.interest_big17;
			break;
		case 17:
			resId = R.drawable.interest_big18;
			break;
		}

		return resId;
	}

	/**
	 * 获得我的二维码里的背景
	 * 
	 * @param card_id
	 * @return
	 */
	public static int getMyCardBg(int card_id) {
		int resId = R.drawable.ewm_01;
		// Indexes 0 to 4 choose ewm_01 to ewm_05; any other value keeps ewm_01.
		switch (card_id) {
		case 0:
			resId = R.drawable.ewm_01;
			break;
		case 1:
			resId = R.drawable.ewm_02;
			break;
		case 2:
			resId = R.drawable.ewm_03;
			break;
		case 3:
			resId = R.drawable.ewm_04;
			break;
		case 4:
			resId = R.drawable.ewm_05;
			break;
		}
		return resId;
	}

	
	
	/**
	 * 获取备注名称数据
	 * 
	 * @param ifriends
	 */
	public static void initRemarkNameData(final IFriends ifriends) {
		UICallBackDao uiCallBackDao = new UICallBackDao() {

			@Override
			public void callBack(JSONObject jsonObject, long code) {
				List<RemarkName> remarkName_tempList;
				try {
					// Success is an error.no of "0"; optJSONObject gives null when the error
					// object is absent, and the exception this causes on the next call is caught
					// below.
					String error_no = jsonObject.optJSONObject("error").optString("no");
					if (error_no.equals("0")) {// 获取数据成功
						remarkName_tempList = ResponseDataByJson.respondgetRemarkName(jsonObject);
						// Each remark name is written into the database by user id; callers see
						// the result only through the stored data.
						for (RemarkName object : remarkName_tempList) {
							ifriends.updateRemarkNameInfoIntoDataBase(object.getuser_aliases(), object.getuser_id());
						}
					} else {
						// Any other error number ends the callback without touching the database.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		};
		// Sends the token held in MyConstants, so getProfileInfo or setProfileInfo must have
		// loaded it first; the database writes happen only when IFriends invokes the callback.
		ifriends.getRemarkName(MyConstants.user_access_token, uiCallBackDao);
	}
}
