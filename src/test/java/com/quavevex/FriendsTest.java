package com.quavevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quavevex.Activity.AddFriendsActivity;
import com.quavevex.Activity.ChatListActivity;
import com.quavevex.Activity.ChatRoomListActivity;
import com.quavevex.Activity.FriendsCountActivity;
import com.quavevex.Activity.FriendsListActivity;
import com.quavevex.Activity.ContactFriendsActivity;
import com.quavevex.Activity.BrowserActivity;
import com.quavevex.Activity.MainActivity;
import com.quavevex.Activity.MultiGalleryActivity;
import com.quavevex.Activity.MutilTouchImageViewActivity;
import com.quavevex.Activity.PersonalInfoEditActivity;
import com.quavevex.Activity.PersonalInfoActivity;
import com.quavevex.Activity.SearchFriendsActivity;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Control.IFriendsImpl;
import com.quavevex.CustomView.ReboundListView;
import com.quavevex.Model.Friends;
import com.quavevex.Util.MyConstants;
import com.quavevex.host.Device;

import server.FriendsApi;
import server.StubServer;

/** Friends and profiles: add friends, lists, blacklist, search, contacts, Weibo friends, profile, album. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	private static int phones;
	private Context context;
	private String me, token;

	@Before
	public void setUp() throws Exception {
		context = Device.setUp();
		String phone = phone();
		me = StubServer.createUser(phone, "secret1", "阿友", "male");
		InitData.setProfileInfo(context, ResponseDataByJson.respondLogin(post(MyConstants.LOGINBYACCOUNT, "mark", phone, "password", "secret1")));
		token = MyConstants.user_access_token;
	}

	static String phone() {
		return String.format("1390002%04d", ++phones);
	}

	/** A new user on the stand-in; returns the id. */
	static String user(String nickname, String gender) {
		return StubServer.createUser(phone(), "secret1", nickname, gender);
	}

	/** A stand-in answer fetched as the app would. */
	static JSONObject post(String url, String... kv) throws Exception {
		HttpPost p = new HttpPost(url);
		List<String> k = new ArrayList<String>(), v = new ArrayList<String>();
		for (int i = 0; i < kv.length; i += 2) { k.add(kv[i]); v.add(kv[i + 1]); }
		p.setEntity(RequestDatabyMultipartEntity.requestData(k, v));
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(p).getEntity(), "UTF-8"));
	}

	/** Makes a user follow another, as the app's follow button does. */
	static void follow(String who, String whom) throws Exception {
		assertEquals("0", post(MyConstants.FRIENDSHIPFOLLOW, "access_token", StubServer.tokenOf(who), "to_user_id", whom).getJSONObject("error").getString("no"));
	}

	/** Uploads a small JPEG as the user, as the app's picture requests do. */
	static JSONObject upload(String url, String who, String part, String... kv) throws Exception {
		File f = File.createTempFile("pic", ".jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
		HttpPost p = new HttpPost(url);
		List<String> k = new ArrayList<String>(List.of("access_token")), v = new ArrayList<String>(List.of(StubServer.tokenOf(who)));
		for (int i = 0; i < kv.length; i += 2) { k.add(kv[i]); v.add(kv[i + 1]); }
		p.setEntity(RequestDatabyMultipartEntity.requestPictrueData(k, v, part, f.getPath()));
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(p).getEntity(), "UTF-8"));
	}

	private MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The add-friends tab of the main screen. */
	private AddFriendsActivity addFriendsTab(MainActivity main) {
		main.findViewById(R.id.main_tab_addfriends).performClick();
		return (AddFriendsActivity) main.getLocalActivityManager().getActivity("addfriends");
	}

	/** The contacts home, opened from the chat tab's header. */
	private FriendsCountActivity friendsCount() {
		MainActivity main = main();
		main.findViewById(R.id.main_tab_chat).performClick();
		ChatListActivity chat = (ChatListActivity) main.getLocalActivityManager().getActivity("chat");
		Device.until("the chat list header", () -> chat.findViewById(R.id.chatlist_header_layout) != null);
		chat.findViewById(R.id.chatlist_header_layout).performClick();
		return Device.next(chat, FriendsCountActivity.class);
	}

	/** A user's profile, opened through the search by phone or id. */
	private PersonalInfoActivity profile(String mark) {
		AddFriendsActivity tab = addFriendsTab(main());
		tab.findViewById(R.id.add_account_layout).performClick();
		SearchFriendsActivity search = Device.next(tab, SearchFriendsActivity.class);
		((EditText) search.findViewById(R.id.search_friends_edittext)).setText(mark);
		search.findViewById(R.id.search_friends_btn).performClick();
		PersonalInfoActivity profile = Device.next(search, PersonalInfoActivity.class);
		Device.until("the profile from the server", () -> shown(profile, R.id.scrollview));
		return profile;
	}

	/** Leaves a screen started for a result and hands its result back, as Android does. */
	private static void back(Activity from, Activity child) {
		child.onBackPressed();
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Clicks the view of this id in the dialog shown last. */
	private static void tap(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}

	/** The names a friends list shows, in order. */
	private static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof Friends) b.append(((Friends) o).getuser_remarkname()).append(',');
		}
		return b.toString();
	}

	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		int[] ys = {10, 30, 900, 900};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) list.onTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void addFriendsTabCountsNewContactAndWeiboFriendsAndFeedsTheBadge() throws Exception {
		String inBook = phone(), onWeibo = user("微博友", "male");
		StubServer.createUser(inBook, "secret1", "通讯录友", "female");
		post(MyConstants.CONTACTSYNC, "access_token", token, "user_mcode", Device.DEVICE_ID,
				"contacts", "[{\"contact_name\":\"Lin\",\"contact_mobile\":\"" + inBook + "\"}]");
		FriendsApi.weibo("w" + onWeibo, "微博友", onWeibo);
		FriendsApi.weibo("w" + me, "我的微博", me, "w" + onWeibo);
		MainActivity main = main();
		AddFriendsActivity tab = addFriendsTab(main);
		Device.until("the new friends counts", () -> shown(tab, R.id.newcontactsfriends_num) && shown(tab, R.id.newweibofriends_num));
		assertEquals("1", text(tab, R.id.newcontactsfriends_num));
		assertEquals("1", text(tab, R.id.newweibofriends_num));
		Device.until("the badge", () -> "2".equals(text(main, R.id.newfriends_num)) && shown(main, R.id.newfriends_num));
		tab.findViewById(R.id.addcontacts_layout).performClick();
		assertFalse(shown(tab, R.id.newcontactsfriends_num));
		Device.next(tab, ContactFriendsActivity.class);
	}

	@Test
	public void searchByPhoneOrIdOpensTheProfileAndAWrongPhoneIsHinted() throws Exception {
		String phone = phone(), other = StubServer.createUser(phone, "secret1", "搜到我", "female");
		MainActivity main = main();
		AddFriendsActivity tab = addFriendsTab(main);
		tab.findViewById(R.id.add_account_layout).performClick();
		SearchFriendsActivity search = Device.next(tab, SearchFriendsActivity.class);
		EditText edit = (EditText) search.findViewById(R.id.search_friends_edittext);
		edit.setText("12345678901");
		search.findViewById(R.id.search_friends_btn).performClick();
		assertEquals("请输入正确的手机号码", text(search, R.id.search_friends_hint));
		edit.setText("13900000000");
		search.findViewById(R.id.search_friends_btn).performClick();
		Device.toast("没有找到该用户");
		assertEquals("", text(search, R.id.search_friends_hint));
		edit.setText(phone);
		search.findViewById(R.id.search_friends_btn).performClick();
		PersonalInfoActivity profile = Device.next(search, PersonalInfoActivity.class);
		Device.until("the profile", () -> text(profile, R.id.hulu_id_text).equals(other));
		assertTrue(Device.text(profile.findViewById(R.id.nickname_text_head)).contains("搜到我"));
		edit.setText(other);
		search.findViewById(R.id.search_friends_btn).performClick();
		assertEquals(other, Device.next(search, PersonalInfoActivity.class).getIntent().getStringExtra("user_id"));
	}

	@Test
	public void contactsHomeCountsFriendsFollowingFansRoomsAndGroupsAndMarksNewFans() throws Exception {
		String both = user("互粉", "male"), followed = user("关注", "female"), fan = user("粉丝", "female");
		follow(me, both);
		follow(both, me);
		follow(me, followed);
		follow(fan, me);
		FriendsCountActivity count = friendsCount();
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
		Device.until("the new-fans mark cleared", () -> !shown(count, R.id.friendscount_newfans_count));
		// seen now: a new screen shows the cached mark, then the fresh counts without it
		FriendsCountActivity again = friendsCount();
		assertTrue(shown(again, R.id.friendscount_newfans_count));
		Device.until("the fresh counts", () -> !shown(again, R.id.friendscount_newfans_count));
		assertEquals("(2)", text(again, R.id.friendscount_fans_count));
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
		Device.until("the following list", () -> names(list).equals("阿明,Bob,张三,"));
		// pull to refresh
		follow(me, li);
		pull(list);
		Device.until("the refreshed list", () -> names(list).equals("阿明,Bob,李四,张三,"));
		// search in the title, by pinyin
		following.findViewById(R.id.title_next_search).performClick();
		((EditText) following.findViewById(R.id.title_text_edittext)).setText("zhang");
		ListView found = (ListView) following.findViewById(R.id.listview_search);
		Device.until("the search result", () -> shown(following, R.id.listview_search) && names(found).equals("张三,"));
		// fans: the new fan first, under its mark
		follow(li, me);
		follow(a, me);
		post(MyConstants.FRIENDSHIPFANS, "access_token", token);
		follow(zhang, me);
		count.findViewById(R.id.friendscount_fans_layout).performClick();
		FriendsListActivity fans = Device.next(count, FriendsListActivity.class);
		ListView fansList = (ListView) fans.findViewById(R.id.listview0);
		Device.until("the fans", () -> names(fansList).equals("张三,阿明,Bob,李四,"));
		assertTrue(Device.text(fansList).contains("新增粉丝"));
		// each list keeps its own cache
		assertTrue(new IFriendsImpl(context).queryFriendsIntoDataBase(me, 1).contains("\"follow\""));
		// no friends yet: the friends list says so
		String lonely = phone();
		StubServer.createUser(lonely, "secret1", "独行", "male");
		InitData.setProfileInfo(context, ResponseDataByJson.respondLogin(post(MyConstants.LOGINBYACCOUNT, "mark", lonely, "password", "secret1")));
		FriendsCountActivity count2 = friendsCount();
		count2.findViewById(R.id.friendscount_friends_layout).performClick();
		Device.next(count2, FriendsListActivity.class);
		Device.toast("没有好友");
	}

	@Test
	public void profileShowsTheCacheThenTheServerWithInterestsAlbumBigPicturesIdCopyAndWeibo() throws Exception {
		String other = user("看我", "female"), t = StubServer.tokenOf(other);
		post(MyConstants.ACCOUNTSET, "access_token", t, "user_signature", "旧签名", "user_interest", "旅行,摄影", "user_age", "25");
		upload(MyConstants.ACCOUNTAVATAR, other, "avatar");
		String pic = upload(MyConstants.PICTUREUPLOAD, other, "picture").getJSONObject("data").getString("picture_url");
		FriendsApi.weibo("w" + other, "她的微博", other);
		profile(other);
		post(MyConstants.ACCOUNTSET, "access_token", t, "user_signature", "新签名");
		PersonalInfoActivity profile = profile(other);
		assertEquals("新签名", text(profile, R.id.signature_text));
		profile.finish();
		// a new screen shows the cached profile at once, then the fresh one
		AddFriendsActivity tab = addFriendsTab(main());
		tab.findViewById(R.id.add_account_layout).performClick();
		SearchFriendsActivity search = Device.next(tab, SearchFriendsActivity.class);
		((EditText) search.findViewById(R.id.search_friends_edittext)).setText(other);
		post(MyConstants.ACCOUNTSET, "access_token", t, "user_signature", "最新签名");
		search.findViewById(R.id.search_friends_btn).performClick();
		PersonalInfoActivity p = Device.next(search, PersonalInfoActivity.class);
		assertEquals("新签名", text(p, R.id.signature_text));
		Device.until("the fresh profile", () -> text(p, R.id.signature_text).equals("最新签名"));
		String head = Device.text(p.findViewById(R.id.personalinfo_layout_interest));
		assertTrue(head, head.contains("旅行") && head.contains("摄影"));
		assertEquals("25", text(p, R.id.age_text_head));
		// the big avatar
		p.findViewById(R.id.avatar_image).performClick();
		MutilTouchImageViewActivity big = Device.next(p, MutilTouchImageViewActivity.class);
		assertTrue(big.getIntent().getStringExtra("url").endsWith(".b.jpg"));
		Device.until("the big avatar", () -> shown(big, R.id.imageview) && !shown(big, R.id.progress_text));
		// the album pager
		GridView album = (GridView) p.findViewById(R.id.album_gallery);
		Device.until("the album", () -> album.getChildCount() == 1);
		album.getChildAt(0).performClick();
		MultiGalleryActivity pager = Device.next(p, MultiGalleryActivity.class);
		assertTrue(pager.getIntent().getStringExtra("json").contains(pic.replace("/", "\\/")));
		Device.until("the big picture", () -> !shown(pager, R.id.progressbar));
		// copy the id
		p.findViewById(R.id.hulu_id_layout).performLongClick();
		tap(R.id.first_btn);
		Device.toast("复制成功");
		assertEquals(other, ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// the Weibo row opens the Weibo page
		assertTrue(shown(p, R.id.personalinfo_layout_weibo));
		p.findViewById(R.id.weibo_bind_layout).performClick();
		assertEquals(MyConstants.WEIBOPROXY + "w" + other, Device.next(p, BrowserActivity.class).getIntent().getStringExtra("url"));
	}

	@Test
	public void anotherUserCanBeMessagedFollowedReportedAndBlacklisted() throws Exception {
		String other = user("别人", "male");
		PersonalInfoActivity p = profile(other);
		assertEquals("添加关注", text(p, R.id.concern_text));
		assertFalse(shown(p, R.id.title_next_layout));
		p.findViewById(R.id.concern_layout).performClick();
		Device.toast("关注成功");
		assertEquals("取消关注", text(p, R.id.concern_text));
		assertEquals("yes", post(MyConstants.FRIENDSHIPIS_FRIEND, "access_token", StubServer.tokenOf(other), "to_user_id", me).getJSONObject("data").getString("is_friend").equals("no") ? "yes" : "no");
		p.findViewById(R.id.concern_layout).performClick();
		Device.toast("取消关注成功");
		assertEquals("添加关注", text(p, R.id.concern_text));
		// report: nothing chosen, then two reasons
		p.findViewById(R.id.deny_layout).performClick();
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
		assertEquals("广告欺诈  其他", report.getString("report_text"));
		assertEquals("10", report.getString("report_from"));
		// blacklist
		p.findViewById(R.id.deny_layout).performClick();
		tap(R.id.second_btn);
		tap(R.id.Dialog_yes);
		Device.toast("加入黑名单成功");
		assertTrue(post(MyConstants.FRIENDSHIPDENY, "access_token", token).toString().contains(other));
		// send a message
		p.findViewById(R.id.sendmsg_layout).performClick();
		assertEquals(other, Device.next(p, ChatRoomListActivity.class).getIntent().getStringExtra("to_user_id"));
	}

	@Test
	public void aRemarkNameIsSavedAndShownInsteadOfTheNickname() throws Exception {
		String other = user("原名", "female");
		follow(me, other);
		PersonalInfoActivity p = profile(other);
		assertEquals("修改备注", text(p, R.id.title_next));
		p.findViewById(R.id.title_next).performClick();
		PersonalInfoEditActivity edit = Device.next(p, PersonalInfoEditActivity.class);
		assertEquals("原名", text(edit, R.id.edittext));
		((EditText) edit.findViewById(R.id.edittext)).setText("老同学");
		back(p, edit);
		Device.toast("修改成功");
		assertEquals("老同学", Device.text(p.findViewById(R.id.nickname_text_head)).trim());
		assertTrue(post(MyConstants.FRIENDSHIPALIASES, "access_token", token).toString().contains("老同学"));
		FriendsCountActivity count = friendsCount();
		count.findViewById(R.id.friendscount_concern_layout).performClick();
		ListView list = (ListView) Device.next(count, FriendsListActivity.class).findViewById(R.id.listview0);
		Device.until("the remark in the list", () -> names(list).equals("老同学,"));
	}
}
