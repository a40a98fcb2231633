/*
 * Checks, under Robolectric, the rules that the app's helpers and parsers keep on their own:
 * phone-number checks, coordinate correction, version comparison, chat-date labels, remark names,
 * error and log-in parsing, and multipart encoding. Each test calls MyMethods, ResponseDataByJson,
 * IFriendsImpl or RequestDatabyMultipartEntity directly, with no screens and no StubServer, and
 * the only shared state is the application context.
 */
package com.quavevex;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.quavevex.Control.IFriendsImpl;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.Account;
import com.quavevex.Model.MyError;
import com.quavevex.Util.MyMethods;

/** The rules that the jobs rest on, through the app's own helpers and parsers. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * The Robolectric application, whose manifest supplies the installed version that
	 * checkNewVersion compares against, and which IFriendsImpl is built on.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void phoneNumbersFollowTheMobilePrefixes() {
		// Eleven digits with the 138 or 189 prefix pass; the 148 prefix fails, as do ten digits
		// and a letter in the last place.
		assertTrue(MyMethods.checkPhone("13800138000"));
		assertTrue(MyMethods.checkPhone("18912345678"));
		assertFalse(MyMethods.checkPhone("14800138000"));
		assertFalse(MyMethods.checkPhone("1380013800"));
		assertFalse(MyMethods.checkPhone("1380013800a"));
	}

	@Test
	public void coordinatesLoseTheMapOffsetAndBadOnesGiveNothing() {
		// The correction subtracts a fixed offset: 23.129163 gives 23.123163 (0.006 less) and
		// 113.264435 gives 113.257935 (0.0065 less); text that is not a number gives the empty
		// string.
		assertEquals("23.123163", MyMethods.getLatitude("23.129163"));
		assertEquals("113.257935", MyMethods.getLongitude("113.264435"));
		assertEquals("", MyMethods.getLatitude("north"));
	}

	@Test
	public void onlyALargerServerVersionIsNew() {
		// the manifest's versionName is 1.0.0
		assertEquals(1, MyMethods.checkNewVersion(context, "1.0.1"));
		// Equal, older and non-numeric server versions all give 0, so only a strictly larger
		// version reports an update.
		assertEquals(0, MyMethods.checkNewVersion(context, "1.0.0"));
		assertEquals(0, MyMethods.checkNewVersion(context, "0.9.9"));
		assertEquals(0, MyMethods.checkNewVersion(context, "beta"));
	}

	@Test
	public void chatDatesAreRelativeWithinTheSameMonthOfTheSameYear() {
		// c is pinned to the 15th at 09:05 of the current month and is only used at the end, after
		// it is moved two months back.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 15);
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 5);
		long now = System.currentTimeMillis() / 1000;
		// A timestamp of now, in seconds as the helper takes them, gets the today label.
		assertTrue(MyMethods.getChatRoomDate(now).startsWith("今天"));
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		String label = MyMethods.getChatRoomDate(yesterday.getTimeInMillis() / 1000);
		// On the first of a month, yesterday falls in the previous month and gets a month-and-day
		// date instead of the yesterday label; the branch keeps the test right on any day it runs.
		if (yesterday.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
			assertTrue(label, label.startsWith("昨天"));
		} else {
			assertTrue(label, label.contains("月"));
		}
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		// A time one year back never gets the today label, even though its month and day match.
		assertFalse(MyMethods.getChatRoomDate(lastYear.getTimeInMillis() / 1000).startsWith("今天"));
		c.add(Calendar.MONTH, -2);
		// Calendar.MONTH counts from 0, hence the +1: run in May, c moves to March 15th and the
		// expected label is 03月15日 09:05.
		assertEquals(String.format("%02d月15日 09:05", c.get(Calendar.MONTH) + 1), MyMethods.getChatRoomDate(c.getTimeInMillis() / 1000));
	}

	@Test
	public void aRemarkNameReplacesTheNickname() {
		IFriendsImpl friends = new IFriendsImpl(context);
		// With no stored remark, the nickname passed in comes back unchanged.
		assertEquals("小明", MyMethods.getFriendsNickname("小明", "10002", friends));
		friends.updateRemarkNameInfoIntoDataBase("老同学", "10002");
		assertEquals("老同学", MyMethods.getFriendsNickname("小明", "10002", friends));
	}

	@Test
	public void errorNumbersMustBeNumeric() throws Exception {
		// The error number arrives as a JSON string and is parsed into an int; a missing no field
		// makes the parser return null rather than an error object.
		MyError ok = ResponseDataByJson.respondgetErrorInfo(new JSONObject("{\"error\":{\"no\":\"0\",\"msg\":\"\"}}"));
		assertEquals(0, ok.getnumber());
		MyError refused = ResponseDataByJson.respondgetErrorInfo(new JSONObject("{\"error\":{\"no\":\"10201\",\"msg\":\"账号或密码错误\"}}"));
		assertEquals(10201, refused.getnumber());
		assertEquals("账号或密码错误", refused.getinfo());
		assertNull(ResponseDataByJson.respondgetErrorInfo(new JSONObject("{\"error\":{\"msg\":\"x\"}}")));
	}

	@Test
	public void aLogInAnswerGivesTheTokenAndTheProfile() throws Exception {
		Account account = ResponseDataByJson.respondLogin(new JSONObject("{\"error\":{\"no\":\"0\",\"msg\":\"\"},\"data\":{"
				+ "\"access_token\":\"t1\",\"user_id\":\"10001\",\"profile\":{\"user_id\":\"10001\",\"user_nickname\":\"阿呼\","
				+ "\"user_avatar\":\"http://localhost:8080/files/a.jpg\",\"user_gender\":\"male\",\"user_time\":\"1700000000\"}}}"));
		assertEquals("t1", account.getaccess_token());
		assertEquals("阿呼", account.getprofile().getuser_nickname());
		// The big avatar URL is derived by putting .b before the file extension, so a.jpg becomes
		// a.b.jpg.
		assertEquals("http://localhost:8080/files/a.b.jpg", account.getprofile().getuser_avatar_big());
	}

	@Test
	public void chineseTextReachesTheMultipartBodyIntact() throws Exception {
		// Writing the entity out and decoding it as UTF-8 shows that the Chinese value was encoded
		// in a charset that keeps it.
		MultipartEntity entity = RequestDatabyMultipartEntity.requestData(Arrays.asList("city"), Arrays.asList("广州"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		entity.writeTo(out);
		assertTrue(out.toString("UTF-8").contains("广州"));
	}
}
