package com.quavevex.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import android.app.Activity;

/**
 * Keeps the open activities so that they can all be closed at once (log-out, session expiry) and
 * so that only one chat room, interest page or profile page stays open. Activities never remove
 * themselves: finished or destroyed entries are dropped here whenever the list is used.
 */
public class ExitManager {
	private static ExitManager instance;
	private final List<Activity> activityList = new ArrayList<Activity>();

	private ExitManager() {
	}

	public static synchronized ExitManager getInstance() {
		if (instance == null)
			instance = new ExitManager();
		return instance;
	}

	private static boolean isGone(Activity ac) {
		return ac.isFinishing() || ac.isDestroyed();
	}

	/** Drops finished entries. */
	private void prune() {
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			if (isGone(it.next()))
				it.remove();
		}
	}

	public synchronized void addActivity(Activity activity) {
		prune();
		if (activity != null && !activityList.contains(activity))
			activityList.add(activity);
	}

	/** Finishes every tracked activity; the process keeps running. */
	public synchronized void exit() {
		List<Activity> list = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (Activity ac : list) {
			if (!isGone(ac))
				ac.finish();
		}
	}

	/** True when a live MainActivity is tracked. */
	public synchronized boolean IsMainActivity() {
		prune();
		for (Activity ac : activityList) {
			if (ac instanceof MainActivity)
				return true;
		}
		return false;
	}

	/** Finishes and drops every tracked instance of the given class. */
	private synchronized void finishAll(Class<?> clazz) {
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			Activity ac = it.next();
			if (ac.getClass() == clazz) {
				it.remove();
				if (!isGone(ac))
					ac.finish();
			} else if (isGone(ac)) {
				it.remove();
			}
		}
	}

	public void deleteChatroomActivity() {
		finishAll(ChatRoomListActivity.class);
	}

	public void deleteInterestInfoActivity() {
		finishAll(InterestInfoActivity.class);
	}

	public void deletePersonalInfoActivity() {
		finishAll(PersonalInfoActivity.class);
	}
}
