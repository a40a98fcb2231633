/*
 * Drives the home side of the app in Robolectric against a stub server: the random interest
 * groups, the weather strip and its detail screen, city management and city picking, the three
 * home-screen widgets with the torch, and the minute alarm. Each test first runs setUp, which
 * registers a new user and logs in. home() then builds MainActivity and takes its embedded home
 * screen. From there the chained helpers weather(), manage() and add() walk one screen deeper
 * each. Weather answers come from the WEATHERHOLLOW endpoint and are stored through IHomeImpl by
 * save(), so screens and widgets read them from the database.
 */
package com.quavevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.quavevex.host.Device.open;
import static com.quavevex.host.Device.post;
import static com.quavevex.host.Device.pull;
import static com.quavevex.host.Device.started;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.hardware.Camera;
import android.media.SoundPool;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevex.Activity.CityListActivity;
import com.quavevex.Activity.CityManageActivity;
import com.quavevex.Activity.FlashActivity;
import com.quavevex.Activity.HomeActivity;
import com.quavevex.Activity.InterestApplyActivity;
import com.quavevex.Activity.InterestInfoActivity;
import com.quavevex.Activity.LogoActivity;
import com.quavevex.Activity.MainActivity;
import com.quavevex.Activity.PersonalInfoActivity;
import com.quavevex.Activity.WeatherActivity;
import com.quavevex.Class.Lunar;
import com.quavevex.Control.IHomeImpl;
import com.quavevex.CustomView.GalleryDemo;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.LoadImage.FileUtils;
import com.quavevex.Model.City;
import com.quavevex.Model.Interest;
import com.quavevex.Model.Weather;
import com.quavevex.Model.WeatherWeek;
import com.quavevex.Service.AlarmReceiver;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.Widget.WidgetProvider_circleplug;
import com.quavevex.Widget.WidgetProvider_disimple;
import com.quavevex.Widget.WidgetProvider_winstyle;
import com.quavevex.host.Device;
import com.quavevex.host.HostShadows.Launcher;

import server.InterestApi;
import server.StubServer;

