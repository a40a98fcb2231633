package com.quavevex.host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import com.quavevex.R;
import com.quavevex.Activity.LoginActivity;
import com.quavevex.Activity.LogoActivity;
import com.quavevex.Activity.MainActivity;
import com.quavevex.Service.PushService;
import com.quavevex.Util.MyConstants;

import server.FriendsApi;
import server.InterestApi;
import server.StubServer;

/**
 * The host's side of the device for tests and the start: the server stand-in, the device id, the
 * running task that PushService asks for, and moving from screen to screen as Android would; the
 * user's own steps (typing, logging in, pulling a list) and requests to the stand-in.
 */
public final class Device {

	public static final String DEVICE_ID = "860000000000001";

	private Device() {
	}

	/** Starts the server stand-in and gives the device its id. */
	public static Context setUp() {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		top(context, "com.quavevex.Activity.LogoActivity");
		return context;
	}

	/** The activity that the device reports on top of the running tasks. */
	public static void top(Context context, String activityClass) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(context.getPackageName(), activityClass);
		task.baseActivity = task.topActivity;
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		tasks.add(task);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
	}

	/** Runs the main looper until the condition holds (background work runs on real threads). */
	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the activity to start another one, then starts that one as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent[] intent = new Intent[1];
		until(expected.getSimpleName() + " to be started", () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null
				|| (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		if (!expected.getName().equals(intent[0].getComponent().getClassName())) {
			throw new AssertionError("started " + intent[0].getComponent().getClassName() + ", not " + expected.getName());
		}
		return Robolectric.buildActivity(expected, intent[0]).setup().get();
	}

	/** The intent the app started for this activity (from any screen). */
	public static Intent started(Class<? extends Activity> cls) {
		Intent[] i = new Intent[1];
		until(cls.getSimpleName() + " to be started", () -> {
			while ((i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (cls.getName().equals(i[0].getComponent().getClassName())) return true;
			}
			return false;
		});
		return i[0];
	}

	/** The intent the app started with this action (from any screen). */
	public static Intent started(String action) {
		Intent[] i = new Intent[1];
		until(action + " to be started", () -> {
			while ((i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) if (action.equals(i[0].getAction())) return true;
			return false;
		});
		return i[0];
	}

	/** Starts the activity the app started for this class (from any screen). */
	public static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	/** Types into an edit box of the screen. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in through the logo and log-in screens, as a user does; gives the main screen. */
	public static MainActivity logIn(String phone, String password) {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		logo.findViewById(R.id.login).performClick();
		LoginActivity login = next(logo, LoginActivity.class);
		type(login, R.id.account_edittext, phone);
		type(login, R.id.password_edittext, password);
		login.findViewById(R.id.title_next).performClick();
		return next(login, MainActivity.class);
	}

	/** A finger pulls the list down from its top and lets go. */
	public static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		int[] ys = {10, 30, 50, 400, 900, 900};
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.onTouchEvent(MotionEvent.obtain(t, t + i * 50, action, 50, ys[i], 0));
		}
	}

	/** A request to the stand-in as the app sends it; a value starting with "/" is sent as a file. */
	public static JSONObject post(String url, String... kv) throws Exception {
		HttpPost p = new HttpPost(url);
		MultipartEntity e = new MultipartEntity();
		for (int i = 0; i < kv.length; i += 2) {
			e.addPart(kv[i], kv[i + 1].startsWith("/") ? new FileBody(new File(kv[i + 1])) : new StringBody(kv[i + 1], StandardCharsets.UTF_8));
		}
		p.setEntity(e);
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(p).getEntity(), "UTF-8"));
	}

	/** Runs the push service that the main screen asked for (it starts others too), as Android would. */
	public static ServiceController<PushService> push() {
		Intent start;
		while (!PushService.class.getName().equals((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName())) { /* others */ }
		return Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
	}

	/** An account old enough, with phone and Weibo bound, as creating a group asks. */
	public static void seasoned(String userId) {
		InterestApi.age(userId, 3);
		FriendsApi.weibo("wb" + userId, "微博" + userId, userId);
	}

	/** A picture file. */
	public static String jpeg() throws Exception {
		File f = File.createTempFile("pic", ".jpg");
		Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF8FBC8F);
		try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, out); }
		return f.getAbsolutePath();
	}

	/** A group this user applied for (GROUPAPPLY) and the operators passed; the others join it. */
	public static String group(String owner, String name, String... joiners) throws Exception {
		seasoned(owner);
		String pic = jpeg();
		JSONObject a = post(MyConstants.GROUPAPPLY, "access_token", StubServer.tokenOf(owner), "group_name", name, "group_profile", name + "的介绍",
				"group_city", "广州", "group_tag", "户外", "group_avatar", pic, "group_cover", pic);
		assertEquals(a.toString(), "0", a.getJSONObject("error").getString("no"));
		String id = InterestApi.groupOf(owner);
		InterestApi.approve(id);
		for (String j : joiners) {
			post(MyConstants.GROUPVERIFY, "access_token", StubServer.tokenOf(j), "group_id", id);
			assertEquals("0", post(MyConstants.GROUPJOIN, "access_token", StubServer.tokenOf(owner), "group_id", id, "to_user_id", j).getJSONObject("error").getString("no"));
		}
		return id;
	}

	/** Waits for a toast with this text. */
	public static void toast(String text) {
		until("the message " + text, () -> ShadowToast.shownToastCount() > 0 && shown(text));
	}

	private static boolean shown(String text) {
		for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			View v = t.getView();
			if (v != null && text(v).contains(text)) return true;
			if (text.equals(ShadowToast.getTextOfLatestToast())) return true;
		}
		return false;
	}

	/** The visible text of a view tree. */
	public static String text(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}
}
