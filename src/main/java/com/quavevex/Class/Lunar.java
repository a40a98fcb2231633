/*
 * Converts a Gregorian day to a lunar month and day. It counts days from the table's start, walks
 * whole lunar years and then months, and takes their lengths from the LUNAR_INFO bit fields.
 * getLunar(Calendar) stores the result and sets valid, and getLunar() formats whatever the last
 * computation left.
 */
package com.quavevex.Class;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Chinese lunar calendar for 1900-01-31 (lunar 1900, first month, day 1) to 2100-12-31.
 * Usage: new Lunar(), getLunar(Calendar) to compute, then getLunar() for the text.
 */
public class Lunar {
	/** Week day names indexed by Date.getDay() (0 = Sunday). */
	public static String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static final String[] MONTH = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	/**
	 * The tens prefix is chosen by day / 10: index 0 for days 1-9, 1 for 11-19 and 2 for 21-29.
	 */
	private static final String[] TEN = { "初", "十", "廿" };
	private static final String[] DIGIT = { "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/**
	 * One entry per lunar year from 1900: bits 15..4 are months 1..12 (1 = 30 days, 0 = 29),
	 * bits 3..0 the leap month (0 = none), bit 16 the leap month's length (1 = 30 days).
	 */
	private static final int[] LUNAR_INFO = {
		0x04bd8,0x04ae0,0x0a570,0x054d5,0x0d260,0x0d950,0x16554,0x056a0,0x09ad0,0x055d2,
		0x04ae0,0x0a5b6,0x0a4d0,0x0d250,0x1d255,0x0b540,0x0d6a0,0x18da3,0x095b0,0x14977,
		0x04970,0x0a4b0,0x1b0b6,0x06a50,0x06d40,0x1ab54,0x02b60,0x09570,0x052f2,0x04970,
		0x06566,0x0d4a0,0x0ea50,0x16a95,0x05ad0,0x02b60,0x186e3,0x092e0,0x1c8d7,0x0c950,
		0x0d4a0,0x1d8a6,0x0b550,0x056a0,0x1a5b4,0x025d0,0x092d0,0x0d2b2,0x0a950,0x0b557,
		0x06ca0,0x0b550,0x15355,0x04db0,0x025b0,0x18573,0x052b0,0x0a9a8,0x0e950,0x06aa0,
		0x0aea6,0x0ab50,0x04b60,0x0aae4,0x0a570,0x05260,0x0f263,0x0d950,0x05b57,0x056a0,
		0x096d0,0x04dd5,0x04ad0,0x0a4d0,0x0d4d4,0x0d250,0x0d558,0x0b540,0x0b6a0,0x195a6,
		0x095b0,0x049b0,0x0a974,0x0a4b0,0x0b27a,0x06a50,0x06d40,0x1ad47,0x0ab60,0x09570,
		0x04af5,0x04970,0x064b0,0x074a3,0x0ea50,0x06b58,0x05ac0,0x0ab60,0x096e5,0x092e0,
		0x0c960,0x0d954,0x0d4a0,0x0da50,0x07552,0x056a0,0x0abb7,0x025d0,0x092d0,0x0cab5,
		0x0a950,0x0b4a0,0x0bca4,0x0ad50,0x055d9,0x04ba0,0x0a5b0,0x15176,0x05270,0x0a930,
		0x07954,0x06aa0,0x0ad50,0x05b52,0x04b60,0x0a6e6,0x0a4f0,0x05260,0x0ea65,0x0d520,
		0x0daa0,0x076a3,0x096d0,0x04afb,0x04ad0,0x0a4d0,0x1d0b6,0x0d250,0x0d520,0x0dd45,
		0x0b5a0,0x056d0,0x055b2,0x049b0,0x0a577,0x0a4b0,0x0aa50,0x1b255,0x06d20,0x0ada0,
		0x14b63,0x09370,0x049f8,0x04970,0x064b0,0x168a6,0x0ea50,0x06b20,0x1a6c4,0x0aae0,
		0x092e0,0x0d2e3,0x0c960,0x0d557,0x0d4a0,0x0da50,0x05d55,0x056a0,0x0a6d0,0x055d4,
		0x092d0,0x0a9b8,0x0a950,0x0b4a0,0x0b6a6,0x0ad50,0x055a0,0x0aba4,0x0a5b0,0x052b0,
		0x0b273,0x06930,0x07337,0x06aa0,0x0ad50,0x14b55,0x04b60,0x0a570,0x054e4,0x0d160,
		0x0e968,0x0d520,0x0daa0,0x16aa6,0x056d0,0x04ae0,0x0a9d4,0x0a2d0,0x0d150,0x0f252,
		0x0d520
	};

	private int year, month, day;
	private boolean leap;
	private boolean valid;

	private static int monthDays(int y, int m) {
		// The mask 0x10000 >> m picks bit 16 - m: month 1 tests bit 15 and month 12 tests bit 4.
		return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
	}

	private static int leapMonth(int y) {
		return LUNAR_INFO[y - 1900] & 0xf;
	}

	private static int leapDays(int y) {
		if (leapMonth(y) == 0)
			return 0;
		return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
	}

	private static int yearDays(int y) {
		int sum = 0;
		for (int m = 1; m <= 12; m++)
			sum += monthDays(y, m);
		return sum + leapDays(y);
	}

	/** Computes the lunar date of the calendar's day. */
	public void getLunar(Calendar cal) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		// Copying only year, month and day into a cleared UTC calendar gives midnight UTC, so the
		// difference is a whole number of days whatever the caller's time zone or time of day.
		utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		long offset = (utc.getTimeInMillis() - (-2206396800000L)) / 86400000L; // days since 1900-01-31
		// valid is reset first, so any early return leaves getLunar() producing "".
		valid = false;
		if (offset < 0)
			return;
		int y = 1900;
		// The y <= 2100 guard keeps y - 1900 inside the table; leaving the loop past it means the
		// date is beyond the last covered year.
		while (y <= 2100 && offset >= yearDays(y)) {
			offset -= yearDays(y);
			y++;
		}
		if (y > 2100)
			return;
		int lm = leapMonth(y);
		int m = 1;
		boolean isLeap = false;
		// A leap month follows its regular month: with leap month 4 the walk goes 1, 2, 3, 4, leap
		// 4, 5. The loop ends because offset is below the year's total days.
		while (true) {
			int days = isLeap ? leapDays(y) : monthDays(y, m);
			if (offset < days)
				break;
			offset -= days;
			if (!isLeap && m == lm) {
				isLeap = true;
			} else {
				isLeap = false;
				m++;
			}
		}
		year = y;
		month = m;
		leap = isLeap;
		// offset is now a 0-based day within the month, so 0 becomes day 1.
		day = (int) offset + 1;
		valid = true;
	}

	/** Month and day text such as "腊月初八" or "闰四月十五"; "" before any date was computed or out of range. */
	public String getLunar() {
		if (!valid)
			return "";
		String d;
		// Days 10, 20 and 30 are handled first because day % 10 - 1 would be -1 and 30 / 10 would
		// index past TEN. Otherwise day 8 gives 初八, 15 gives 十五 and 21 gives 廿一.
		if (day == 10)
			d = "初十";
		else if (day == 20)
			d = "二十";
		else if (day == 30)
			d = "三十";
		else
			d = TEN[day / 10] + DIGIT[day % 10 - 1];
		return (leap ? "闰" : "") + MONTH[month - 1] + "月" + d;
	}
}
