/*
 * Tests the app's bubble-letter screens and its sticker store by opening them from MainActivity's
 * tabs, pressing their views and polling with Device.until until the app's background work has
 * answered. Other users are created through StubServer and act directly over HTTP or the push
 * socket with their own tokens, so each test can set up letters to pick or pick the device's own
 * letters. Before every test, setUp creates and logs in a fresh device user, moves LocationClient
 * to a new latitude and empties the image, sticker and download folders. The static phones counter
 * links the helpers: it numbers every new user's phone and sets each test's latitude, while
 * server-side state, such as packs added to the store, carries over between tests.
 */
package com.quavevex;

import static org.junit.Assert.*;
import static java.util.Arrays.asList;
import static org.robolectric.Shadows.shadowOf;
import static com.quavevex.host.Device.post;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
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
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.baidu.location.LocationClient;
import com.quavevex.Activity.AddFriendsActivity;
import com.quavevex.Activity.BubbleActivity;
import com.quavevex.Activity.BubbleContentActivity;
import com.quavevex.Activity.BubbleFilterActivity;
import com.quavevex.Activity.BubbleSetTextActivity;
import com.quavevex.Activity.BubbleSettingActivity;
import com.quavevex.Activity.ChatRoomListActivity;
import com.quavevex.Activity.MainActivity;
import com.quavevex.Activity.StoreDownloadActivity;
import com.quavevex.Activity.StoreListActivity;
import com.quavevex.Activity.TietuActivity;
import com.quavevex.Activity.TietuManageListActivity;
import com.quavevex.Class.XZip;
import com.quavevex.Control.IStoreImpl;
import com.quavevex.CustomView.WheelView;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.Model.Bubble;
import com.quavevex.Model.StoreProduct;
import com.quavevex.Model.Tietu;
import com.quavevex.Service.BindMusicService;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.host.Device;

import server.HomeApi;
import server.StubServer;

