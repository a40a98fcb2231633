/*
 * Drives the app through one scripted run under Robolectric with native graphics. A new user
 * registers by phone, going from LogoActivity through the phone, code and info screens to
 * MainActivity. An earlier user then invites them and syncs contacts through the Device helper,
 * and the test waits for the unread badge. It then shows the guide, checks each of the four tabs,
 * and opens a group's page from the home list. Each screen passes through show(), and the order of
 * those calls sets the numbers in the PNG names.
 */
package com.quavevex.host;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.quavevex.R;
import com.quavevex.Activity.GuideActivity;
import com.quavevex.Activity.InterestInfoActivity;
import com.quavevex.Activity.LogoActivity;
import com.quavevex.Activity.MainActivity;
import com.quavevex.Activity.RegisterInfoActivity;
import com.quavevex.Activity.RegisterPhoneActivity;
import com.quavevex.Activity.RegisterVerifyActivity;
import com.quavevex.Model.Interest;
import com.quavevex.Util.MyConstants;

import server.StubServer;

/**
 * The start (README): the app from LogoActivity on this host, against the server stand-in. A new
 * user registers by phone and reaches the main screen; an earlier user asks them into a group chat
 * and is in their synced contacts (the tabs' badges); the four tabs, then a group's page from the
 * home list. Each screen shown is saved as target/screens/NN-name.png and its visible text printed.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Counter behind the NN in the screen file names; show() pre-increments it, so the first
	 * screen is 01.
	 */
	private int shots;

	@Test
	public void start() throws Exception {
		Device.setUp();
		// an earlier user, leader of a group
		String friend = "13700000002", friendId = StubServer.createUser(friend, "secret1", "小友", "female");
		// The group id is kept so row() can find this group's entry in the home list later.
		String group = Device.group(friendId, "周末摄影");
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		show(logo, "logo");
		logo.findViewById(R.id.register).performClick();
		// The click starts the phone step; Device.next gets the activity that was clicked and the
		// class expected next.
		RegisterPhoneActivity phoneStep = Device.next(logo, RegisterPhoneActivity.class);
		String phone = "13700000001";
		((EditText) phoneStep.findViewById(R.id.register_phone_edittext)).setText(phone);
		show(phoneStep, "register-phone");
		phoneStep.findViewById(R.id.title_next).performClick();
		RegisterVerifyActivity verify = Device.next(phoneStep, RegisterVerifyActivity.class);
		((EditText) verify.findViewById(R.id.register_verify_edittext)).setText(StubServer.lastCode(phone));
		show(verify, "register-code");
		verify.findViewById(R.id.title_next).performClick();
		RegisterInfoActivity info = Device.next(verify, RegisterInfoActivity.class);
		((EditText) info.findViewById(R.id.firstpassword)).setText("secret1");
		((EditText) info.findViewById(R.id.confirmpassword)).setText("secret1");
		((EditText) info.findViewById(R.id.user_nickname)).setText("阿呼");
		// Picks the male gender by clicking its layout, not a radio button.
		info.findViewById(R.id.sex_man_layout).performClick();
		show(info, "register-info");
		info.findViewById(R.id.title_next).performClick();
		MainActivity main = Device.next(info, MainActivity.class);
		// The friend's access token makes the friend the sender of the room invitation, and the
		// new user is the one invited.
		Device.post(MyConstants.ROOMJOIN, "access_token", StubServer.tokenOf(friendId), "to_user_ids", MyConstants.user_id);
		// The contact list holds one entry, the friend's name and mobile, so the friend can show
		// up in the new user's synced contacts.
		Device.post(MyConstants.CONTACTSYNC, "access_token", MyConstants.user_access_token, "user_mcode", Device.DEVICE_ID,
				"contacts", "[{\"contact_name\":\"小友\",\"contact_mobile\":\"" + friend + "\"}]");
		Device.push();
		// Waits, under the label "the invitation", until the main screen's unread-message count
		// becomes visible.
		Device.until("the invitation", () -> main.findViewById(R.id.unreadmsg_num).getVisibility() == View.VISIBLE);
		show(Device.next(main, GuideActivity.class), "guide");
		// The tabs and names arrays are parallel: index i of each belongs to the same tab.
		int[] tabs = {R.id.main_tab_home, R.id.main_tab_chat, R.id.main_tab_addfriends, R.id.main_tab_setting};
		String[] names = {"home", "chat", "addfriends", "setting"};
		for (int i = 0; i < tabs.length; i++) {
			((RadioButton) main.findViewById(tabs[i])).setChecked(true);
			Device.until("the tab", () -> true);
			show(main, "main-" + names[i]);
		}
		((RadioButton) main.findViewById(R.id.main_tab_home)).setChecked(true);
		// The home tab's content is an embedded activity, looked up by the id "home" in
		// MainActivity's LocalActivityManager.
		ListView list = (ListView) main.getLocalActivityManager().getActivity("home").findViewById(R.id.listview);
		// The adapter can be null before the home tab has loaded, so it is checked before row()
		// reads it.
		Device.until("the group", () -> list.getAdapter() != null && row(list, group) >= 0);
		// Passes a null view and an id of 0; only the position found by row() identifies the
		// group.
		list.performItemClick(null, row(list, group), 0);
		InterestInfoActivity page = Device.open(InterestInfoActivity.class);
		Device.until("the page", () -> page.findViewById(R.id.interest_bottom_layout).getVisibility() == View.VISIBLE);
		show(page, "group");
	}

	/**
	 * Scans the adapter from the top and returns the first position whose item is an Interest with
	 * this group id, or -1. Items of other types are skipped by the instanceof check.
	 */
	private static int row(ListView list, String groupId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Interest g && g.getgroup_id().equals(groupId)) return i;
		}
		return -1;
	}

	/**
	 * Lays the window's decor view out at exactly 480x800, draws it into a bitmap of that size and
	 * writes it as a PNG. Names are numbered by call order, so in this run "guide" becomes
	 * 05-guide.png, because it is the fifth screen shown.
	 */
	private void show(Activity activity, String name) {
		Device.until(name, () -> true);
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		// The mkdirs result is ignored; a folder that already exists is fine.
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			// An I/O failure becomes an AssertionError, so the test fails instead of going on
			// without the file.
			throw new AssertionError(e);
		}
		// Prints the file path, the activity's simple class name and the visible text of the view
		// tree.
		System.out.println("=== " + file + " (" + activity.getClass().getSimpleName() + ")\n" + Device.text(root));
	}
}
