package com.quavevex.Class;

import android.content.Context;

import com.quavevex.Control.IOther;
import com.quavevex.Control.IOtherImpl;
import com.quavevex.Model.Lock;
import com.quavevex.Util.MyConstants;

import java.security.MessageDigest;
import java.util.List;

/**
 * The signed-in user's gesture lock, kept in LockTable: the pattern (as the SHA-1 of its cell
 * numbers 0..8), the on/off state and the forced-reset flag.
 */
public class LockPatternUtils {
	private IOther iother;

	public LockPatternUtils(Context context) {
		iother = new IOtherImpl(context);
	}

	/** The user's row, made with defaults when missing. */
	private Lock lock() {
		Lock lock = iother.queryLockIntoDataBase(MyConstants.user_id);
		if (lock == null) {
			lock = new Lock();
			lock.setpwd("");
			iother.addLockIntoDataBase(lock);
		}
		return lock;
	}

	private static String hash(List<LockPatternView.Cell> pattern) {
		StringBuilder cells = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			cells.append(cell.getRow() * 3 + cell.getColumn());
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(cells.toString().getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 1 if the pattern is the stored one, 0 if not, -1 if none is stored. */
	public int checkPattern(List<LockPatternView.Cell> pattern) {
		String stored = lock().getpwd();
		if (stored == null || stored.length() == 0) {
			return -1;
		}
		return pattern != null && stored.equals(hash(pattern)) ? 1 : 0;
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		lock();
		iother.updateLockPWDIntoDataBase(hash(pattern), MyConstants.user_id);
	}

	/** Forgets the stored pattern. */
	public void clearLock() {
		lock();
		iother.updateLockPWDIntoDataBase("", MyConstants.user_id);
	}

	public void saveIsLock(boolean islock) {
		lock();
		iother.updateLockIsLockIntoDataBase(islock ? 1 : 0, MyConstants.user_id);
	}

	/** Whether the next check must go through LockReSettingActivity. */
	public void saveopflag(boolean opflag) {
		lock();
		iother.updateLockOpFlagIntoDataBase(opflag ? 1 : 0, MyConstants.user_id);
	}
}
