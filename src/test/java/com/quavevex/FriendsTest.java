/*
 * Runs the friends and profile screens end to end under Robolectric against StubServer. setUp
 * registers a fresh user, logs in through the app's login request and stores the profile, so each
 * test acts as that user with its token. Helpers build MainActivity, switch tabs and follow the
 * intents each screen starts. They wait on asynchronous answers through Device.until, feed
 * pictures back from a picker and hand activity results back by hand. Tests set up server state
 * with post, follow, upload and FriendsApi, act on views, then check screens, toasts, local caches
 * and what the server returns.
 */
package com.quavevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.quavevex.host.Device.post;
import static com.quavevex.host.Device.pull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevex.Activity.AddFriendsActivity;
import com.quavevex.Activity.BrowserActivity;
import com.quavevex.Activity.ChatListActivity;
import com.quavevex.Activity.ChatRoomListActivity;
import com.quavevex.Activity.ContactAddActivity;
import com.quavevex.Activity.ContactFriendsActivity;
import com.quavevex.Activity.DenyListActivity;
import com.quavevex.Activity.FriendsCountActivity;
import com.quavevex.Activity.FriendsListActivity;
import com.quavevex.Activity.HomeActivity;
import com.quavevex.Activity.InviteWeiboFriendsActivity;
import com.quavevex.Activity.MainActivity;
import com.quavevex.Activity.MultiGalleryActivity;
import com.quavevex.Activity.MutilTouchImageViewActivity;
import com.quavevex.Activity.PersonalClipPictureActivity;
import com.quavevex.Activity.PersonalInfoActivity;
import com.quavevex.Activity.PersonalInfoEditActivity;
import com.quavevex.Activity.PersonalInterestActivity;
import com.quavevex.Activity.PrivacyActivity;
import com.quavevex.Activity.SearchFriendsActivity;
import com.quavevex.Activity.SelectFriendsActivity;
import com.quavevex.Activity.SettingActivity;
import com.quavevex.Activity.WeiboFriendsActivity;
import com.quavevex.Activity.WeiboFriendsAddActivity;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.CustomView.MutilTouchImageView;
import com.quavevex.CustomView.ReboundListView;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.Album;
import com.quavevex.Model.Friends;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;
import com.quavevex.host.Device;
import com.quavevex.host.DeviceProviders.Media;
import com.quavevex.host.DeviceProviders.Phonebook;
import com.weibo.sdk.android.sso.SsoHandler;

import server.FriendsApi;
import server.StubServer;

