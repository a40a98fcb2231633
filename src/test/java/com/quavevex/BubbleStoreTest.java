package com.quavevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavevex.Activity.AddFriendsActivity;
import com.quavevex.Activity.BubbleActivity;
import com.quavevex.Activity.BubbleSettingActivity;
import com.quavevex.Activity.MainActivity;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.Model.Bubble;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.host.Device;

import server.StubServer;

/** Bubbles (letters in a bottle) and the sticker store, with other users on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BubbleStoreTest {

	private static int phones;
	private Context context;
	private String userId;

	@Before
	public void setUp() throws Exception {
		context = Device.setUp();
		userId = newUser("阿泡", "male");
		InitData.setProfileInfo(context, ResponseDataByJson.respondLogin(post(MyConstants.LOGINBYACCOUNT, "mark", phone(), "password", "secret1")));
		// as LogoActivity does at start
		new FileUtils().creatSDDir();
	}

	private static String phone() {
		return String.format("1390006%04d", phones);
	}

	private static String newUser(String nick, String gender) {
		phones++;
		return StubServer.createUser(phone(), "secret1", nick, gender);
	}

	/** A stand-in answer fetched as the app would. */
	static JSONObject post(String url, String... kv) throws Exception {
		HttpPost p = new HttpPost(url);
		List<String> k = new ArrayList<String>(), v = new ArrayList<String>();
		for (int i = 0; i < kv.length; i += 2) { k.add(kv[i]); v.add(kv[i + 1]); }
		p.setEntity(RequestDatabyMultipartEntity.requestData(k, v));
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(p).getEntity(), "UTF-8"));
	}

	/** Another user throws a text letter; returns its id. */
	private static String thrown(String nick, String gender, String text) throws Exception {
		String id = newUser(nick, gender);
		return post(MyConstants.LETTERDISCARD, "access_token", StubServer.tokenOf(id), "text", text, "life", "3", "uuid", "u" + phones,
				"geo_lng", "113.257935", "geo_lat", "23.123163")
				.getJSONObject("data").getString("letter_id");
	}

	/** The bubble screen, opened from the add-friends tab. */
	private BubbleActivity bubbles() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_addfriends).performClick();
		AddFriendsActivity add = (AddFriendsActivity) main.getLocalActivityManager().getActivity("addfriends");
		add.findViewById(R.id.bubble_linearlayout).performClick();
		return Device.next(main, BubbleActivity.class);
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? Device.text(d.getWindow().getDecorView()) : "";
	}

	private static void click(Dialog d, int id) {
		d.getWindow().getDecorView().findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return Device.text(a.findViewById(id));
	}

	@Test
	public void bubbleScreenShowsStoredBubblesTheWarningOnceLocationAndTitle() throws Exception {
		SharedPreferencesUtil.saveString(context, "bubblesetting_range", BubbleSettingActivity.bubble_get_range_nearby);
		SharedPreferencesUtil.saveString(context, "bubblesetting_time", BubbleSettingActivity.bubble_get_oneday);
		SharedPreferencesUtil.saveString(context, "bubblesetting_gender", BubbleSettingActivity.bubble_get_gender_female);
		BubbleActivity b = bubbles();
		assertTrue(dialogText().contains("发送色情或不良信息的用户"));
		click(ShadowDialog.getLatestDialog(), R.id.Dialog_yes);
		assertEquals("附近泡泡信", text(b, R.id.title_text).trim());
		assertEquals("(1天内·", text(b, R.id.title_sub).trim());
		assertEquals(View.VISIBLE, b.findViewById(R.id.title_sub_gender).getVisibility());
		assertEquals("23.129163", SharedPreferencesUtil.getString(context, "user_latitude", ""));
		assertEquals(View.VISIBLE, b.findViewById(R.id.nodata_layout).getVisibility());
		// a picked bubble is kept and shown on the next visit, without the warning
		thrown("阿花", "female", "你好呀");
		b.findViewById(R.id.bubble_getbubble).performClick();
		ListView list = (ListView) b.findViewById(R.id.bubble_listview);
		Device.until("the picked bubble", () -> list.getAdapter().getCount() == 2);
		ShadowDialog.reset();
		BubbleActivity again = bubbles();
		assertEquals("", dialogText());
		assertEquals(2, ((ListView) again.findViewById(R.id.bubble_listview)).getAdapter().getCount());
		assertEquals(View.GONE, again.findViewById(R.id.nodata_layout).getVisibility());
	}

	@Test
	public void pickSettingsAreSavedAndRetitleTheBubbleScreen() {
		SharedPreferencesUtil.saveBoolean(context, "isbubblefirst", false);
		BubbleActivity b = bubbles();
		assertEquals("泡泡信", text(b, R.id.title_text).trim());
		assertEquals("(最新", text(b, R.id.title_sub).trim());
		b.findViewById(R.id.bubble_setting).performClick();
		BubbleSettingActivity s = Device.next(b, BubbleSettingActivity.class);
		assertTrue(((RadioButton) s.findViewById(R.id.gender_all_btn)).isChecked());
		s.findViewById(R.id.gender_male_btn).performClick();
		s.findViewById(R.id.range_nearly_btn).performClick();
		s.findViewById(R.id.time_twoday_btn).performClick();
		assertEquals("male", SharedPreferencesUtil.getString(context, "bubblesetting_gender", ""));
		assertEquals("1", SharedPreferencesUtil.getString(context, "bubblesetting_range", ""));
		assertEquals("2", SharedPreferencesUtil.getString(context, "bubblesetting_time", ""));
		s.onBackPressed();
		assertTrue(s.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(b);
		assertEquals("附近泡泡信", text(b, R.id.title_text).trim());
		assertEquals("(2天内·", text(b, R.id.title_sub).trim());
	}

	/** Presses the pick button and waits for the answer. */
	private static void pick(BubbleActivity b) {
		b.findViewById(R.id.bubble_getbubble).performClick();
		Device.until("the pick answer", () -> b.findViewById(R.id.bubble_status).getVisibility() == View.GONE);
	}

	private static List<Bubble> shown(Activity a) {
		List<Bubble> l = new ArrayList<Bubble>();
		ListView list = (ListView) a.findViewById(R.id.bubble_listview);
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) l.add((Bubble) list.getAdapter().getItem(i));
		return l;
	}

	@Test
	public void pickGivesEachFittingLetterOnceThenNoneLeftAndAtMostTwentyAVisit() throws Exception {
		SharedPreferencesUtil.saveBoolean(context, "isbubblefirst", false);
		SharedPreferencesUtil.saveString(context, "bubblesetting_gender", "female");
		String hers = thrown("阿美", "female", "在吗"), his = thrown("阿强", "male", "在的");
		BubbleActivity b = bubbles();
		int asked = 0;
		while (asked < 20 && !dialogText().contains("木有泡泡信了")) {
			pick(b);
			asked++;
		}
		List<String> ids = new ArrayList<String>();
		for (Bubble x : shown(b)) ids.add(x.getletter_id());
		assertTrue(ids.contains(hers));
		assertFalse(ids.contains(his));
		assertEquals(ids.size(), new java.util.HashSet<String>(ids).size());
		assertEquals("在吗", shown(b).get(ids.indexOf(hers)).getletter_text());
		// "发一个" offers the camera or the gallery, and starts the count of the visit again
		click(ShadowDialog.getLatestDialog(), R.id.Dialog_yes);
		asked = 0;
		assertTrue(dialogText().contains("从相册中选择"));
		ShadowDialog.getLatestDialog().dismiss();
		pick(b);
		asked++;
		while (asked < 20) {
			assertTrue(dialogText().contains("木有泡泡信了"));
			ShadowDialog.getLatestDialog().onBackPressed();
			pick(b);
			asked++;
		}
		ShadowDialog.getLatestDialog().onBackPressed();
		b.findViewById(R.id.bubble_getbubble).performClick();
		assertTrue(dialogText().contains("老板你又不发"));
		assertEquals(View.GONE, b.findViewById(R.id.bubble_status).getVisibility());
	}
}
