package com.quavevex.host;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * The host's side of the device for tests and the start: the server stand-in, the device id, the
 * running task that PushService asks for, and moving from screen to screen as Android would.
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