/** Friends and profiles: add friends, lists, blacklist, search, contacts, Weibo friends, profile, album. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/**
	 * Static, so it keeps counting across tests in one run and each phone() call gets a new
	 * number; it is never reset.
	 */
	private static int phones;
	private Context context;
	/**
	 * The user id and access token of the user logged in by setUp; tests that log in again
	 * elsewhere do not update them.
	 */
	private String me, token;

	@Before
	public void setUp() throws Exception {
		// Device.setUp returns the context that the app's data classes and the clipboard check use
		// in this test.
		context = Device.setUp();
		String phone = phone();
		me = StubServer.createUser(phone, "secret1", "阿友", "male");
		// Logs in over the app's own request and stores the answer through InitData, so the
		// screens opened later see this user as logged in.
		InitData.setProfileInfo(context, ResponseDataByJson.respondLogin(post(MyConstants.LOGINBYACCOUNT, "mark", phone, "password", "secret1")));
		// Read only after setProfileInfo has handled the login answer; post calls in the tests
		// pass this value as access_token.
		token = MyConstants.user_access_token;
	}

	/**
	 * Pads the counter to four digits after a fixed prefix, so the first call gives 13900020001
	 * and the second 13900020002; from the 10000th call on the number gets one digit longer.
	 */
	static String phone() {
		return String.format("1390002%04d", ++phones);
	}

	/** A new user on the stand-in; returns the id. */
	static String user(String nickname, String gender) {
		// Uses the same password as setUp, so a test can later log in as this user, as the
		// empty-list part of the pinyin test does.
		return StubServer.createUser(phone(), "secret1", nickname, gender);
	}

	/** Makes a user follow another, as the app's follow button does. */
	static void follow(String who, String whom) throws Exception {
		// Sends the follow request with the follower's token and requires the answer's error.no to
		// be "0"; any other value fails the test right there.
		assertEquals("0", post(MyConstants.FRIENDSHIPFOLLOW, "access_token", StubServer.tokenOf(who), "to_user_id", whom).getJSONObject("error").getString("no"));
	}

	/** Uploads a small JPEG as the user, as the app's picture requests do. */
	static JSONObject upload(String url, String who, String part) throws Exception {
		// A temporary file, because the multipart helper takes a file path rather than bytes.
		File f = File.createTempFile("pic", ".jpg");
		// A blank 40 by 30 RGB image is enough for an upload; its content is never checked.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
		HttpPost p = new HttpPost(url);
		// The form has a single text field, access_token, taken from the uploader's token; part
		// names the file field, such as "avatar" or "picture".
		p.setEntity(RequestDatabyMultipartEntity.requestPictrueData(List.of("access_token"), List.of(StubServer.tokenOf(who)), part, f.getPath()));
		// The body is decoded as UTF-8 and parsed as JSON; callers read fields such as
		// data.picture_url from the result.
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(p).getEntity(), "UTF-8"));
	}

	private MainActivity main() {
		// setup() runs the whole lifecycle up to visible, so the tab host and its child activities
		// exist when the result is returned.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The add-friends tab of the main screen. */
	private AddFriendsActivity addFriendsTab(MainActivity main) {
		// Clicking the tab makes the LocalActivityManager start the child activity under the
		// "addfriends" id, which the next line looks up; asking before the click would give no
		// activity.
		main.findViewById(R.id.main_tab_addfriends).performClick();
		return (AddFriendsActivity) main.getLocalActivityManager().getActivity("addfriends");
	}

	/** The contacts home, opened from the chat tab's header. */
	private FriendsCountActivity friendsCount() {
		// The header tap in chatHeader starts the contacts screen, and Device.next returns it as a
		// FriendsCountActivity.
		return Device.next(chatHeader(), FriendsCountActivity.class);
	}

	/** The chat tab, its header (contacts) tapped. */
	private ChatListActivity chatHeader() {
		MainActivity main = main();
		main.findViewById(R.id.main_tab_chat).performClick();
		// The chat tab's activity is registered under the "chat" id once the tab click above has
		// run.
		ChatListActivity chat = (ChatListActivity) main.getLocalActivityManager().getActivity("chat");
		// The header is part of the chat list and can be missing right after the tab opens, so the
		// click waits until findViewById finds it.
		Device.until("the chat list header", () -> chat.findViewById(R.id.chatlist_header_layout) != null);
		chat.findViewById(R.id.chatlist_header_layout).performClick();
		return chat;
	}

	/** The screen that `from` started, only created: what it shows before any answer arrives. */
	private static <T extends Activity> ActivityController<T> created(Activity from, Class<T> cls) {
		// Only create() runs, not start or resume, so callers can check what the screen shows from
		// its cache before any server answer; they finish the lifecycle with
		// start().postCreate(null).resume().visible().
		return Robolectric.buildActivity(cls, started(from, cls)).create();
	}

	/** The intent with which `from` started this screen. */
	private static Intent started(Activity from, Class<? extends Activity> cls) {
		// A one-element array lets the lambda below hand the found intent out, since a lambda
		// cannot assign a local variable.
		Intent[] i = new Intent[1];
		// Looks first on the starting activity's shadow, then on the application's, because a
		// screen may start the next one through either; each getNextStartedActivity call takes the
		// intent off its queue.
		Device.until(cls.getSimpleName() + " to be started", () -> (i[0] = shadowOf(from).getNextStartedActivity()) != null
				|| (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// Fails if the first intent found starts a different screen, instead of silently building
		// the wrong activity from it.
		assertEquals(cls.getName(), i[0].getComponent().getClassName());
		return i[0];
	}

	/** The search screen of the add-friends tab, this phone or id searched. */
	private SearchFriendsActivity search(String mark) {
		// Each call builds a new MainActivity, so the search always starts from a fresh tab.
		AddFriendsActivity tab = addFriendsTab(main());
		tab.findViewById(R.id.add_account_layout).performClick();
		SearchFriendsActivity search = Device.next(tab, SearchFriendsActivity.class);
		((EditText) search.findViewById(R.id.search_friends_edittext)).setText(mark);
		search.findViewById(R.id.search_friends_btn).performClick();
		return search;
	}

	/** A user's profile, opened through the search by phone or id. */
	private PersonalInfoActivity profile(String mark) {
		// The search click above starts the profile; the profile counts as loaded once its scroll
		// view is visible.
		PersonalInfoActivity profile = Device.next(search(mark), PersonalInfoActivity.class);
		Device.until("the profile from the server", () -> shown(profile, R.id.scrollview));
		return profile;
	}

	/** The setting tab of the main screen. */
	private SettingActivity settingTab() {
		MainActivity main = main();
		// As with the other tabs, the "setting" child exists only after this click.
		main.findViewById(R.id.main_tab_setting).performClick();
		return (SettingActivity) main.getLocalActivityManager().getActivity("setting");
	}

	/** The own profile from the setting tab, in edit mode. */
	private PersonalInfoActivity editOwnProfile(SettingActivity setting) {
		setting.findViewById(R.id.my_info_layout).performClick();
		PersonalInfoActivity p = Device.next(setting, PersonalInfoActivity.class);
		// Both the scroll view and the title button must be visible before the click, otherwise
		// the click on title_next would reach a button that is not yet shown.
		Device.until("the profile", () -> shown(p, R.id.scrollview) && shown(p, R.id.title_next_layout));
		// This click switches the own profile into edit mode; the edit test checks the title text
		// changing from the edit label to the save label.
		p.findViewById(R.id.title_next).performClick();
		return p;
	}

	/**
	 * The camera or gallery app (the host's part) answers the picker the screen started with a
	 * picture; then the clip screen crops and uploads it and its result goes back.
	 */
	private static void pictureFromPicker(Activity a, int button) throws Exception {
		// The picker and clip screens query MediaStore, so the Media provider is registered before
		// the button is tapped.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// The caller has already opened the dialog with the camera and gallery choices; button
		// picks which one is used.
		tap(button);
		Intent[] asked = new Intent[1];
		Device.until("the picker", () -> (asked[0] = shadowOf(a).getNextStartedActivity()) != null);
		// Tells the camera request apart from the gallery one by the intent action alone.
		boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(asked[0].getAction());
		// A camera request names the file to write in EXTRA_OUTPUT, so the picture goes there; for
		// the gallery a new temporary file plays the chosen picture.
		File f = camera ? new File(((Uri) asked[0].getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()) : File.createTempFile("gallery", ".jpg");
		// A 600 by 400 picture, larger than the 40 by 30 uploads, written to whichever file was
		// chosen above.
		ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "jpg", f);
		// The camera answers with no data because the picture is already at the agreed path; the
		// gallery answers with the file's URI as data, as those apps do.
		shadowOf(a).receiveResult(asked[0], Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(f)));
		// Handling the picker result starts the clip screen, which crops the picture before it is
		// uploaded.
		PersonalClipPictureActivity clip = Device.next(a, PersonalClipPictureActivity.class);
		clip.findViewById(R.id.clip_btn_ok).performClick();
		// The clip screen finishes only after its upload is done, so waiting for isFinishing waits
		// for the server answer.
		Device.until("the upload", clip::isFinishing);
		// Robolectric does not pass the result between activities built separately, so the clip
		// screen's code and intent are handed back to a by hand, as back does.
		shadowOf(a).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
	}

	/** The album cell at this position. */
	private static View cell(PersonalInfoActivity p, int i) {
		GridView album = (GridView) p.findViewById(R.id.album_gallery);
		// The grid lays out its cells asynchronously, so the wait covers position i before
		// getChildAt(i) is read; child positions match adapter positions only while all cells are
		// on screen.
		Device.until("the album cell " + i, () -> album.getChildCount() > i);
		return album.getChildAt(i).findViewById(R.id.detail_img);
	}

	private static Album album(PersonalInfoActivity p, int i) {
		// Reads the adapter's model without waiting; in the album test gettype() is 1 for the add
		// slot and 0 for a picture.
		return (Album) ((GridView) p.findViewById(R.id.album_gallery)).getAdapter().getItem(i);
	}

	/** Opens the editor of a profile row, types the text and comes back. */
	private static void edit(PersonalInfoActivity p, int row, String title, String text) {
		p.findViewById(row).performClick();
		PersonalInfoEditActivity edit = Device.next(p, PersonalInfoEditActivity.class);
		// The check on the editor's title shows which profile row opened it before any text is
		// typed.
		assertEquals(title, text(edit, R.id.title_text));
		((EditText) edit.findViewById(R.id.edittext)).setText(text);
		// The typed text reaches the profile only as the result that back hands over.
		back(p, edit);
	}

	/** Leaves a screen started for a result and hands its result back, as Android does. */
	private static void back(Activity from, Activity child) {
		// onBackPressed makes the child set its result and finish; the next line hands that result
		// back.
		child.onBackPressed();
		// The result is given to from with the child's own start intent, which is how
		// ShadowActivity matches it to the request.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Clicks the view of this id in the dialog shown last. */
	private static void tap(int id) {
		// Works on ShadowDialog.getLatestDialog(), so a later dialog hides an earlier one; a
		// missing id gives a NullPointerException.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** The names a friends list shows, in order. */
	private static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		// Walks the adapter rather than the views, so rows not laid out yet or off screen are
		// counted too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			// Rows that are not Friends, such as headers, are skipped, and each name is the remark
			// name, so an alias shows instead of the nickname.
			if (o instanceof Friends) b.append(((Friends) o).getuser_remarkname()).append(',');
		}
		// Every name ends with a comma: a following list of three gives "阿明,Bob,张三," and an empty
		// list gives "", so a split on commas counts the names exactly.
		return b.toString();
	}

	/** Waits as Device.until does, the clock going on meanwhile (for messages sent with a delay). */
	private static void passing(String what, BooleanSupplier condition) {
		Device.until(what, () -> {
			// Each poll moves the main looper's clock on 100 ms, so messages posted with a delay
			// run between checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** Touches a view with one finger or, with a second finger moving away, pinches it open. */
	private static void touch(View v, boolean pinch) {
		// All events share one time for down and event time; only their order matters to the view.
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		// Both PointerProperties start with id 0, and the second finger needs its own id.
		pp[1].id = 1;
		// Each row is {action, pointer count, offset of the second finger}. The pinch puts the
		// second finger down 20 px away on each axis, about 28 px from the first, then moves it to
		// 80 px, about 113 px away, four times as far. The pointer actions carry index 1 shifted
		// by ACTION_POINTER_INDEX_SHIFT so they refer to the second finger.
		int[][] steps = pinch ? new int[][] {{MotionEvent.ACTION_DOWN, 1, 0}, {MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 20},
				{MotionEvent.ACTION_MOVE, 2, 80}, {MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 80}, {MotionEvent.ACTION_UP, 1, 0}}
				: new int[][] {{MotionEvent.ACTION_DOWN, 1, 0}, {MotionEvent.ACTION_UP, 1, 0}};
		for (int[] s : steps) {
			MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			pc[0].x = 100;
			pc[0].y = 100;
			// The second finger is moved on both axes by the row's offset; with a pointer count of
			// 1 its values are ignored.
			pc[1].x = 100 + s[2];
			pc[1].y = 100 + s[2];
			// The arguments after the coordinates are meta state, button state, x and y precision,
			// device id, edge flags, source and flags.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, s[0], s[1], pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		}
	}

	/**
	 * Read from the image matrix, so it shows the zoom the view really applies.
	 */
	private static float scale(MutilTouchImageView v) {
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		// The 3x3 matrix comes as nine floats; MSCALE_X is the horizontal scale, such as 1.0 when
		// not zoomed.
		return m[Matrix.MSCALE_X];
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/**
	 * True only for VISIBLE, so both INVISIBLE and GONE count as not shown.
	 */
	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Each of the two new relations, a contact found in the synced phone book and a Weibo friend
	 * who uses the app, is expected to count once on its row and both together on the main badge.
	 */
	@Test
	public void addFriendsTabCountsNewContactAndWeiboFriendsAndFeedsTheBadge() throws Exception {
		String inBook = phone(), onWeibo = user("微博友", "male");
		StubServer.createUser(inBook, "secret1", "通讯录友", "female");
		post(MyConstants.CONTACTSYNC, "access_token", token, "user_mcode", Device.DEVICE_ID,
				"contacts", "[{\"contact_name\":\"Lin\",\"contact_mobile\":\"" + inBook + "\"}]");
		FriendsApi.weibo("w" + onWeibo, "微博友", onWeibo);
		// The extra argument links the logged-in user's Weibo account to onWeibo's, so onWeibo
		// becomes a new Weibo friend.
		FriendsApi.weibo("w" + me, "我的微博", me, "w" + onWeibo);
		MainActivity main = main();
		AddFriendsActivity tab = addFriendsTab(main);
		Device.until("the new friends counts", () -> shown(tab, R.id.newcontactsfriends_num) && shown(tab, R.id.newweibofriends_num));
		assertEquals("1", text(tab, R.id.newcontactsfriends_num));
		assertEquals("1", text(tab, R.id.newweibofriends_num));
		// The badge on the main screen is the sum of the two row counts, 1 + 1 = 2.
		Device.until("the badge", () -> "2".equals(text(main, R.id.newfriends_num)) && shown(main, R.id.newfriends_num));
		tab.findViewById(R.id.addcontacts_layout).performClick();
		// Opening the contacts row hides its count at once, before the next screen has loaded.
		assertFalse(shown(tab, R.id.newcontactsfriends_num));
		Device.next(tab, ContactFriendsActivity.class);
	}

	/**
	 * Checks the three ways the search can end: a number the app rejects, a valid number with no
	 * user, and a found user by phone and by id.
	 */
	@Test
	public void searchByPhoneOrIdOpensTheProfileAndAWrongPhoneIsHinted() throws Exception {
		String phone = phone(), other = StubServer.createUser(phone, "secret1", "搜到我", "female");
		// 12345678901 has eleven digits and is still refused, so the hint appears without any
		// request.
		SearchFriendsActivity search = search("12345678901");
		EditText edit = (EditText) search.findViewById(R.id.search_friends_edittext);
		assertEquals("请输入正确的手机号码", text(search, R.id.search_friends_hint));
		// 13900000000 passes the check but is never made by phone(), whose numbers all start
		// 1390002, so no user has it.
		edit.setText("13900000000");
		search.findViewById(R.id.search_friends_btn).performClick();
		Device.toast("没有找到该用户");
		assertEquals("", text(search, R.id.search_friends_hint));
		edit.setText(phone);
		search.findViewById(R.id.search_friends_btn).performClick();
		PersonalInfoActivity profile = Device.next(search, PersonalInfoActivity.class);
		Device.until("the profile", () -> text(profile, R.id.hulu_id_text).equals(other));
		assertTrue(Device.text(profile.findViewById(R.id.nickname_text_head)).contains("搜到我"));
		// Searching by the user id instead of the phone opens the profile too, passing the id as
		// the user_id extra.
		edit.setText(other);
		search.findViewById(R.id.search_friends_btn).performClick();
		assertEquals(other, Device.next(search, PersonalInfoActivity.class).getIntent().getStringExtra("user_id"));
	}

	@Test
	public void contactsHomeCountsFriendsFollowingFansRoomsAndGroupsAndMarksNewFans() throws Exception {
		// The relations give: friends {both} = 1, following {both, followed} = 2, fans {both, fan}
		// = 2, and both fans are new, so the new-fans mark shows 2.
		String both = user("互粉", "male"), followed = user("关注", "female"), fan = user("粉丝", "female");
		follow(me, both);
		follow(both, me);
		follow(me, followed);
		follow(fan, me);
		FriendsCountActivity count = friendsCount();
		// Fans are checked first because the counts arrive together; the other values are read
		// once that one has come.
		Device.until("the counts", () -> text(count, R.id.friendscount_fans_count).equals("(2)"));
		assertEquals("(1)", text(count, R.id.friendscount_friends_count));
		assertEquals("(2)", text(count, R.id.friendscount_concern_count));
		assertEquals("(0)", text(count, R.id.friendscount_group_count));
		assertEquals("(0)", text(count, R.id.friendscount_interest_count));
		assertEquals("2", text(count, R.id.friendscount_newfans_count));
		assertTrue(shown(count, R.id.friendscount_newfans_count));
		count.findViewById(R.id.friendscount_fans_layout).performClick();
		FriendsListActivity fans = Device.next(count, FriendsListActivity.class);
		Device.until("the fans", () -> names((ListView) fans.findViewById(R.id.listview0)).split(",").length == 2);
		// Opening the fans list clears the mark on the screen behind it.
		Device.until("the new-fans mark cleared", () -> !shown(count, R.id.friendscount_newfans_count));
		// seen now: a new screen shows the cached mark, then the fresh counts without it
		ActivityController<FriendsCountActivity> again = created(chatHeader(), FriendsCountActivity.class);
		// A screen that is only created still shows the mark from its cache, although the fans
		// have already been seen.
		assertTrue(shown(again.get(), R.id.friendscount_newfans_count));
		again.start().postCreate(null).resume().visible();
		// Once resumed, the screen gets counts from the server in which the fans are no longer
		// new.
		Device.until("the fresh counts", () -> !shown(again.get(), R.id.friendscount_newfans_count));
		assertEquals("(2)", text(again.get(), R.id.friendscount_fans_count));
	}

	@Test
	public void friendsListsSortByPinyinPutNewFansFirstRefreshSearchAndSayWhenEmpty() throws Exception {
		String zhang = user("张三", "male"), a = user("阿明", "male"), bob = user("Bob", "female"), li = user("李四", "male");
		follow(me, zhang);
		follow(me, a);
		follow(me, bob);
		follow(bob, me);
		FriendsCountActivity count = friendsCount();
		count.findViewById(R.id.friendscount_concern_layout).performClick();
		FriendsListActivity following = Device.next(count, FriendsListActivity.class);
		ReboundListView list = (ReboundListView) following.findViewById(R.id.listview0);
		// Nicknames sort by their pinyin or letter: a for 阿明, b for Bob, z for 张三.
		Device.until("the following list", () -> names(list).equals("阿明,Bob,张三,"));
		// pull to refresh
		follow(me, li);
		// The follow made before the pull only shows once the list is refreshed; li sorts by l,
		// between Bob and 张三.
		pull(list);
		Device.until("the refreshed list", () -> names(list).equals("阿明,Bob,李四,张三,"));
		// search in the title, by pinyin
		following.findViewById(R.id.title_next_search).performClick();
		((EditText) following.findViewById(R.id.title_text_edittext)).setText("zhang");
		ListView found = (ListView) following.findViewById(R.id.listview_search);
		// Typing the pinyin "zhang" finds 张三 in a separate list shown over the normal one.
		Device.until("the search result", () -> shown(following, R.id.listview_search) && names(found).equals("张三,"));
		// fans: the new fan first, under its mark
		follow(li, me);
		follow(a, me);
		// Fetching the fans directly before zhang follows leaves zhang as the only fan expected
		// under the new-fans mark.
		post(MyConstants.FRIENDSHIPFANS, "access_token", token);
		follow(zhang, me);
		count.findViewById(R.id.friendscount_fans_layout).performClick();
		FriendsListActivity fans = Device.next(count, FriendsListActivity.class);
		ListView fansList = (ListView) fans.findViewById(R.id.listview0);
		// The new fan comes first; the rest follow in pinyin order: 阿明, Bob, 李四.
		Device.until("the fans", () -> names(fansList).equals("张三,阿明,Bob,李四,"));
		assertTrue(Device.text(fansList).contains("新增粉丝"));
		// each list keeps its own cache
		assertTrue(new IFriendsImpl(context).queryFriendsIntoDataBase(me, 1).contains("\"follow\""));
		// no friends yet: the friends list says so
		String lonely = phone();
		StubServer.createUser(lonely, "secret1", "独行", "male");
		// Logs in as a user with no relations, which also replaces the stored profile that later
		// screens read.
		InitData.setProfileInfo(context, ResponseDataByJson.respondLogin(post(MyConstants.LOGINBYACCOUNT, "mark", lonely, "password", "secret1")));
		FriendsCountActivity count2 = friendsCount();
		count2.findViewById(R.id.friendscount_friends_layout).performClick();
		FriendsListActivity none = Device.next(count2, FriendsListActivity.class);
		Device.toast("没有好友");
		Device.until("the empty text", () -> none.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
		// The progress bar must be GONE too, not left spinning over the empty text.
		assertEquals(View.GONE, none.findViewById(R.id.progressbar0).getVisibility());
	}

	@Test
	public void profileShowsTheCacheThenTheServerWithInterestsAlbumBigPicturesIdCopyAndWeibo() throws Exception {
		String other = user("看我", "female"), t = StubServer.tokenOf(other);
		// Sets signature, interests and age as that user, so the profile has values to show and
		// cache.
		post(MyConstants.ACCOUNTSET, "access_token", t, "user_signature", "旧签名", "user_interest", "旅行,摄影", "user_age", "25");
		upload(MyConstants.ACCOUNTAVATAR, other, "avatar");
		String pic = upload(MyConstants.PICTUREUPLOAD, other, "picture").getJSONObject("data").getString("picture_url");
		FriendsApi.weibo("w" + other, "她的微博", other);
		// Opening the profile once fills the local cache; finishing it lets a new screen be built
		// below.
		profile(other).finish();
		// a new screen shows the cached profile at once, then the fresh one
		post(MyConstants.ACCOUNTSET, "access_token", t, "user_signature", "新签名");
		ActivityController<PersonalInfoActivity> opened = created(search(other), PersonalInfoActivity.class);
		PersonalInfoActivity p = opened.get();
		assertEquals("旧签名", text(p, R.id.signature_text));
		opened.start().postCreate(null).resume().visible();
		Device.until("the fresh profile", () -> text(p, R.id.signature_text).equals("新签名"));
		String head = Device.text(p.findViewById(R.id.personalinfo_layout_interest));
		assertTrue(head, head.contains("旅行") && head.contains("摄影"));
		assertEquals("25", text(p, R.id.age_text_head));
		// the big avatar
		p.findViewById(R.id.avatar_image).performClick();
		MutilTouchImageViewActivity big = Device.next(p, MutilTouchImageViewActivity.class);
		// The big avatar is asked for by a URL ending in ".b.jpg", not by the one in the profile.
		assertTrue(big.getIntent().getStringExtra("url").endsWith(".b.jpg"));
		// Loading the picture posts delayed messages, so this waits with passing rather than
		// Device.until.
		passing("the big avatar", () -> big.findViewById(R.id.imageview) != null && ((MutilTouchImageView) big.findViewById(R.id.imageview)).getDrawable() != null);
		// the album pager
		GridView album = (GridView) p.findViewById(R.id.album_gallery);
		Device.until("the album", () -> album.getChildCount() == 1);
		album.getChildAt(0).findViewById(R.id.detail_img).performClick();
		MultiGalleryActivity pager = Device.next(p, MultiGalleryActivity.class);
		// The pager's extra is JSON in which each slash of the URL is written as \/, so the check
		// escapes the URL the same way.
		assertTrue(pager.getIntent().getStringExtra("json").contains(pic.replace("/", "\\/")));
		Device.until("the big picture", () -> !shown(pager, R.id.progressbar));
		// copy the id
		p.findViewById(R.id.hulu_id_layout).performLongClick();
		// first_btn of the long-press dialog copies; the clipboard then holds the user id.
		tap(R.id.first_btn);
		Device.toast("复制成功");
		assertEquals(other, ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// the Weibo row opens the Weibo page
		assertTrue(shown(p, R.id.personalinfo_layout_weibo));
		p.findViewById(R.id.weibo_bind_layout).performClick();
		// The Weibo page URL is WEIBOPROXY followed by the user's Weibo id, "w" plus the user id.
		assertEquals(MyConstants.WEIBOPROXY + "w" + other, Device.next(p, BrowserActivity.class).getIntent().getStringExtra("url"));
	}

	@Test
	public void anotherUserCanBeMessagedFollowedReportedAndBlacklisted() throws Exception {
		// a new user, with the default avatar
		String other = user("别人", "male");
		PersonalInfoActivity p = profile(other);
		assertEquals("添加关注", text(p, R.id.concern_text));
		// On a profile that is not one's own and not followed, the title button is hidden.
		assertFalse(shown(p, R.id.title_next_layout));
		p.findViewById(R.id.concern_layout).performClick();
		Device.toast("关注成功");
		assertEquals("取消关注", text(p, R.id.concern_text));
		p.findViewById(R.id.concern_layout).performClick();
		Device.toast("取消关注成功");
		assertEquals("添加关注", text(p, R.id.concern_text));
		// report: nothing chosen, then two reasons
		p.findViewById(R.id.deny_layout).performClick();
		// first_btn of the deny menu opens the report dialog; report_yes with no reason chosen is
		// refused with a toast.
		tap(R.id.first_btn);
		tap(R.id.report_yes);
		Device.toast("请选择举报内容");
		p.findViewById(R.id.deny_layout).performClick();
		tap(R.id.first_btn);
		tap(R.id.second_btn);
		tap(R.id.fourth_btn);
		tap(R.id.report_yes);
		Device.toast("举报成功");
		JSONObject report = FriendsApi.reports().get(FriendsApi.reports().size() - 1);
		assertEquals(other, report.getString("to_user_id"));
		// The chosen reasons are joined with two spaces in the report text.
		assertEquals("广告欺诈  其他", report.getString("report_text"));
		assertEquals("10", report.getString("report_from"));
		// blacklist
		p.findViewById(R.id.deny_layout).performClick();
		// second_btn of the same menu blacklists after the confirmation; FRIENDSHIPDENY without
		// to_user_id then lists the blacklist.
		tap(R.id.second_btn);
		tap(R.id.Dialog_yes);
		Device.toast("加入黑名单成功");
		assertTrue(post(MyConstants.FRIENDSHIPDENY, "access_token", token).toString().contains(other));
		// send a message
		p.findViewById(R.id.sendmsg_layout).performClick();
		// The chat screen receives the user id as to_user_id.
		assertEquals(other, started(p, ChatRoomListActivity.class).getStringExtra("to_user_id"));
	}

	@Test
	public void aRemarkNameIsSavedAndShownInsteadOfTheNickname() throws Exception {
		String other = user("原名", "female");
		follow(me, other);
		PersonalInfoActivity p = profile(other);
		assertEquals("修改备注", text(p, R.id.title_next));
		p.findViewById(R.id.title_next).performClick();
		PersonalInfoEditActivity edit = Device.next(p, PersonalInfoEditActivity.class);
		// The editor opens with the current nickname as its text.
		assertEquals("原名", text(edit, R.id.edittext));
		((EditText) edit.findViewById(R.id.edittext)).setText("老同学");
		back(p, edit);
		Device.toast("修改成功");
		assertEquals("老同学", Device.text(p.findViewById(R.id.nickname_text_head)).trim());
		// FRIENDSHIPALIASES without other fields returns the user's remarks from the server.
		assertTrue(post(MyConstants.FRIENDSHIPALIASES, "access_token", token).toString().contains("老同学"));
		FriendsCountActivity count = friendsCount();
		count.findViewById(R.id.friendscount_concern_layout).performClick();
		ListView list = (ListView) Device.next(count, FriendsListActivity.class).findViewById(R.id.listview0);
		Device.until("the remark in the list", () -> names(list).equals("老同学,"));
		// an empty remark clears it: the nickname again
		p.findViewById(R.id.title_next).performClick();
		PersonalInfoEditActivity again = Device.next(p, PersonalInfoEditActivity.class);
		((EditText) again.findViewById(R.id.edittext)).setText("");
		back(p, again);
		Device.until("the nickname back", () -> Device.text(p.findViewById(R.id.nickname_text_head)).trim().equals("原名"));
		// Clearing the remark also removes it from the local database, so the lookup gives null.
		assertNull(new IFriendsImpl(context).queryRemarkNameIntoDataBase(other));
		assertEquals("[]", post(MyConstants.FRIENDSHIPALIASES, "access_token", token).getJSONArray("data").toString());
	}

	@Test
	public void blacklistListsUsersAndRemovesOneAfterConfirming() throws Exception {
		String a = user("黑一", "male"), b = user("黑二", "female");
		post(MyConstants.FRIENDSHIPDENY, "access_token", token, "to_user_id", a);
		post(MyConstants.FRIENDSHIPDENY, "access_token", token, "to_user_id", b);
		SettingActivity setting = settingTab();
		setting.findViewById(R.id.privacy_layout).performClick();
		PrivacyActivity privacy = Device.next(setting, PrivacyActivity.class);
		privacy.findViewById(R.id.contact_blacklist_layout).performClick();
		DenyListActivity deny = Device.next(privacy, DenyListActivity.class);
		ListView list = (ListView) deny.findViewById(R.id.listview0);
		// The list is filled from the server asynchronously, so the test waits for both rows.
		Device.until("the blacklist", () -> list.getChildCount() == 2);
		assertTrue(Device.text(list).matches("(?s)黑一.*黑二.*"));
		// The first row's add_btn asks for a confirmation before removing that user.
		list.getChildAt(0).findViewById(R.id.add_btn).performClick();
		Device.until("the confirmation", () -> ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_text) != null
				&& text(ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_text)).equals("是否移出黑名单？"));
		tap(R.id.Dialog_yes);
		Device.toast("操作成功");
		Device.until("the row removed", () -> list.getChildCount() == 1 && Device.text(list).contains("黑二"));
		String left = post(MyConstants.FRIENDSHIPDENY, "access_token", token).toString();
		// The server still lists the second user but not the first.
		assertTrue(left.contains(b) && !left.contains(a));
	}

	@Test
	public void ownProfileIsEditedAndSavedAlsoFromTheLeaveDialog() throws Exception {
		SettingActivity setting = settingTab();
		setting.findViewById(R.id.my_info_layout).performClick();
		PersonalInfoActivity p = Device.next(setting, PersonalInfoActivity.class);
		Device.until("the profile", () -> shown(p, R.id.scrollview) && shown(p, R.id.title_next_layout));
		// the Weibo row: not bound yet, bound through the Weibo sign-in
		assertEquals("未绑定", text(p, R.id.weibo_bind_status));
		// SsoHandler.uid is static, so it is saved here and put back after the bind so later tests
		// keep the original value.
		String uid = SsoHandler.uid;
		SsoHandler.uid = "wp" + me;
		p.findViewById(R.id.weibo_bind_layout).performClick();
		Device.toast("绑定成功");
		SsoHandler.uid = uid;
		// Once bound, the status text is empty instead of the not-bound label.
		assertEquals("", text(p, R.id.weibo_bind_status));
		assertEquals("wp" + me, post(MyConstants.ACCOUNTPROFILE, "access_token", token, "user_id", me).getJSONObject("data").getString("weibo_id"));
		assertEquals("编辑", text(p, R.id.title_next));
		p.findViewById(R.id.title_next).performClick();
		assertEquals("保存", text(p, R.id.title_next));
		assertTrue(shown(p, R.id.personalinfo_arrow1) && shown(p, R.id.age_layout));
		edit(p, R.id.signature_layout, "个性签名", "天天开心");
		assertEquals("天天开心", text(p, R.id.signature_text));
		// An empty nickname is not taken; the old nickname stays.
		edit(p, R.id.nickname_layout, "昵称", "");
		assertEquals("阿友", text(p, R.id.nickname_text));
		edit(p, R.id.food_layout, "喜欢的美食", "火锅");
		p.findViewById(R.id.sex_layout).performClick();
		// second_btn of the sex dialog picks female, which is saved as "female".
		tap(R.id.second_btn);
		assertEquals("女", text(p, R.id.sex_text));
		p.findViewById(R.id.age_layout).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0, so 7 is August; 10 August falls in Leo, whose label the next check
		// expects.
		date.updateDate(2000, 7, 10);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The age counts whole years only: the current year minus 2000.
		String age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2000);
		Device.until("the age", () -> text(p, R.id.age_text).equals(age));
		assertEquals("狮子座", text(p, R.id.constellation_text));
		// interests: at most six, over the pages
		p.findViewById(R.id.interest_layout).performClick();
		PersonalInterestActivity interests = Device.next(p, PersonalInterestActivity.class);
		ViewGroup pages = (ViewGroup) interests.findViewById(R.id.personalinfo_interest_scrollLayout);
		assertEquals(4, pages.getChildCount());
		GridView first = (GridView) pages.getChildAt(0), second = (GridView) pages.getChildAt(1);
		// Six items from the first page fill the limit of six interests.
		for (int i = 0; i < 6; i++) first.performItemClick(null, i, i);
		second.performItemClick(null, 0, 0);
		// A seventh pick is refused with a toast.
		Device.toast("最多只能显示6个");
		((GridView) interests.findViewById(R.id.personalinfo_interest_select_gridview)).performItemClick(null, 0, 0);
		second.performItemClick(null, 0, 0);
		back(p, interests);
		Device.until("the interests", () -> ((GridView) p.findViewById(R.id.personalinfo_interest_gridview)).getChildCount() == 6);
		p.findViewById(R.id.title_next).performClick();
		Device.toast("修改成功");
		assertEquals("编辑", text(p, R.id.title_next));
		JSONObject saved = post(MyConstants.ACCOUNTPROFILE, "access_token", token, "user_id", me).getJSONObject("data");
		// The interests are saved in the order they end up in the selected list, not in the order
		// they were picked.
		assertEquals("天天开心|火锅|female|狮子座|舞蹈,音乐,摄影,旅行,游戏,品牌", saved.getString("user_signature") + "|" + saved.getString("user_food")
				+ "|" + saved.getString("user_gender") + "|" + saved.getString("user_constellation") + "|" + saved.getString("user_interest"));
		// leaving while editing asks whether to save
		p.findViewById(R.id.title_next).performClick();
		edit(p, R.id.location_layout, "所在地", "广州");
		// Leaving with unsaved edits shows a dialog instead of closing.
		p.onBackPressed();
		assertEquals("是否要保存?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_text)).getText().toString());
		tap(R.id.Dialog_yes);
		// BooleanSupplier cannot throw a checked exception, so a failed request is rethrown as an
		// AssertionError.
		Device.until("the saved place", () -> {
			try { return post(MyConstants.ACCOUNTPROFILE, "access_token", token, "user_id", me).getJSONObject("data").getString("user_location").equals("广州"); }
			catch (Exception e) { throw new AssertionError(e); }
		});
	}

	@Test
	public void albumPicturesAreAddedUpToEightReplacedUnderTheSameIdAndDeleted() throws Exception {
		for (int i = 0; i < 6; i++) upload(MyConstants.PICTUREUPLOAD, me, "picture");
		PersonalInfoActivity p = editOwnProfile(settingTab());
		GridView album = (GridView) p.findViewById(R.id.album_gallery);
		// Six pictures plus the add slot give 7 items; the slot has type 1 and sits at position 0.
		assertEquals(7, album.getAdapter().getCount());
		assertEquals(1, album(p, 0).gettype());
		// add with the camera: seven, then eight and the add slot goes
		cell(p, 0).performClick();
		pictureFromPicker(p, R.id.first_btn);
		Device.toast("上传成功");
		// After one more picture the slot stays first: 7 pictures + slot = 8 items, position 1 a
		// picture.
		Device.until("seven pictures", () -> album.getAdapter().getCount() == 8 && album(p, 1).gettype() == 0);
		cell(p, 0).performClick();
		pictureFromPicker(p, R.id.first_btn);
		// With eight pictures the add slot is gone, still 8 items, position 0 now a picture.
		Device.until("eight pictures", () -> album.getAdapter().getCount() == 8 && album(p, 0).gettype() == 0);
		assertEquals(8, post(MyConstants.PICTUREFETCH, "access_token", token).getJSONArray("data").length());
		// replace from the gallery: the same picture_id, a new picture
		Album old = album(p, 3);
		cell(p, 3).performClick();
		// second_btn takes the gallery path in pictureFromPicker; first_btn above took the camera.
		pictureFromPicker(p, R.id.second_btn);
		Device.toast("替换成功");
		Device.until("the replaced picture", () -> !album(p, 3).getpicture_url().equals(old.getpicture_url()));
		assertEquals(old.getpicture_id(), album(p, 3).getpicture_id());
		// delete: the add slot comes back
		cell(p, 3).performClick();
		// third_btn of the picture dialog deletes; the test deletes the replaced picture, so old's
		// id must disappear.
		tap(R.id.third_btn);
		Device.toast("删除成功");
		// With seven pictures the add slot comes back at position 0, again 8 items.
		Device.until("the add slot", () -> album(p, 0).gettype() == 1 && album.getAdapter().getCount() == 8);
		String left = post(MyConstants.PICTUREFETCH, "access_token", token).toString();
		assertFalse(left.contains("\"picture_id\":\"" + old.getpicture_id() + "\""));
		assertEquals(7, post(MyConstants.PICTUREFETCH, "access_token", token).getJSONArray("data").length());
	}

	@Test
	public void avatarAndCoverArePickedCroppedUploadedAndFollowedByHomeAndSettings() throws Exception {
		MainActivity main = main();
		// home is taken while the main screen is built, before the settings tab is clicked.
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity("home");
		main.findViewById(R.id.main_tab_setting).performClick();
		SettingActivity setting = (SettingActivity) main.getLocalActivityManager().getActivity("setting");
		PersonalInfoActivity p = editOwnProfile(setting);
		p.findViewById(R.id.avatar_image).performClick();
		assertEquals("上传头像", text(ShadowDialog.getLatestDialog().findViewById(R.id.title)));
		pictureFromPicker(p, R.id.second_btn);
		Device.toast("上传头像成功");
		String avatar = post(MyConstants.ACCOUNTPROFILE, "access_token", token, "user_id", me).getJSONObject("data").getString("user_avatar");
		assertTrue(avatar.endsWith(".jpg"));
		// The new avatar is stored in SharedPreferences under "user_avatar" as well as on the
		// server.
		assertEquals(avatar, SharedPreferencesUtil.getString(context, "user_avatar", ""));
		// The settings screen keeps the avatar URL as the image view's tag, which the wait
		// compares.
		Device.until("the avatar in the settings", () -> avatar.equals(setting.findViewById(R.id.my_account_avatar).getTag()));
		p.findViewById(R.id.cover_image).performClick();
		pictureFromPicker(p, R.id.first_btn);
		Device.toast("上传背景成功");
		String cover = post(MyConstants.ACCOUNTPROFILE, "access_token", token, "user_id", me).getJSONObject("data").getString("user_cover");
		// The cover goes to the static MyConstants.user_cover, and home reads it from there.
		assertEquals(cover, MyConstants.user_cover);
		Device.until("the cover at home", () -> home.findViewById(R.id.home_cover_image) != null && cover.equals(home.findViewById(R.id.home_cover_image).getTag()));
	}

	@Test
	public void bigPictureViewerZoomsSavesToThePhoneAndClosesOnATap() throws Exception {
		String other = user("大图", "male");
		upload(MyConstants.ACCOUNTAVATAR, other, "avatar");
		PersonalInfoActivity p = profile(other);
		p.findViewById(R.id.avatar_image).performClick();
		MutilTouchImageViewActivity big = Device.next(p, MutilTouchImageViewActivity.class);
		MutilTouchImageView image = (MutilTouchImageView) big.findViewById(R.id.imageview);
		passing("the picture", () -> image.getDrawable() != null && image.getWidth() > 0);
		float fitted = scale(image);
		touch(image, true);
		// The pinch moves the fingers four times as far apart; the scale must at least double.
		assertTrue(scale(image) > fitted * 2);
		// a long press shows the save dialog, and lifting the finger keeps the screen
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Idling past the long-press timeout lets the delayed long-press message fire before the
		// finger is lifted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		image.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, 100, 0));
		// Lifting after a long press does not close the viewer, unlike the plain tap at the end.
		assertFalse(big.isFinishing());
		tap(R.id.first_btn);
		// The file path is built from the download folder and the URL's picture name, the same way
		// the toast reports it.
		String saved = MyConstants.path_Download + MyMethods.replaceJPG(MyMethods.getPictrueName(big.getIntent().getStringExtra("url"), 0));
		Device.toast("保存成功,路径为：" + saved);
		assertTrue(new File(saved).length() > 0);
		touch(image, false);
		assertTrue(big.isFinishing());
	}

	@Test
	public void contactFriendsAreSyncedListedFollowedAndOpenedAndLaterOnlyNewContactsAreSent() throws Exception {
		String pa = phone(), pb = phone(), pc = phone();
		String a = StubServer.createUser(pa, "secret1", "林同学", "female");
		StubServer.createUser(pb, "secret1", "王同学", "male");
		// Phonebook.people is static, so it is cleared before this test fills it.
		Phonebook.people.clear();
		Phonebook.people.put("小林", pa);
		Phonebook.people.put("老王", pb);
		Phonebook.people.put("陌生人", "13700000000");
		Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
		AddFriendsActivity tab = addFriendsTab(main());
		tab.findViewById(R.id.addcontacts_layout).performClick();
		ContactFriendsActivity contacts = Device.next(tab, ContactFriendsActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.listview0);
		// Three rows: the header and the two contacts who have accounts; the third number belongs
		// to no user.
		Device.until("the contact friends", () -> list.getChildCount() == 3);
		assertTrue(Device.text(list).matches("(?s).*林同学\n" + pa + ".*王同学\n" + pb + ".*"));
		JSONObject sync = FriendsApi.syncs().get(FriendsApi.syncs().size() - 1);
		assertEquals(Device.DEVICE_ID, sync.getString("user_mcode"));
		// The first sync sends all three contacts, including the one without an account.
		assertEquals(3, new JSONArray(sync.getString("contacts")).length());
		// follow and unfollow
		View row = list.getChildAt(1);
		row.findViewById(R.id.add_btn).performClick();
		Device.toast("已经添加关注");
		// FRIENDSHIPFOLLOW without to_user_id lists who the user follows.
		assertTrue(post(MyConstants.FRIENDSHIPFOLLOW, "access_token", token).toString().contains(a));
		row.findViewById(R.id.add_btn).performClick();
		Device.toast("已经取消关注");
		assertFalse(post(MyConstants.FRIENDSHIPFOLLOW, "access_token", token).toString().contains(a));
		// chat and profile
		list.performItemClick(row, 1, 1);
		assertEquals(a, started(contacts, ChatRoomListActivity.class).getStringExtra("to_user_id"));
		row.findViewById(R.id.avatar).performClick();
		assertEquals(a, started(contacts, PersonalInfoActivity.class).getStringExtra("user_id"));
		// a new contact later: only that one is sent
		Phonebook.people.put("小张", pc);
		int before = FriendsApi.syncs().size();
		tab.findViewById(R.id.addcontacts_layout).performClick();
		Device.next(tab, ContactFriendsActivity.class);
		Device.until("the second sync", () -> FriendsApi.syncs().size() > before);
		// The sync after the first sends only the contact added since, as the list at index before
		// shows.
		assertEquals("[{\"contact_name\":\"小张\",\"contact_mobile\":\"" + pc + "\"}]", FriendsApi.syncs().get(before).getString("contacts"));
	}

	@Test
	public void aContactIsInvitedBySms() throws Exception {
		Phonebook.people.clear();
		Phonebook.people.put("小林", "13511112222");
		Phonebook.people.put("老王", "13633334444");
		Phonebook.people.put("陌生人", "13700000000");
		Robolectric.setupContentProvider(Phonebook.class, ContactsContract.AUTHORITY);
		AddFriendsActivity tab = addFriendsTab(main());
		tab.findViewById(R.id.addcontacts_layout).performClick();
		ContactFriendsActivity contacts = Device.next(tab, ContactFriendsActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.listview0);
		Device.until("the header", () -> list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.contacts_list_header_layout).performClick();
		ContactAddActivity add = Device.next(contacts, ContactAddActivity.class);
		ListView people = (ListView) add.findViewById(R.id.listview0);
		// The contacts sort by pinyin: lao, mo, xiao.
		Device.until("the phone's contacts in pinyin order", () -> Device.text(people).matches("(?s).*老王.*陌生人.*小林.*"));
		// Row 0 is 老王 after sorting, so the SMS goes to that number.
		people.getChildAt(0).findViewById(R.id.add_btn).performClick();
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13633334444", sms.getDataString());
		// The SMS text contains the user's id for the invited contact to find.
		assertTrue(sms.getStringExtra("sms_body").contains("我的呼噜号是" + me));
	}

	@Test
	public void weiboFriendsOnTheAppAreFollowedAndTheOthersInvitedByAPost() throws Exception {
		String onApp = user("微博上的", "female");
		FriendsApi.weibo("wf" + onApp, "她的微博名", onApp);
		FriendsApi.weibo("wo" + me, "不在呼噜的人", null);
		// The user's Weibo account lists both as friends: one linked to an app user and one linked
		// to none.
		FriendsApi.weibo("w" + me, "我的微博", null, "wf" + onApp, "wo" + me);
		// not bound yet: bind through the Weibo sign-in first
		String uid = SsoHandler.uid;
		SsoHandler.uid = "w" + me;
		AddFriendsActivity tab = addFriendsTab(main());
		tab.findViewById(R.id.addweibo_layout).performClick();
		assertEquals("您还没有绑定微薄", text(ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_text)));
		tap(R.id.Dialog_yes);
		Device.toast("微博绑定成功");
		WeiboFriendsActivity weibo = Device.next(tab, WeiboFriendsActivity.class);
		// The original uid is put back once binding is done.
		SsoHandler.uid = uid;
		ListView list = (ListView) weibo.findViewById(R.id.listview0);
		// Two rows: the header and the one Weibo friend who uses the app.
		Device.until("the Weibo friends on the app", () -> list.getChildCount() == 2 && Device.text(list).contains("微博上的"));
		View add = list.getChildAt(1).findViewById(R.id.add_btn);
		add.performClick();
		Device.toast("已经添加关注");
		assertTrue(post(MyConstants.FRIENDSHIPFOLLOW, "access_token", token).toString().contains(onApp));
		add.performClick();
		Device.toast("已经取消关注");
		assertFalse(post(MyConstants.FRIENDSHIPFOLLOW, "access_token", token).toString().contains(onApp));
		// the others: invite by a Weibo post
		list.getChildAt(0).findViewById(R.id.weibofriends_list_header_layout).performClick();
		WeiboFriendsAddActivity others = Device.next(weibo, WeiboFriendsAddActivity.class);
		ListView otherList = (ListView) others.findViewById(R.id.listview0);
		Device.until("the Weibo friends not on the app", () -> otherList.getChildCount() == 1 && Device.text(otherList).contains("不在呼噜的人"));
		otherList.getChildAt(0).findViewById(R.id.add_btn).performClick();
		InviteWeiboFriendsActivity invite = Device.next(others, InviteWeiboFriendsActivity.class);
		EditText post = (EditText) invite.findViewById(R.id.invite_edittext);
		assertTrue(post.getText().toString().endsWith("我的呼噜号" + me + ",http://www.invite.example @不在呼噜的人"));
		// The counter shows the characters left out of 140.
		assertEquals(String.valueOf(140 - post.length()), text(invite, R.id.invite_img));
		// typing past 140 characters is cut back
		while (post.length() < 140) post.getText().insert(post.getSelectionEnd(), "好");
		assertEquals("0", text(invite, R.id.invite_img));
		// A character past 140 is cut back, and the counter stays at 0.
		post.getText().insert(post.getSelectionEnd(), "多");
		assertEquals(140, post.length());
		assertEquals("0", text(invite, R.id.invite_img));
		// Tapping the counter asks whether to clear the text.
		invite.findViewById(R.id.invite_img).performClick();
		assertEquals("清除全部文字?", text(ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_text)));
		tap(R.id.Dialog_yes);
		Device.until("the text cleared", () -> post.length() == 0 && text(invite, R.id.invite_img).equals("140"));
		invite.onBackPressed();
		assertEquals("邀请尚未发送，确定取消此次邀请?", text(ShadowDialog.getLatestDialog().findViewById(R.id.Dialog_text)));
		// Dialog_no keeps the invite open so it can still be sent.
		tap(R.id.Dialog_no);
		post.setText("一起来玩 @不在呼噜的人");
		invite.findViewById(R.id.title_next).performClick();
		Device.toast("邀请成功");
		assertTrue(invite.isFinishing());
		JSONObject sent = FriendsApi.posts().get(FriendsApi.posts().size() - 1);
		// The post sent to Weibo carries the user id and the text as typed.
		assertEquals(me + "|一起来玩 @不在呼噜的人", sent.getString("user_id") + "|" + sent.getString("text"));
	}

	@Test
	public void friendsArePickedToStartARoom() throws Exception {
		String a = user("甲友", "male"), b = user("乙友", "female");
		for (String f : new String[] {a, b}) {
			// Following both ways makes each of them a friend, so both appear in the picker.
			follow(me, f);
			follow(f, me);
		}
		MainActivity main = main();
		main.findViewById(R.id.main_tab_chat).performClick();
		ChatListActivity chat = (ChatListActivity) main.getLocalActivityManager().getActivity("chat");
		chat.findViewById(R.id.title_group).performClick();
		SelectFriendsActivity select = Device.next(chat, SelectFriendsActivity.class);
		ListView list = (ListView) select.findViewById(R.id.listview);
		Device.until("the friends", () -> list.getChildCount() == 2 && Device.text(list).matches("(?s).*甲友.*乙友.*"));
		// The test taps only the second row, so only b is picked.
		list.performItemClick(list.getChildAt(1), 1, 1);
		select.findViewById(R.id.title_next).performClick();
		Intent room = started(select, ChatRoomListActivity.class);
		// A room started from the picker is opened with message_from "30".
		assertEquals("30", room.getStringExtra("message_from"));
		String members = post(MyConstants.ROOMINFO, "access_token", token, "room_id", room.getStringExtra("im_room_id")).toString();
		// The server's room holds b but not a, the friend left unpicked.
		assertTrue(members.contains("\"user_id\":\"" + b + "\"") && !members.contains("\"user_id\":\"" + a + "\""));
	}
}
