/*
 * Holds fixed drawable resource IDs and PNG file names, 24 of each in the same numbering order:
 * index 0 holds R.drawable.tt3_01 and "3_tt01.png", and index 23 holds tt3_24 and "3_tt24.png".
 */
package com.quavevex.DataManage;

import com.quavevex.R;

public class TietuContants {

	public static final int TIETUUSED3 = 24;
	/**
	 * Equals the length of both arrays below.
	 */
	public static final int TIETUNUM3 = 24;
	public static final int TIETUNOUSED3 = 0;
	public static final int[] TIETU_RES_IDS3 = { R.drawable.tt3_01,
		R.drawable.tt3_02, R.drawable.tt3_03, R.drawable.tt3_04,
		R.drawable.tt3_05, R.drawable.tt3_06, R.drawable.tt3_07,
		R.drawable.tt3_08, R.drawable.tt3_09, R.drawable.tt3_10,
		R.drawable.tt3_11, R.drawable.tt3_12, R.drawable.tt3_13,
		R.drawable.tt3_14, R.drawable.tt3_15, R.drawable.tt3_16,
		R.drawable.tt3_17, R.drawable.tt3_18, R.drawable.tt3_19,
		R.drawable.tt3_20, R.drawable.tt3_21, R.drawable.tt3_22,
		R.drawable.tt3_23, R.drawable.tt3_24};
    public static final String[] TIETUTEXTS3 = { "3_tt01.png",
		"3_tt02.png", "3_tt03.png", "3_tt04.png",
		"3_tt05.png", "3_tt06.png", "3_tt07.png",
		"3_tt08.png", "3_tt09.png", "3_tt10.png",
		"3_tt11.png", "3_tt12.png", "3_tt13.png",
		"3_tt14.png", "3_tt15.png", "3_tt16.png",
		"3_tt17.png", "3_tt18.png", "3_tt19.png",
		"3_tt20.png", "3_tt21.png", "3_tt22.png",
		"3_tt23.png", "3_tt24.png"};
}