/** Home: interest groups, the weather strip and detail, cities, widgets and the minute alarm. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Raised once per setUp, so each test logs in with its own phone number. It also suffixes
	 * group names, so names from one test don't match another's.
	 */
	private static int phones;
	private Context context;
	/**
	 * Id the stub server gave this test's user; the avatar test expects it as the profile's
	 * user_id extra.
	 */
	private String userId;

	@Before
	public void setUp() throws Exception {
		context = Device.setUp();
		// the screen size the start screen keeps
		SharedPreferencesUtil.saveFloat(context, "screendensity", context.getResources().getDisplayMetrics().density);
		SharedPreferencesUtil.saveInt(context, "screenwidth", context.getResources().getDisplayMetrics().widthPixels);
		// Four zero-padded digits follow a fixed prefix. The third test run gives "13900050003".
		String phone = String.format("1390005%04d", ++phones);
		// The user must exist before the login below posts the same phone and password.
		userId = StubServer.createUser(phone, "secret1", "阿家", "female");
		// The login answer is parsed and stored as the profile, so every screen built afterwards
		// runs as this user.
		InitData.setProfileInfo(context, ResponseDataByJson.respondLogin(post(MyConstants.LOGINBYACCOUNT, "mark", phone, "password", "secret1")));
	}

	/**
	 * The controller of the last MainActivity built by home(). The weather test pauses and resumes
	 * it to bring the home screen back.
	 */
	private ActivityController<MainActivity> main;

	/**
	 * setup() takes MainActivity through create, start and resume. The home screen is the child
	 * activity its LocalActivityManager holds under "home".
	 */
	private HomeActivity home() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return (HomeActivity) main.get().getLocalActivityManager().getActivity("home");
	}

	/** The group names the list holds. */
	private static String groups(ListView list) {
		// Rows that are not Interest items are skipped, and each name is followed by a space. Two
		// groups give "登山3 夜跑3 ", so callers test with contains.
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Interest g) b.append(g.getgroup_name()).append(' ');
		}
		return b.toString();
	}

	@Test
	public void withNoGroupsTheHomeOffersToApplyForOne() throws Exception {
		// the operators take every group down for a while
		JSONArray up = post(MyConstants.GROUPRANDOM, "access_token", MyConstants.user_access_token, "offset", "100").getJSONArray("data");
		assertTrue(up.length() < 100);
		// Passing false to review takes each group down. The finally block passes true for the
		// same ids, so the groups are back even when an assertion fails.
		for (int i = 0; i < up.length(); i++) InterestApi.review(up.getJSONObject(i).getString("group_id"), false);
		try {
			HomeActivity home = home();
			Device.until("the offer to apply", () -> home.findViewById(R.id.footer_apply).getVisibility() == View.VISIBLE);
			// A hidden progress bar shows that loading has ended rather than still running.
			assertEquals(View.GONE, home.findViewById(R.id.home_progressbar).getVisibility());
		} finally {
			for (int i = 0; i < up.length(); i++) InterestApi.review(up.getJSONObject(i).getString("group_id"), true);
		}
	}

	@Test
	public void homeShowsCachedGroupsRefreshesPagesToTheEndAndOpensThem() {
		String name = "登山" + phones;
		String id = StubServer.createGroup(name, "户外", "周末一起爬山");
		HomeActivity home = home();
		ListView list = (ListView) home.findViewById(R.id.listview);
		Device.until("the random groups", () -> groups(list).contains(name));
		// more pages on the footer until none is left: then it offers to apply for a group
		View more = home.findViewById(R.id.footer_layout), apply = home.findViewById(R.id.footer_apply);
		// Each round clicks the "more" footer until the apply footer shows. This relies on until
		// calling the check again after it returns false.
		Device.until("no more groups", () -> {
			if (apply.getVisibility() == View.VISIBLE) return true;
			more.performClick();
			return false;
		});
		// Device.text ends each text with a newline, as the drop-down check in the detail test
		// also expects.
		assertEquals("申请小圈\n", Device.text(apply));
		// a new screen shows the cached first page only, until pulled
		String later = "夜跑" + phones;
		StubServer.createGroup(later, "运动", "");
		// A second home() builds a new MainActivity. The group created after the first load must
		// not show until a pull, because only the cached first page is shown.
		HomeActivity again = home();
		ListView list2 = (ListView) again.findViewById(R.id.listview);
		Device.until("the cached groups", () -> groups(list2).contains(name));
		assertFalse(groups(list2).contains(later));
		// a pull while the session has ended fails, and the next pull refreshes
		String token = MyConstants.user_access_token;
		// The server rejects the token "ended", so this pull fails with the expired-session toast.
		// The real token is restored before the next pull.
		MyConstants.user_access_token = "ended";
		pull(list2);
		Device.toast("登录已失效，请重新登录");
		MyConstants.user_access_token = token;
		pull(list2);
		Device.until("the refreshed groups", () -> groups(list2).contains(later));
		int row = 0;
		while (!(list2.getAdapter().getItem(row) instanceof Interest g && g.getgroup_id().equals(id))) row++;
		list2.performItemClick(null, row, row);
		assertEquals(id, started(InterestInfoActivity.class).getStringExtra("interest_id"));
		// After the group screen opens, the title button of the same home screen opens the apply
		// screen.
		again.findViewById(R.id.title_next).performClick();
		started(InterestApplyActivity.class);
	}

	@Test
	public void weatherStripShowsEachSavedCityAndRefreshesAfterTenMinutes() throws Exception {
		HomeActivity home = home();
		GalleryDemo gallery = (GalleryDemo) home.findViewById(R.id.home_gallery);
		// never fetched: the weather city falls back to 广州
		Device.until("the weather of 广州", () -> Device.text(gallery).contains("广州"));
		String text = Device.text(gallery);
		// (?s) lets the pattern cross line breaks, so a temperature anywhere in the strip matches.
		// The lunar label carries two spaces.
		assertTrue(text, text.matches("(?s).*\\d+°.*") && text.contains("农历  "));
		// today's day or night icon, fetched and kept
		WeatherWeek today = ResponseDataByJson.respondWeatherGet(new JSONObject(new IHomeImpl(context).queryWeatherIntoDataBase("广州"))).getList().get(0);
		// getHomeWeather() returning 0 selects the day icon; any other value selects the night
		// icon.
		String icon = MyMethods.getHomeWeather() == 0 ? today.getDay_img() : today.getNight_img();
		Device.until("the icon", () -> FileUtils.isPictrueFileExist(icon, MyConstants.path_image, 2));
		// back on the screen: fetched again only when the last fetch is over ten minutes old
		long now = System.currentTimeMillis() / 1000;
		SharedPreferencesUtil.saveLong(context, "lastgetweather", now - 590);
		main.pause().resume();
		assertEquals(now - 590, SharedPreferencesUtil.getLong(context, "lastgetweather", 0));
		SharedPreferencesUtil.saveLong(context, "lastgetweather", now - 610);
		main.pause().resume();
		assertTrue(SharedPreferencesUtil.getLong(context, "lastgetweather", 0) >= now);
		// a second saved city gets a page of its own, refreshed when shown
		new IHomeImpl(context).addWeatherIntoDataBase(post(MyConstants.WEATHERHOLLOW, "city", "深圳").toString(), "深圳", 1);
		context.sendBroadcast(new Intent("com.quavevex.changeHomeWeather"));
		TextView position = (TextView) home.findViewById(R.id.home_position);
		Device.until("two pages", () -> "1/2".equals(position.getText().toString()));
		gallery.setSelection(1);
		Device.until("the page of 深圳", () -> "2/2".equals(position.getText().toString()) && Device.text(gallery).contains("深圳"));
		// the own avatar opens the profile
		gallery.getSelectedView().findViewById(R.id.home_avatar_image).performClick();
		assertEquals(userId, started(PersonalInfoActivity.class).getStringExtra("user_id"));
	}

	/** Saves the weather of these cities in this order, as picking them does. */
	private void save(String... cities) throws Exception {
		IHomeImpl db = new IHomeImpl(context);
		// The loop index is the stored order: save("广州", "杭州") puts 广州 at 0 and 杭州 at 1. Each city
		// gets a fresh answer from the server.
		for (int i = 0; i < cities.length; i++) db.updateWeatherInfoIntoDataBase(post(MyConstants.WEATHERHOLLOW, "city", cities[i]).toString(), cities[i], i);
	}

	private WeatherActivity weather(HomeActivity home) {
		// Device.next returns the activity the click started from home.
		home.findViewById(R.id.title_next01).performClick();
		return Device.next(home, WeatherActivity.class);
	}

	private static CityManageActivity manage(WeatherActivity weather) {
		weather.findViewById(R.id.title_right).performClick();
		return Device.next(weather, CityManageActivity.class);
	}

	/** Edit mode, then the add tile. */
	private static CityListActivity add(CityManageActivity manage) {
		GridView grid = (GridView) manage.findViewById(R.id.gridview);
		// title_next switches the grid into edit mode, which appends the add tile. The add tile is
		// the last item and has type 1.
		manage.findViewById(R.id.title_next).performClick();
		Device.until("the add tile", () -> grid.getAdapter().getCount() > 0 && ((Weather) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1)).gettype() == 1);
		tile(grid, grid.getAdapter().getCount() - 1).findViewById(R.id.citymanage_add_layout).performClick();
		return Device.next(manage, CityListActivity.class);
	}

	private static View tile(GridView grid, int position) {
		// A GridView has children only for visible rows, so the child index is position minus the
		// first visible position. With the first visible at 0, position 3 needs at least four
		// children.
		Device.until("tile " + position, () -> grid.getChildCount() > position - grid.getFirstVisiblePosition());
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	private static String cities(GridView grid) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Weather w = (Weather) grid.getAdapter().getItem(i);
			// The add tile prints as "+", so edit mode with three cities reads "广州 深圳 北京 +".
			b.append(w.gettype() == 1 ? "+" : w.getCity()).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void weatherDetailShowsSixDaysAndSwitchesCityFromTheDropDown() throws Exception {
		save("广州", "杭州");
		WeatherActivity weather = weather(home());
		TextView title = (TextView) weather.findViewById(R.id.title_text);
		GalleryDemo gallery = (GalleryDemo) weather.findViewById(R.id.gallery);
		// The selected page is ready once it shows "今天".
		Device.until("today in 广州", () -> gallery.getSelectedView() != null && Device.text(gallery.getSelectedView()).contains("今天"));
		assertEquals("广州", title.getText().toString());
		String page = Device.text(gallery.getSelectedView());
		// Each day's range holds one "°/", so six days give seven pieces and a count of six.
		assertEquals(page, 6, page.split("°/").length - 1);
		title.performClick();
		ListView drop = (ListView) weather.findViewById(R.id.listview);
		// The drop-down lists the saved cities in their stored order.
		Device.until("the drop-down", () -> Device.text(weather.findViewById(R.id.city_layout)).equals("广州\n杭州\n"));
		drop.performItemClick(null, 1, 1);
		Device.until("the page of 杭州", () -> "杭州".equals(title.getText().toString()));
		// Choosing a city closes the drop-down.
		assertEquals(View.GONE, weather.findViewById(R.id.city_layout).getVisibility());
		weather.findViewById(R.id.title_right).performClick();
		Device.next(weather, CityManageActivity.class);
	}

	@Test
	public void manageCitiesDeletesAfterConfirmingReordersAndSavesTheOrder() throws Exception {
		save("广州", "深圳", "北京");
		CityManageActivity manage = manage(weather(home()));
		GridView grid = (GridView) manage.findViewById(R.id.gridview);
		TextView edit = (TextView) manage.findViewById(R.id.title_next);
		assertEquals("广州 深圳 北京", cities(grid));
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		assertEquals("广州 深圳 北京 +", cities(grid));
		// Tile 1 is 深圳. Its delete button only asks first; nothing is removed until the dialog's
		// yes button.
		tile(grid, 1).findViewById(R.id.citymanage_delete_layout).performClick();
		Device.until("the question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否要删除该城市?", ((TextView) ask.findViewById(R.id.Dialog_text)).getText().toString());
		ask.findViewById(R.id.Dialog_yes).performClick();
		Device.until("深圳 gone", () -> cities(grid).equals("广州 北京 +"));
		// Deleting removes the city's row from the database, not just its tile.
		assertNull(new IHomeImpl(context).queryWeatherIntoDataBase("深圳"));
		// drag 北京 before 广州
		View from = tile(grid, 1), to = tile(grid, 0);
		long t = SystemClock.uptimeMillis();
		// The grid sees the down event before the long click starts the drag. The move and the up
		// go straight to onTouchEvent to drop the tile on tile 0. The +5 offsets keep each point
		// inside its tile.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
		grid.getOnItemLongClickListener().onItemLongClick(grid, from, 1, 1);
		grid.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
		grid.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
		assertEquals("北京 广州 +", cities(grid));
		// 完成 keeps the dragged order, the first city the weather city
		edit.performClick();
		// Leaving edit mode drops the add tile.
		Device.until("the edit mode left", () -> cities(grid).equals("北京 广州"));
		// The first city in the saved order becomes the weather city, here 北京. The back press must
		// leave it unchanged.
		assertEquals("北京", SharedPreferencesUtil.getString(context, "user_weather_city", ""));
		manage.onBackPressed();
		assertEquals("北京", SharedPreferencesUtil.getString(context, "user_weather_city", ""));
		assertEquals("北京", new IHomeImpl(context).queryWeatherIntoDataBase().get(0).getCity());
		List<String> told = new ArrayList<String>();
		// Collects every broadcast action sent so far; the saved order must be announced to each
		// of the three widget providers.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) told.add(i.getAction());
		assertTrue(told.toString(), told.containsAll(List.of("com.quavevex.winstyle.database.click", "com.quavevex.circleplug.database.click", "com.quavevex.disimple.database.click")));
	}

	@Test
	public void addACityFromSearchFetchesAndSavesIt() throws Exception {
		// user_city is the located city, listed above the hot cities. Only the city picked later
		// is saved: 深圳 is shown but never stored.
		SharedPreferencesUtil.saveString(context, "user_city", "深圳");
		SharedPreferencesUtil.saveString(context, "user_weather_city", "广州");
		save("广州");
		CityManageActivity manage = manage(weather(home()));
		GridView grid = (GridView) manage.findViewById(R.id.gridview);
		CityListActivity pick = add(manage);
		ListView rows = (ListView) pick.findViewById(R.id.listview0);
		// the located city, then the hot cities
		Device.until("the default rows", () -> rows.getAdapter().getCount() == 1 + pick.getResources().getStringArray(R.array.hotcity).length);
		assertEquals("深圳", ((City) rows.getAdapter().getItem(0)).getCityName());
		assertEquals("北京", ((City) rows.getAdapter().getItem(1)).getCityName());
		((EditText) pick.findViewById(R.id.search_city_edittext)).setText("杭");
		Device.until("the search result", () -> rows.getAdapter().getCount() == 1 && "杭州".equals(((City) rows.getAdapter().getItem(0)).getCityName()));
		rows.performItemClick(null, 0, 0);
		// the search is cleared before the answer comes: the answer is still kept for 杭州
		((EditText) pick.findViewById(R.id.search_city_edittext)).setText("");
		Device.until("the pick to close", pick::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertNotNull(new IHomeImpl(context).queryWeatherIntoDataBase("杭州"));
		assertNull(new IHomeImpl(context).queryWeatherIntoDataBase("深圳"));
		// 广州 and 杭州 make two stored cities.
		assertEquals(2, new IHomeImpl(context).updateWeatherCountIntoDataBase());
		// Robolectric does not return results by itself, so the picker's result is fed back to the
		// manage screen. 杭州 then shows before the add tile.
		shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		Device.until("杭州 added", () -> cities(grid).equals("广州 杭州 +"));
	}

	@Test
	public void aCityWithoutForecastIsRefusedWithTheServersMessage() throws Exception {
		CityListActivity pick = add(manage(weather(home())));
		ListView rows = (ListView) pick.findViewById(R.id.listview0);
		// The row index is taken from 武汉's place in the hot-city array.
		int wuhan = List.of(pick.getResources().getStringArray(R.array.hotcity)).indexOf("武汉");
		rows.performItemClick(null, wuhan, wuhan);
		// The toast carries the server's message for a city without weather. The picker stays open
		// and stores nothing.
		Device.toast("暂无武汉的天气信息");
		assertFalse(pick.isFinishing());
		assertNull(new IHomeImpl(context).queryWeatherIntoDataBase("武汉"));
	}

	private static String text(View v, int id) {
		// Reads the text of one child view of a widget or tile.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	@Config(shadows = Launcher.class)
	public void widgetsShowTheSavedWeatherRefreshAndOpenTheAppAndTheTorch() throws Exception {
		SharedPreferencesUtil.saveString(context, "user_weather_city", "广州");
		save("广州");
		// Both the expected temperature and today's values are parsed from the same stored answer
		// the widgets read.
		Weather w = ResponseDataByJson.respondWeatherGet(new JSONObject(new IHomeImpl(context).queryWeatherIntoDataBase("广州")));
		WeatherWeek today = w.getList().get(0);
		Calendar cal = Calendar.getInstance();
		Lunar lunar = new Lunar();
		lunar.getLunar(cal);
		ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(context));
		// Each widget is created and rendered by its own provider, so every one must fill the
		// shared fields below in the same way.
		View[] all = {launcher.getViewFor(launcher.createWidget(WidgetProvider_winstyle.class, R.layout.widget_winstyle)),
				launcher.getViewFor(launcher.createWidget(WidgetProvider_disimple.class, R.layout.widget_disimple)),
				launcher.getViewFor(launcher.createWidget(WidgetProvider_circleplug.class, R.layout.widget_circleplug))};
		for (View v : all) {
			// endsWith accepts a widget showing only the tail of yyyy/MM/dd, such as "05/12" or
			// "12".
			assertTrue(text(v, R.id.widget_date), new SimpleDateFormat("yyyy/MM/dd").format(cal.getTime()).endsWith(text(v, R.id.widget_date)));
			// DAY_OF_WEEK runs from Sunday = 1, so Sunday reads Lunar.WEEK[0].
			assertEquals(Lunar.WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1], text(v, R.id.widget_week));
			assertEquals(w.getTemp() + "°", text(v, R.id.widget_tem));
			assertEquals(MyMethods.getHomeWeather() == 0 ? today.getDay_title() : today.getNight_title(), text(v, R.id.widget_weather_info));
		}
		View simple = all[1];
		// The city name is shown with a trailing space.
		assertEquals("广州 ", text(simple, R.id.widget_city));
		assertEquals(lunar.getLunar(), text(simple, R.id.widget_lunar));
		assertEquals(today.getTemp_min() + "°", text(simple, R.id.widget_tem_range_down));
		// The winstyle widget shows the whole range, such as "24/31°"; the simple widget shows
		// only the low end.
		assertEquals(today.getTemp_min() + "/" + today.getTemp_max() + "°", text(all[0], R.id.widget_tem_range));
		// the refresh button fetches the weather again over a stale one
		JSONObject stale = post(MyConstants.WEATHERHOLLOW, "city", "广州");
		// Overwrites the stored temperature with "1" so a refresh is visible. A newly created
		// widget shows "1°" before the refresh.
		stale.getJSONObject("data").put("temp", "1");
		new IHomeImpl(context).updateWeatherInfoIntoDataBase(stale.toString(), "广州", 0);
		simple = launcher.getViewFor(launcher.createWidget(WidgetProvider_disimple.class, R.layout.widget_disimple));
		assertEquals("1°", text(simple, R.id.widget_tem));
		simple.findViewById(R.id.widget_refresh_layout).performClick();
		View refreshed = simple;
		// The refresh is done once the server's temperature is back and the progress bar is hidden
		// again.
		Device.until("the fresh weather", () -> (w.getTemp() + "°").equals(text(refreshed, R.id.widget_tem))
				&& refreshed.findViewById(R.id.widget_progressbar).getVisibility() == View.GONE);
		simple.findViewById(R.id.widget_enterapp_layout).performClick();
		started(LogoActivity.class);
		simple.findViewById(R.id.widget_flash_layout).performClick();
		FlashActivity flash = open(FlashActivity.class);
		// the torch follows the switch; its click sounds only with the key sound on
		SharedPreferencesUtil.saveBoolean(context, "user_key_audio", false);
		flash.findViewById(R.id.flash_switch).performClick();
		// myCamera, isopen and spool are read by reflection from the torch screen's own fields.
		Device.until("the torch", () -> ReflectionHelpers.getField(flash, "myCamera") != null && ReflectionHelpers.<Boolean>getField(flash, "isopen"));
		Camera camera = ReflectionHelpers.getField(flash, "myCamera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		SoundPool sound = ReflectionHelpers.getField(flash, "spool");
		assertFalse(shadowOf(sound).wasResourcePlayed(R.raw.button_click));
		SharedPreferencesUtil.saveBoolean(context, "user_key_audio", true);
		flash.findViewById(R.id.flash_switch).performClick();
		assertTrue(shadowOf(camera).isReleased());
		assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.button_click));
	}

	@Test
	@Config(shadows = Launcher.class)
	public void aLowHighTemperatureShowsInTheSecondTemperatureView() throws Exception {
		SharedPreferencesUtil.saveString(context, "user_weather_city", "广州");
		JSONObject answer = post(MyConstants.WEATHERHOLLOW, "city", "广州");
		// A temperature holding a slash is moved from the main temperature view to the second one,
		// which shows "24/31°".
		answer.getJSONObject("data").put("temp", "24/31");
		new IHomeImpl(context).updateWeatherInfoIntoDataBase(answer.toString(), "广州", 0);
		ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(context));
		View v = launcher.getViewFor(launcher.createWidget(WidgetProvider_circleplug.class, R.layout.widget_circleplug));
		assertEquals(View.GONE, v.findViewById(R.id.widget_tem).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.widget_tem_sub).getVisibility());
		assertEquals("24/31°", text(v, R.id.widget_tem_sub));
	}

	@Test
	public void theMinuteAlarmBeatsTheHeartAndRefreshesWidgetsAtSixAndEighteen() {
		HomeActivity home = home();
		AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// The alarm repeats every 60000 ms, one minute. Its first trigger falls on a whole minute.
		assertEquals(60000, alarm.interval);
		assertEquals(0, alarm.triggerAtTime % 60000);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The time is taken just before firing, so the hour and minute match the fire unless a
		// minute boundary passes in between.
		Calendar now = Calendar.getInstance();
		shadowOf(alarms).fireAlarm(alarm);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Device.until("the heartbeat", () -> sent.stream().anyMatch(i -> "com.quavevex.SendMessageReceive".equals(i.getAction())));
		Intent beat = sent.stream().filter(i -> "com.quavevex.SendMessageReceive".equals(i.getAction())).findFirst().get();
		// The heartbeat broadcast carries a single space as its message text.
		assertEquals(" ", beat.getStringExtra("msg_text"));
		// the widgets are told only on the hour of 00:00, 06:00 and 18:00
		int h = now.get(Calendar.HOUR_OF_DAY), m = now.get(Calendar.MINUTE);
		boolean told = sent.stream().anyMatch(i -> "com.quavevex.disimple.database.click".equals(i.getAction()));
		// The disimple refresh broadcast must be sent exactly when the fire time is 06:00 or
		// 18:00. At any other minute it must be missing.
		assertEquals((h == 6 || h == 18) && m == 0, told);
	}

	@Test
	public void theOnlyCityCannotBeDeleted() throws Exception {
		save("广州");
		CityManageActivity manage = manage(weather(home()));
		GridView grid = (GridView) manage.findViewById(R.id.gridview);
		manage.findViewById(R.id.title_next).performClick();
		Device.until("edit mode", () -> cities(grid).equals("广州 +"));
		// Waiting for tile 1, the add tile, makes sure the grid has laid out tile 0 as well.
		tile(grid, 1);
		// With only one city saved, its delete button stays hidden in edit mode.
		assertEquals(View.GONE, tile(grid, 0).findViewById(R.id.citymanage_delete_layout).getVisibility());
	}
}