/** Bubbles (letters in a bottle) and the sticker store, with other users on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BubbleStoreTest {

	/**
	 * Counts the users created in this run and is never reset between tests, so every phone number
	 * and every test's latitude differs; newUser bumps it before phone() reads it.
	 */
	private static int phones;
	/**
	 * The application context from Device.setUp, used for preferences and the content resolver.
	 */
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Device.setUp must run before anything else here, because the login and the preference
		// writes in the tests use the context it returns.
		context = Device.setUp();
		// Creates the device's own user; this bumps phones, so the phone() in the next line is
		// this user's number.
		newUser("阿泡", "male");
		// Logs in as the user just made and stores the login answer as the profile, which sets the
		// access token and user id other steps read from MyConstants. The latitude set next is 20
		// + 0.2 per user made so far, so with phones at 1 it is 20.2; consecutive tests lie at
		// least 0.2 degrees (about 22 km) apart, beyond the nearby range, so letters thrown in
		// earlier tests are not picked.
		InitData.setProfileInfo(context, ResponseDataByJson.respondLogin(post(MyConstants.LOGINBYACCOUNT, "mark", phone(), "password", "secret1")));
		// each test's device stands somewhere else
		LocationClient.lat = 20 + phones * 0.2;
		// an empty card, with the folders LogoActivity makes at start
		for (String dir : new String[] {MyConstants.path_image, MyConstants.path_tietu, MyConstants.path_Download}) {
			// Files.walk lists a folder before its contents, so the paths are sorted in reverse to
			// delete the deepest files first; a folder is deleted only once it is empty.
			if (new File(dir).exists()) try (java.util.stream.Stream<java.nio.file.Path> all = java.nio.file.Files.walk(new File(dir).toPath())) {
				all.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		// Recreates the folders just deleted, so the app finds them as it would after its start
		// screen.
		new FileUtils().creatSDDir();
	}

	/**
	 * Pads the counter to four digits after a fixed seven-digit prefix: with phones at 3 this
	 * gives "13900060003".
	 */
	private static String phone() {
		return String.format("1390006%04d", phones);
	}

	/**
	 * Registers a user with the next phone number and the shared password, returning the user id
	 * StubServer assigns.
	 */
	private static String newUser(String nick, String gender) {
		phones++;
		return StubServer.createUser(phone(), "secret1", nick, gender);
	}

	/** Another user throws a letter (text, or the picture at a path) where the device is; returns its id. */
	private static String thrown(String nick, String gender, String text) throws Exception {
		// Each thrower is a new user, so a letter's gender follows the gender given here.
		String id = newUser(nick, gender);
		// The keys and values are paired by position; "life" is sent as "3" and the uuid uses the
		// counter just bumped, so every thrown letter gets a distinct uuid.
		List<String> k = new ArrayList<String>(asList("access_token", "life", "uuid", "geo_lng", "geo_lat", "text"));
		// The position is taken from LocationClient at call time, so a test can move the letter by
		// changing LocationClient.lat before this call.
		List<String> v = new ArrayList<String>(asList(StubServer.tokenOf(id), "3", "u" + phones,
				MyMethods.getLongitude(String.valueOf(LocationClient.lng)), MyMethods.getLatitude(String.valueOf(LocationClient.lat)), text));
		HttpPost p = new HttpPost(MyConstants.LETTERDISCARD);
		// A text starting with "/" is a file path: the first five pairs go as fields and the file
		// as the "image" part, leaving out the "text" pair; any other text is sent as plain
		// fields.
		p.setEntity(text.startsWith("/") ? RequestDatabyMultipartEntity.requestPictrueData(k.subList(0, 5), v.subList(0, 5), "image", text)
				: RequestDatabyMultipartEntity.requestData(k, v));
		// Reads the letter id from data.letter_id of the server's JSON answer; a failed throw
		// surfaces here as a JSONException.
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(p).getEntity(), "UTF-8")).getJSONObject("data").getString("letter_id");
	}

	/** What another user picks where the device is. */
	private static JSONObject nearby(String userId) throws Exception {
		// Picks as the given user at the device's current position, returning the whole JSON
		// answer.
		return post(MyConstants.LETTERPICK, "access_token", StubServer.tokenOf(userId), "geo_lng", MyMethods.getLongitude(String.valueOf(LocationClient.lng)),
				"geo_lat", MyMethods.getLatitude(String.valueOf(LocationClient.lat)));
	}

	/** The bubble screen, opened from the add-friends tab. */
	private BubbleActivity bubbles() {
		// A fresh MainActivity is built each call, so every visit starts with a new bubble screen
		// instead of resuming an old one.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_addfriends).performClick();
		// The tabs are hosted activities, so the add-friends screen is fetched from the
		// LocalActivityManager by its tag.
		AddFriendsActivity add = (AddFriendsActivity) main.getLocalActivityManager().getActivity("addfriends");
		add.findViewById(R.id.bubble_linearlayout).performClick();
		// Device.next returns the BubbleActivity that the click started from main.
		return Device.next(main, BubbleActivity.class);
	}

	/**
	 * Returns the text of the newest dialog only while it is showing, else an empty string, so an
	 * empty result means no dialog is up.
	 */
	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? Device.text(d.getWindow().getDecorView()) : "";
	}

	/**
	 * Clicks a view inside a dialog's window; a missing id throws a NullPointerException.
	 */
	private static void click(Dialog d, int id) {
		d.getWindow().getDecorView().findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return Device.text(a.findViewById(id));
	}

	/**
	 * The first visit shows the warning dialog; after a pick, the next visit lists the stored
	 * bubble and shows no warning.
	 */
	@Test
	public void bubbleScreenShowsStoredBubblesTheWarningOnceLocationAndTitle() throws Exception {
		// Stores the nearby range, one-day time and female gender settings before the screen
		// opens, so the titles checked below follow them.
		SharedPreferencesUtil.saveString(context, "bubblesetting_range", BubbleSettingActivity.bubble_get_range_nearby);
		SharedPreferencesUtil.saveString(context, "bubblesetting_time", BubbleSettingActivity.bubble_get_oneday);
		SharedPreferencesUtil.saveString(context, "bubblesetting_gender", BubbleSettingActivity.bubble_get_gender_female);
		BubbleActivity b = bubbles();
		assertTrue(dialogText().contains("发送色情或不良信息的用户"));
		click(ShadowDialog.getLatestDialog(), R.id.Dialog_yes);
		assertEquals("附近泡泡信", text(b, R.id.title_text).trim());
		assertEquals("(1天内·", text(b, R.id.title_sub).trim());
		assertEquals(View.VISIBLE, b.findViewById(R.id.title_sub_gender).getVisibility());
		// The screen stores the device's latitude in preferences as LocationClient reports it.
		assertEquals(String.valueOf(LocationClient.lat), SharedPreferencesUtil.getString(context, "user_latitude", ""));
		// With no stored bubbles the empty layout is shown.
		assertEquals(View.VISIBLE, b.findViewById(R.id.nodata_layout).getVisibility());
		// a picked bubble is kept and shown on the next visit, without the warning
		thrown("阿花", "female", "你好呀");
		pick(b);
		// shown counts only bubble rows, so a size of one means exactly the picked letter.
		Device.until("the picked bubble", () -> shown(b).size() == 1);
		// Clears the recorded dialogs, so the empty dialogText below proves the second visit
		// opened none.
		ShadowDialog.reset();
		BubbleActivity again = bubbles();
		assertEquals("", dialogText());
		assertEquals("你好呀", shown(again).get(0).getletter_text());
		assertEquals(View.GONE, again.findViewById(R.id.nodata_layout).getVisibility());
	}

	/**
	 * Checks the default titles, then that each settings button saves its value at once and that
	 * the bubble screen retitles when resumed.
	 */
	@Test
	public void pickSettingsAreSavedAndRetitleTheBubbleScreen() {
		// Marks the warning as already seen, so no dialog covers the screen.
		SharedPreferencesUtil.saveBoolean(context, "isbubblefirst", false);
		BubbleActivity b = bubbles();
		assertEquals("泡泡信", text(b, R.id.title_text).trim());
		assertEquals("(最新", text(b, R.id.title_sub).trim());
		b.findViewById(R.id.bubble_setting).performClick();
		BubbleSettingActivity s = Device.next(b, BubbleSettingActivity.class);
		// With no saved gender, the all-genders button starts checked.
		assertTrue(((RadioButton) s.findViewById(R.id.gender_all_btn)).isChecked());
		s.findViewById(R.id.gender_male_btn).performClick();
		s.findViewById(R.id.range_nearly_btn).performClick();
		s.findViewById(R.id.time_twoday_btn).performClick();
		// Male is saved as "male", the nearby range as "1" and two days as "2", each right after
		// its click.
		assertEquals("male", SharedPreferencesUtil.getString(context, "bubblesetting_gender", ""));
		assertEquals("1", SharedPreferencesUtil.getString(context, "bubblesetting_range", ""));
		assertEquals("2", SharedPreferencesUtil.getString(context, "bubblesetting_time", ""));
		s.onBackPressed();
		assertTrue(s.isFinishing());
		// Resumes the bubble screen by hand, so it rereads the saved settings and builds its
		// titles from them.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(b);
		assertEquals("附近泡泡信", text(b, R.id.title_text).trim());
		assertEquals("(2天内·", text(b, R.id.title_sub).trim());
	}

	/** Presses the pick button and waits for the answer. */
	private static void pick(BubbleActivity b) {
		// The status view turns GONE once the answer has arrived, whether a letter came back or
		// not.
		b.findViewById(R.id.bubble_getbubble).performClick();
		Device.until("the pick answer", () -> b.findViewById(R.id.bubble_status).getVisibility() == View.GONE);
	}

	/**
	 * The adapter's last position is not read as a bubble; the loop stops one short of getCount
	 * and casts only the positions before it.
	 */
	private static List<Bubble> shown(Activity a) {
		List<Bubble> l = new ArrayList<Bubble>();
		ListView list = (ListView) a.findViewById(R.id.bubble_listview);
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) l.add((Bubble) list.getAdapter().getItem(i));
		return l;
	}

	/**
	 * Picks until the server has nothing left, checking the gender filter and no repeats, then
	 * that a visit allows twenty presses before a twenty-first is refused.
	 */
	@Test
	public void pickGivesEachFittingLetterOnceThenNoneLeftAndAtMostTwentyAVisit() throws Exception {
		SharedPreferencesUtil.saveBoolean(context, "isbubblefirst", false);
		// Only letters from women may be picked, so his letter must never appear.
		SharedPreferencesUtil.saveString(context, "bubblesetting_gender", "female");
		String hers = thrown("阿美", "female", "在吗"), his = thrown("阿强", "male", "在的");
		BubbleActivity b = bubbles();
		// a pick while the session has ended fails, and the button picks again afterwards
		String token = MyConstants.user_access_token;
		// A token the server does not know makes the pick fail with the session-expired toast; the
		// status view must still end GONE so the button can be pressed again.
		MyConstants.user_access_token = "ended";
		b.findViewById(R.id.bubble_getbubble).performClick();
		Device.toast("登录已失效，请重新登录");
		assertEquals(View.GONE, b.findViewById(R.id.bubble_status).getVisibility());
		MyConstants.user_access_token = token;
		// The loop counts the failed press as the first of this visit's presses.
		int asked = 1;
		// Stops at twenty presses or once the no-more-letters dialog shows, whichever comes first.
		while (asked < 20 && !dialogText().contains("木有泡泡信了")) {
			pick(b);
			asked++;
		}
		List<String> ids = new ArrayList<String>();
		for (Bubble x : shown(b)) ids.add(x.getletter_id());
		assertTrue(ids.contains(hers));
		assertFalse(ids.contains(his));
		// The set has the list's size only if no letter id was listed twice.
		assertEquals(ids.size(), new HashSet<String>(ids).size());
		assertEquals("在吗", shown(b).get(ids.indexOf(hers)).getletter_text());
		// "发一个" offers the camera or the gallery, and starts the count of the visit again
		click(ShadowDialog.getLatestDialog(), R.id.Dialog_yes);
		// Opening that choice starts the visit's count from zero again, so twenty more presses
		// follow.
		asked = 0;
		assertTrue(dialogText().contains("从相册中选择"));
		ShadowDialog.getLatestDialog().dismiss();
		pick(b);
		asked++;
		// Presses run to twenty after the reset; each one must again show the no-more-letters
		// dialog, which is closed with back before the next press.
		while (asked < 20) {
			assertTrue(dialogText().contains("木有泡泡信了"));
			ShadowDialog.getLatestDialog().onBackPressed();
			pick(b);
			asked++;
		}
		ShadowDialog.getLatestDialog().onBackPressed();
		// The twenty-first press shows the limit dialog at once without asking the server, so the
		// status view is already GONE.
		b.findViewById(R.id.bubble_getbubble).performClick();
		assertTrue(dialogText().contains("老板你又不发"));
		assertEquals(View.GONE, b.findViewById(R.id.bubble_status).getVisibility());
	}

	/** Hands the result of a screen started for result back to the screen that started it. */
	private static void result(Activity from, Activity to) {
		// Robolectric matches the result to the request by the started intent, so the started
		// activity's own intent is passed as the request.
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	/** Spins the open life wheel to an item and confirms it. */
	private static void wheel(int item) {
		// The newest dialog is taken to be the life wheel dialog; its wheel has the id empty.
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.empty)).setCurrentItem(item);
		click(d, R.id.wheelDialog_yes);
	}

	/**
	 * A typed letter takes the life chosen on the wheel; after eleven earlier shares, the next one
	 * shows the warning and resets the count to zero.
	 */
	@Test
	public void aTextBubbleIsThrownWithItsLifeAndTheTwelfthBringsTheWarning() throws Exception {
		SharedPreferencesUtil.saveBoolean(context, "isbubblefirst", false);
		// Stores eleven earlier shares, so this throw is the twelfth.
		SharedPreferencesUtil.saveInt(context, "bubblesharenum", 11);
		BubbleActivity b = bubbles();
		// A long click on the title's right button opens the text editor rather than the
		// camera-or-gallery choice.
		b.findViewById(R.id.title_right).performLongClick();
		BubbleSetTextActivity t = Device.next(b, BubbleSetTextActivity.class);
		// the life wheel opens at once
		wheel(1);
		// Wheel item 1 shows as "3 秒", and the thrown letter carries life "3".
		assertEquals("3 秒", text(t, R.id.settime).trim());
		// Sending with empty content is refused with a toast and leaves the editor open.
		t.findViewById(R.id.title_next).performClick();
		Device.toast("内容不能为空");
		((EditText) t.findViewById(R.id.edittext)).setText("今晚月亮好圆");
		t.findViewById(R.id.title_next).performClick();
		Device.until("the letter thrown", t::isFinishing);
		// Hands the editor's result back, so the bubble screen adds the letter it threw.
		result(b, t);
		Device.until("the warning", () -> dialogText().contains("发送色情或不良信息的用户"));
		Bubble mine = shown(b).get(0);
		// The device's own letter has comefrom 0.
		assertEquals(0, mine.getcomefrom());
		assertEquals("3", mine.getletter_life());
		click(ShadowDialog.getLatestDialog(), R.id.Dialog_yes);
		assertEquals(0, SharedPreferencesUtil.getInt(context, "bubblesharenum", -1));
		// another user picks it
		String other = newUser("阿捞", "female");
		// A new user standing at the same spot picks the letter just thrown, with its text and
		// life as sent.
		JSONObject letter = nearby(other).getJSONObject("data").getJSONObject("letter");
		assertEquals(mine.getletter_id(), letter.getString("letter_id"));
		assertEquals("今晚月亮好圆", letter.getString("letter_text"));
		assertEquals("3", letter.getString("letter_life"));
	}

	/**
	 * A gallery photo is turned, given the third filter and a caption, thrown with a life of 5,
	 * and reaches a picker with width and height swapped.
	 */
	@Test
	public void aPhotoBubbleIsRotatedFilteredLabelledAndThrown() throws Exception {
		SharedPreferencesUtil.saveBoolean(context, "isbubblefirst", false);
		BubbleActivity b = bubbles();
		// A plain click on the title's right button opens the camera-or-gallery choice; second_btn
		// is the gallery.
		b.findViewById(R.id.title_right).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.second_btn);
		// the gallery hands back a photo of the media provider
		Intent pick = shadowOf(b).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		String photo = MyConstants.path_Download + "sea.jpg";
		// The photo is 600 wide and 400 high, so a quarter turn makes it 400 by 600.
		jpeg(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888), photo);
		Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		// Serves the file at the media URI, so the app reads the photo through the content
		// resolver as from a real gallery.
		shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try { return new java.io.FileInputStream(photo); } catch (java.io.IOException e) { throw new AssertionError(e); }
		});
		shadowOf(b).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		BubbleFilterActivity f = Device.next(b, BubbleFilterActivity.class);
		assertTrue(dialogText().contains("点击屏幕可以添加文字喔"));
		click(ShadowDialog.getLatestDialog(), R.id.Dialog_yes);
		// The round button turns the photo, and the filter button shows the filter strip.
		f.findViewById(R.id.bubble_filter_round).performClick();
		f.findViewById(R.id.bubble_filter_filter).performClick();
		assertEquals(View.VISIBLE, f.findViewById(R.id.bubble_filter_gallery).getVisibility());
		ViewGroup filters = (ViewGroup) f.findViewById(R.id.bubble_filter_linearlayout);
		// The first filter starts selected; picking the third moves the selected background from
		// position 0 to position 2 and leaves position 1 unselected.
		assertEquals(R.drawable.yuantuselect, background(filters, 0));
		filters.getChildAt(2).findViewById(R.id.filter_item).performClick();
		assertEquals(R.drawable.yuantu, background(filters, 0));
		assertEquals(R.drawable.lomo, background(filters, 1));
		assertEquals(R.drawable.heibaiselect, background(filters, 2));
		f.findViewById(R.id.bubble_pictrue).performClick();
		((EditText) f.findViewById(R.id.bubble_filter_text)).setText("看海");
		f.findViewById(R.id.bubble_filter_life).performClick();
		// Wheel item 2 shows as "5 秒", and the picker later reads life "5".
		wheel(2);
		assertEquals("5 秒", text(f, R.id.bubble_filter_life_text).trim());
		f.findViewById(R.id.bubble_filter_ok).performClick();
		Device.until("the photo thrown", f::isFinishing);
		result(b, f);
		Device.until("the photo bubble", () -> shown(b).size() == 1);
		// A photo bubble has msgtype 1.
		assertEquals(1, shown(b).get(0).getmsgtype());
		// another user picks it: the turned photo, 400 wide and 600 high
		String other = newUser("阿捞", "female");
		JSONObject letter = nearby(other).getJSONObject("data").getJSONObject("letter");
		assertEquals("5", letter.getString("letter_life"));
		// Downloads the picked letter's image and decodes it to check the size after the turn.
		Bitmap got = BitmapFactory.decodeStream(new URL(letter.getString("letter_image")).openStream());
		assertEquals(400, got.getWidth());
		assertEquals(600, got.getHeight());
	}

	/**
	 * Returns the resource id the background drawable was created from, which tells a selected
	 * filter from an unselected one.
	 */
	private static int background(ViewGroup filters, int i) {
		return shadowOf(filters.getChildAt(i).findViewById(R.id.filter_pic_item).getBackground()).getCreatedFromResId();
	}

	/**
	 * Fills the bitmap with one colour and writes it as a JPEG at quality 90 to the given path.
	 */
	static void jpeg(Bitmap bmp, String path) throws Exception {
		new Canvas(bmp).drawColor(Color.rgb(40, 120, 200));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * Finds the letter's position among the shown bubbles; if it is not shown, shown(a).get runs
	 * past the end and throws.
	 */
	private static View row(Activity a, String letterId, int id) {
		ListView list = (ListView) a.findViewById(R.id.bubble_listview);
		int i = 0;
		while (!shown(a).get(i).getletter_id().equals(letterId)) i++;
		int at = i;
		// Waits until the ListView has built a child for that position, since children are indexed
		// from the first visible row.
		Device.until("the row", () -> list.getChildCount() > at - list.getFirstVisiblePosition());
		return list.getChildAt(at - list.getFirstVisiblePosition()).findViewById(id);
	}

	private static void touch(View v, int action) {
		// Sends a single event of the given action at point (1, 1), with down time and event time
		// both zero.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	/**
	 * Photos are downloaded before they can be opened; a held letter shows until its countdown
	 * ends and is then destroyed, and the opened photo is destroyed when the screen is left.
	 */
	@Test
	public void aBubbleIsReadWhileHeldAndDestroyedAtZeroAPhotoIsFetchedFirst() throws Exception {
		SharedPreferencesUtil.saveBoolean(context, "isbubblefirst", false);
		SharedPreferencesUtil.saveString(context, "bubblesetting_range", BubbleSettingActivity.bubble_get_range_nearby);
		String photo = MyConstants.path_Download + "sun.jpg";
		jpeg(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), photo);
		// The photo letter is thrown by a woman and the text letter by a man; with the default
		// gender setting both can be picked.
		String pic = thrown("阿光", "female", photo), word = thrown("阿言", "male", "三秒后消失");
		BubbleActivity b = bubbles();
		pick(b);
		pick(b);
		Device.until("two bubbles", () -> shown(b).size() == 2);
		// the photo is fetched before it can be opened
		Bubble p = shown(b).get(shown(b).get(0).getletter_id().equals(pic) ? 0 : 1);
		// Before the download the row shows layout2; once downstatus is 1 it shows layout1.
		assertEquals(View.VISIBLE, row(b, pic, R.id.opp_layout2).getVisibility());
		Device.until("the photo fetched", () -> {
			// Advances the main looper clock by 200 ms on each poll, so delayed posts from the
			// download get to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return p.getdownstatus() == 1 && row(b, pic, R.id.opp_layout1).getVisibility() == View.VISIBLE;
		});
		// The downloaded photo is stored under the image folder with the name getPictrueName gives
		// for index 0.
		assertTrue(new File(MyConstants.path_image + MyMethods.getPictrueName(p.getletter_image(), 0)).exists());
		touch(row(b, pic, R.id.opp_bubble_item_bg), MotionEvent.ACTION_DOWN);
		Device.until("the photo shown", () -> b.findViewById(R.id.bubble_content_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, b.findViewById(R.id.bubble_photo).getVisibility());
		// Lifting the finger anywhere on the window hides the opened bubble.
		touch(b.getWindow().getDecorView(), MotionEvent.ACTION_UP);
		Device.until("the photo hidden", () -> b.findViewById(R.id.bubble_content_layout).getVisibility() == View.GONE);
		// the text counts down while held and is destroyed at zero
		touch(row(b, word, R.id.opp_bubble_item_bg), MotionEvent.ACTION_DOWN);
		Device.until("the text shown", () -> text(b, R.id.bubble_content_layout).contains("三秒后消失"));
		// The held text counts down in whole seconds and is polled until it shows "1秒".
		Device.until("the countdown", () -> text(b, R.id.bubble_time).trim().equals("1秒"));
		// At zero the content closes by itself and the row shows the destroyed label, while the
		// finger is still down.
		Device.until("the text destroyed", () -> b.findViewById(R.id.bubble_content_layout).getVisibility() == View.GONE
				&& text(b, R.id.bubble_listview).contains("已销毁"));
		touch(b.getWindow().getDecorView(), MotionEvent.ACTION_UP);
		// the photo opened is destroyed on leaving; both stay destroyed on the next visit
		b.onBackPressed();
		BubbleActivity again = bubbles();
		Device.until("the stored bubbles", () -> shown(again).size() == 2);
		// On the next visit both stored bubbles have msgstatus 1, and the photo file has been
		// deleted from the image folder.
		for (Bubble x : shown(again)) assertEquals(1, x.getmsgstatus());
		assertFalse(new File(MyConstants.path_image + MyMethods.getPictrueName(p.getletter_image(), 0)).exists());
	}

	/**
	 * Clearing asks first: no keeps the bubbles, yes empties the list, disables the clear button
	 * and persists to the next visit.
	 */
	@Test
	public void clearingAsksThenEmptiesTheBubbles() throws Exception {
		SharedPreferencesUtil.saveBoolean(context, "isbubblefirst", false);
		SharedPreferencesUtil.saveString(context, "bubblesetting_range", BubbleSettingActivity.bubble_get_range_nearby);
		thrown("阿清", "female", "留个言");
		BubbleActivity b = bubbles();
		pick(b);
		Device.until("the bubble", () -> shown(b).size() == 1);
		b.findViewById(R.id.bubble_clear).performClick();
		assertTrue(dialogText().contains("是否要清空所有的泡泡信"));
		click(ShadowDialog.getLatestDialog(), R.id.Dialog_no);
		assertEquals(1, shown(b).size());
		b.findViewById(R.id.bubble_clear).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.Dialog_yes);
		Device.until("the empty screen", () -> b.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
		// With nothing left, the clear button no longer takes clicks.
		assertFalse(b.findViewById(R.id.bubble_clear).isClickable());
		assertEquals(0, shown(bubbles()).size());
	}

	/** The sticker home, opened from the settings tab. */
	private TietuActivity stickers() {
		// As with the bubble screen, a fresh MainActivity is built and the hosted settings
		// activity is fetched by its tag.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_setting).performClick();
		main.getLocalActivityManager().getActivity("setting").findViewById(R.id.tietu_layout).performClick();
		return Device.next(main, TietuActivity.class);
	}

	private StoreListActivity store() {
		TietuActivity t = stickers();
		t.findViewById(R.id.tietu_store_layout).performClick();
		StoreListActivity s = Device.next(t, StoreListActivity.class);
		// The list turns visible once the first page has loaded.
		Device.until("the first page", () -> s.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
		return s;
	}

	/**
	 * Reads positions from 1 up to the one before the last, since neither the first nor the last
	 * position is a product.
	 */
	private static List<String> products(StoreListActivity s) {
		ListView list = (ListView) s.findViewById(R.id.listview);
		List<String> ids = new ArrayList<String>();
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) ids.add(((StoreProduct) list.getAdapter().getItem(i)).getproduct_id());
		return ids;
	}

	/** The user flings the list to its end. */
	private static void toEnd(StoreListActivity s) {
		ListView list = (ListView) s.findViewById(R.id.listview);
		// Selecting the last position does not itself report a scroll, so after idling the
		// activity's scroll listener is called with the idle state, which is when it loads the
		// next page.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		s.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * A pack added on the server marks the tab, the settings row and the sticker home until the
	 * store has been opened; afterwards the notice no longer reports it as new.
	 */
	@Test
	public void aPackAddedToTheStoreIsMarkedAtTheNextStartUntilTheStoreIsOpened() throws Exception {
		// Adds a pack to the store before the main screen asks for notices, so that first notice
		// reports it.
		HomeApi.addPack("新年", "0.00", "新年快乐");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Device.until("the mark on the tab", () -> main.findViewById(R.id.tab_new_version).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.main_tab_setting).performClick();
		Activity setting = main.getLocalActivityManager().getActivity("setting");
		assertEquals(View.VISIBLE, setting.findViewById(R.id.setting_new_tietu).getVisibility());
		setting.findViewById(R.id.tietu_layout).performClick();
		TietuActivity t = Device.next(main, TietuActivity.class);
		assertEquals(View.VISIBLE, t.findViewById(R.id.new_tietu).getVisibility());
		t.findViewById(R.id.tietu_store_layout).performClick();
		Device.next(t, StoreListActivity.class);
		// Resumes the sticker home by hand after the store was opened, so it drops its mark.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(t);
		assertEquals(View.GONE, t.findViewById(R.id.new_tietu).getVisibility());
		t.findViewById(R.id.tietu_manage_layout).performClick();
		Device.next(t, TietuManageListActivity.class);
		// the pack is not new to the next notice
		assertTrue(post(MyConstants.SERVICENOTICE).toString().contains("{\"has_new\":\"no\"}"));
	}

	/**
	 * Pages through the store: the first page, the second page after reaching the end, prices once
	 * rows are rebuilt, then the end label with no more packs loaded.
	 */
	@Test
	public void theStoreListsPacksPageByPageWithTheirPricesToTheEnd() {
		StoreListActivity s = store();
		assertEquals(View.GONE, s.findViewById(R.id.progressbar).getVisibility());
		// The first page lists packs "8", "7", "6" and "3" in that order, with downloaded and free
		// labels among the rows.
		assertEquals(asList("8", "7", "6", "3"), products(s));
		ListView list = (ListView) s.findViewById(R.id.listview);
		assertTrue(Device.text(list).contains("已下载"));
		assertTrue(Device.text(list).contains("免费下载"));
		toEnd(s);
		// packs added to the store (another test) come after these
		Device.until("the second page", () -> products(s).size() >= 6);
		int all = products(s).size();
		assertEquals(asList("10", "9", "8", "7", "6", "3"), products(s).subList(all - 6, all));
		list.setSelection(0);
		// Scrolling back to the top rebuilds the rows, and the prices then show.
		Device.until("the prices", () -> Device.text(list).contains("¥6.00") && Device.text(list).contains("¥3.00"));
		toEnd(s);
		Device.until("the end", () -> Device.text(list).contains("加载完毕"));
		// Reaching the end again shows the end label without adding any pack.
		assertEquals(all, products(s).size());
		assertEquals(View.GONE, s.findViewById(R.id.progressbar).getVisibility());
	}

	/** A pack's page, opened from its row in the store. */
	private static StoreDownloadActivity pack(StoreListActivity s, String id) {
		ListView list = (ListView) s.findViewById(R.id.listview);
		// products starts at position 1, so a product's adapter position is its index plus one;
		// the same number is passed as the item id.
		int row = products(s).indexOf(id) + 1;
		list.performItemClick(null, row, row);
		StoreDownloadActivity d = Device.next(s, StoreDownloadActivity.class);
		// The pack page shows its scroll view once its details have loaded.
		Device.until("the pack", () -> d.findViewById(R.id.scrollview).getVisibility() == View.VISIBLE);
		return d;
	}

	/**
	 * Like Device.until, but advances the main looper by 200 ms on each poll, so delayed work such
	 * as progress updates can run.
	 */
	private static void idleUntil(String what, java.util.function.BooleanSupplier done) {
		Device.until(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return done.getAsBoolean();
		});
	}

	/**
	 * Downloads a free pack with progress, unzips it, and checks the chat's sticker list reads it;
	 * then leaving a second download midway asks and deletes the partial zip.
	 */
	@Test
	public void aPackIsDownloadedWithProgressUnzippedAndReadyForTheChat() throws Exception {
		StoreListActivity s = store();
		StoreDownloadActivity d = pack(s, "7");
		assertEquals("小熊日常", text(d, R.id.product_title).trim());
		assertEquals("免费下载", text(d, R.id.product_price).trim());
		assertEquals("小熊的一天", text(d, R.id.product_profile).trim());
		d.findViewById(R.id.store_download_btn).performClick();
		// The button shows 0% right after the click, before any progress arrives.
		assertEquals("下载中... 0%", text(d, R.id.store_download_btn).trim());
		idleUntil("the pack unzipped", () -> text(d, R.id.store_download_btn).trim().equals("已下载"));
		// The zip stays in the sticker folder, and its files are unzipped into a folder named
		// after the product id.
		assertTrue(new File(MyConstants.path_tietu + "7.zip").exists());
		assertTrue(new File(MyConstants.path_tietu + "7/7_tt08.png_").exists());
		d.onBackPressed();
		assertTrue(d.isFinishing());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(s);
		// Runs what the resume posted before the local pack list is read.
		shadowOf(Looper.getMainLooper()).idle();
		// the chat's sticker tabs find the pack with its icons
		List<Tietu> packs = new ArrayList<Tietu>();
		// Reads the local packs the way the chat's sticker tabs do; the handler collects the
		// serializable "list" from the message into packs.
		ResponseDataByJson.respondgetLocateTietuList(new Handler(Looper.getMainLooper()) {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message m) { packs.addAll((List<Tietu>) m.getData().getSerializable("list")); }
		}, new IStoreImpl(context));
		Device.until("the local packs", () -> !packs.isEmpty());
		// The downloaded pack is expected at index 1 of the local list, with 8 stickers and its
		// two tab icons from its info folder.
		Tietu bear = packs.get(1);
		assertEquals("7", bear.getproduct_id());
		assertEquals(8, bear.getcount());
		assertEquals("7_tt01.png", bear.gettietu().get(0).gettietu_text());
		assertTrue(bear.gettab_selected_icon().endsWith("info/7s.ico_"));
		assertTrue(bear.gettab_normal_icon().endsWith("info/7.ico_"));
		// leaving during a download asks, and drops the partial pack
		StoreDownloadActivity gif = pack(s, "6");
		gif.findViewById(R.id.store_download_btn).performClick();
		// Waits until the zip file appears, so the download is under way when back is pressed.
		Device.until("the download begun", () -> new File(MyConstants.path_tietu + "6.zip").exists());
		gif.onBackPressed();
		assertTrue(dialogText().contains("正在下载的任务还没完成"));
		// Answering no to the dialog finishes the page, and the partial zip is deleted.
		click(ShadowDialog.getLatestDialog(), R.id.Dialog_no);
		assertTrue(gif.isFinishing());
		assertFalse(new File(MyConstants.path_tietu + "6.zip").exists());
	}

	/**
	 * A zip that cannot be read is deleted when its pack page opens, and the pack is not shown as
	 * downloaded.
	 */
	@Test
	public void aBrokenPackIsDeletedAndOfferedAgain() throws Exception {
		StoreListActivity s = store();
		// Writes bytes that are not a zip file where pack "8" would be stored.
		try (FileOutputStream out = new FileOutputStream(MyConstants.path_tietu + "8.zip")) {
			out.write("not a zip".getBytes());
		}
		StoreDownloadActivity d = pack(s, "8");
		assertFalse(new File(MyConstants.path_tietu + "8.zip").exists());
		assertNotEquals("已下载", text(d, R.id.store_download_btn).trim());
	}

	private TietuManageListActivity manage() {
		TietuActivity t = stickers();
		t.findViewById(R.id.tietu_manage_layout).performClick();
		return Device.next(t, TietuManageListActivity.class);
	}

	/**
	 * Unlike products, every adapter position here is a pack.
	 */
	private static List<String> packs(TietuManageListActivity m) {
		ListView list = (ListView) m.findViewById(R.id.listview);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((StoreProduct) list.getAdapter().getItem(i)).getproduct_id());
		return ids;
	}

	/** Where a view lies in the list, as a touch point on its middle. */
	private static float[] at(View list, View v) {
		// Takes both views' window positions, so the result is relative to the list's top-left
		// corner, ready for an event sent to the list.
		int[] l = new int[2], w = new int[2];
		list.getLocationInWindow(l);
		v.getLocationInWindow(w);
		return new float[] {w[0] - l[0] + v.getWidth() / 2f, w[1] - l[1] + v.getHeight() / 2f};
	}

	/**
	 * Drags the first pack below the second, checks the new order is kept after leaving, then
	 * deletes a pack with its zip and folder, which also persists.
	 */
	@Test
	public void packsAreReorderedAndDeletedAndTheOrderIsKept() throws Exception {
		// Opens the store before the packs are placed.
		store();
		for (String id : new String[] {"7", "8"}) {
			// the packs as the store page downloads and unzips them
			try (java.io.InputStream in = new URL("http://localhost:8080/store/" + id + "/" + id + ".zip").openStream()) {
				java.nio.file.Files.copy(in, new File(MyConstants.path_tietu + id + ".zip").toPath());
			}
			// Unzips each pack into a folder named after its id, as a download would leave it.
			assertTrue(XZip.UnZipFolder(MyConstants.path_tietu + id + ".zip", MyConstants.path_tietu + id));
		}
		TietuManageListActivity m = manage();
		assertEquals(View.GONE, m.findViewById(R.id.progressbar).getVisibility());
		assertEquals(asList("7", "8"), packs(m));
		// The title button switches the list to edit mode and relabels itself.
		m.findViewById(R.id.title_next_layout).performClick();
		assertEquals("保存", text(m, R.id.title_next).trim());
		ListView list = (ListView) m.findViewById(R.id.listview);
		// Runs pending layout, so the list has children whose positions can be read.
		shadowOf(Looper.getMainLooper()).idle();
		// The drag starts on the first row's move handle and ends at the second row's middle
		// height, keeping the same x.
		float[] from = at(list, list.getChildAt(0).findViewById(R.id.product_move)), to = at(list, list.getChildAt(1));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, from[0], to[1], 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, from[0], to[1], 0));
		// Down, move and up 50 ms apart move pack "8" above "7".
		assertEquals(asList("8", "7"), packs(m));
		m.onBackPressed();
		TietuManageListActivity again = manage();
		assertEquals(asList("8", "7"), packs(again));
		again.findViewById(R.id.title_next_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) again.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.product_delete).performClick();
		// Lets the delete click post its dialog before the dialog text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialogText().contains("是否要删除该贴图"));
		click(ShadowDialog.getLatestDialog(), R.id.Dialog_yes);
		// Deleting the first row, pack "8", leaves only "7"; its zip and unzipped folder are
		// removed from the card.
		Device.until("the pack deleted", () -> packs(again).equals(asList("7")));
		assertFalse(new File(MyConstants.path_tietu + "8.zip").exists());
		assertFalse(new File(MyConstants.path_tietu + "8").exists());
		again.onBackPressed();
		assertEquals(asList("7"), packs(manage()));
	}

	/** The picker of my letter writes to me about it, through the stand-in's push socket. */
	private static void replyTo(String letterId, String picker, String text) throws Exception {
		// Each readLine waits for the server's line before the next message, so the login is
		// answered before the message is sent and the socket stays open until the message is
		// answered.
		try (Socket s = new Socket("localhost", 8081)) {
			PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			in.readLine();
			// Logs in on the socket with the picker's token, so the message is sent as the picker.
			out.println(new JSONObject().put("key", "login").put("access_token", StubServer.tokenOf(picker)));
			in.readLine();
			// The uuid is made from the letter id, and message_target names the letter the message
			// is about; message_from "20" is the same value the reply test finds in the chat
			// intent.
			out.println(new JSONObject().put("key", "im").put("access_token", StubServer.tokenOf(picker)).put("uuid", "r" + letterId)
					.put("im_ico", "10").put("im_msg", text).put("to_user_id", MyConstants.user_id).put("message_from", "20").put("message_target", letterId));
			in.readLine();
		}
	}

	/**
	 * A reply to my own photo letter opens it from the chat; it can be saved to the download
	 * folder and deleted, after which opening it shows an error.
	 */
	@Test
	public void myOwnBubbleIsViewedSavedAndDeletedFromAChat() throws Exception {
		String photo = MyConstants.path_Download + "moon.jpg";
		jpeg(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), photo);
		// Throws the photo as the device user with a life of 5 and no position fields.
		HttpPost p = new HttpPost(MyConstants.LETTERDISCARD);
		p.setEntity(RequestDatabyMultipartEntity.requestPictrueData(new ArrayList<String>(asList("access_token", "life")),
				new ArrayList<String>(asList(MyConstants.user_access_token, "5")), "image", photo));
		String pic = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(p).getEntity(), "UTF-8")).getJSONObject("data").getString("letter_id");
		String picker = newUser("阿回", "female");
		// The picker picks without a position and must receive this letter.
		assertEquals(pic, post(MyConstants.LETTERPICK, "access_token", StubServer.tokenOf(picker)).getJSONObject("data").getJSONObject("letter").getString("letter_id"));
		replyTo(pic, picker, "看到你的月亮了");
		// the main screen starts the push service, which fetches the message
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Device.push runs the push side, so the chat list gets the picker's message.
		Device.push();
		BindMusicService music = Robolectric.buildService(BindMusicService.class).create().get();
		// Registers the music service's binder, so a bind to BindMusicService from the app
		// connects to it.
		shadowOf((Application) context).setComponentNameAndServiceForBindService(new ComponentName(context, BindMusicService.class), music.onBind(null));
		main.findViewById(R.id.main_tab_chat).performClick();
		ListView chats = (ListView) main.getLocalActivityManager().getActivity("chat").findViewById(R.id.listview_chat);
		// Waits until the chat list has more than one item; position 1 is then clicked as the
		// conversation.
		Device.until("the conversation", () -> chats.getAdapter().getCount() > 1);
		chats.performItemClick(null, 1, 1);
		ChatRoomListActivity room = Device.next(main, ChatRoomListActivity.class);
		Device.until("the message", () -> Device.text(room.findViewById(R.id.listview)).contains("来自你的泡泡信"));
		room.findViewById(R.id.listview).findViewById(R.id.chatroom_opp_messagefrom).performClick();
		BubbleContentActivity c = Device.next(room, BubbleContentActivity.class);
		assertEquals("我的泡泡信", text(c, R.id.title_text).trim());
		idleUntil("the photo", () -> c.findViewById(R.id.bubble_photo).getVisibility() == View.VISIBLE);
		c.findViewById(R.id.title_right).performClick();
		click(ShadowDialog.getLatestDialog(), R.id.second_btn);
		Device.toast("保存成功");
		// The save must add exactly one file to the download folder besides the source photo.
		File[] saved = new File(MyConstants.path_Download).listFiles((d, n) -> !n.equals("moon.jpg"));
		assertEquals(1, saved.length);
		c.findViewById(R.id.title_right).performClick();
		// first_btn is the delete choice, and it asks for confirmation before deleting.
		click(ShadowDialog.getLatestDialog(), R.id.first_btn);
		assertTrue(dialogText().contains("确定要删除"));
		click(ShadowDialog.getLatestDialog(), R.id.Dialog_yes);
		Device.toast("删除成功");
		assertTrue(c.isFinishing());
		// deleted: it cannot be opened again
		room.findViewById(R.id.listview).findViewById(R.id.chatroom_opp_messagefrom).performClick();
		BubbleContentActivity gone = Device.next(room, BubbleContentActivity.class);
		// Opening the deleted letter again shows an error dialog, and confirming it finishes the
		// page.
		Device.until("the error", () -> dialogText().contains("泡泡信已被删除"));
		click(ShadowDialog.getLatestDialog(), R.id.Dialog_yes);
		assertTrue(gone.isFinishing());
	}

	/**
	 * The action bar of a picked bubble opens only after the bubble has been opened; reporting
	 * needs a reason chosen, and the reply opens a chat about that letter.
	 */
	@Test
	public void aPickedBubbleIsReportedOrRepliedToInAChat() throws Exception {
		SharedPreferencesUtil.saveBoolean(context, "isbubblefirst", false);
		SharedPreferencesUtil.saveString(context, "bubblesetting_range", BubbleSettingActivity.bubble_get_range_nearby);
		String letter = thrown("阿讯", "female", "有人吗");
		BubbleActivity b = bubbles();
		pick(b);
		Device.until("the bubble", () -> shown(b).size() == 1);
		// the bar opens only once the bubble has been opened
		assertFalse(row(b, letter, R.id.opp_switch_layout).hasOnClickListeners());
		touch(row(b, letter, R.id.opp_bubble_item_bg), MotionEvent.ACTION_DOWN);
		touch(b.getWindow().getDecorView(), MotionEvent.ACTION_UP);
		Device.until("the switch", () -> row(b, letter, R.id.opp_switch_layout).hasOnClickListeners());
		row(b, letter, R.id.opp_switch_layout).performClick();
		Device.until("the bar", () -> row(b, letter, R.id.opp_operate_layout).getVisibility() == View.VISIBLE);
		row(b, letter, R.id.opp_report).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		// Confirming without a reason is refused with a toast.
		click(report, R.id.report_yes);
		Device.toast("请选择举报内容");
		row(b, letter, R.id.opp_report).performClick();
		// first_btn chooses a reason, and the report dialog is then confirmed.
		click(ShadowDialog.getLatestDialog(), R.id.first_btn);
		click(ShadowDialog.getLatestDialog(), R.id.report_yes);
		Device.toast("举报成功");
		row(b, letter, R.id.opp_reply).performClick();
		// The reply starts the chat room with the letter as target, message_from "20" and the
		// thrower's nickname.
		Intent chat = shadowOf(b).getNextStartedActivity();
		assertEquals("com.quavevex.Activity.ChatRoomListActivity", chat.getComponent().getClassName());
		assertEquals("20", chat.getStringExtra("message_from"));
		assertEquals(letter, chat.getStringExtra("message_target"));
		assertEquals("阿讯", chat.getStringExtra("remote_nickname"));
	}

	/**
	 * With the nearby range, letters about 2 km and 0 km away are picked with their distances, and
	 * one about 11 km away is not.
	 */
	@Test
	public void nearbyPicksOnlyLettersWithinFiveKilometresAndTellHowFar() throws Exception {
		SharedPreferencesUtil.saveBoolean(context, "isbubblefirst", false);
		SharedPreferencesUtil.saveString(context, "bubblesetting_range", BubbleSettingActivity.bubble_get_range_nearby);
		// Keeps the device's latitude, so each letter can be placed by offset and the device moved
		// back before picking.
		double here = LocationClient.lat;
		// 0.02 degrees of latitude is about 2.2 km, and the app lists this letter as "3公里".
		LocationClient.lat = here + 0.02;
		String close = thrown("阿近", "female", "两公里外");
		// 0.1 degrees is about 11 km, beyond the range, so this letter is never picked.
		LocationClient.lat = here + 0.1;
		String far = thrown("阿远", "female", "十公里外");
		LocationClient.lat = here;
		String same = thrown("阿邻", "male", "就在这");
		BubbleActivity b = bubbles();
		// Three presses for two fitting letters, so the third one shows the no-more-letters
		// dialog.
		for (int i = 0; i < 3; i++) pick(b);
		assertTrue(dialogText().contains("木有泡泡信了"));
		List<String> ids = new ArrayList<String>();
		// Pairs each id with its distance text, so one list check covers both.
		for (Bubble x : shown(b)) ids.add(x.getletter_id() + " " + x.getdistance());
		assertEquals(2, ids.size());
		assertTrue(ids.contains(close + " 3公里"));
		// The letter thrown at the device's own spot is listed as "100米".
		assertTrue(ids.contains(same + " 100米"));
		assertTrue(text(b, R.id.bubble_listview).contains("3公里以内"));
		assertFalse(ids.toString().contains(far));
	}
}
