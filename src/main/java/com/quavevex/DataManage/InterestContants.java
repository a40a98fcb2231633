/*
 * Holds a fixed table of sixty interest names and converts a user's selection between a
 * comma-separated string and a list; the two methods reverse each other for non-empty tokens
 * without commas.
 */
package com.quavevex.DataManage;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class InterestContants {

	public final static int INTERESTNUM = 60;
	public final static int INTERESTUSED = 60;
	public final static int INTERESTNOUSED = 0;
	
	public final static String[] INTERESTTEXTS = {"汽车","舞蹈","音乐","摄影","旅行","游戏","包包","奢侈品",
				"美容","电影","服饰","育儿","设计","动漫","笑话","品牌",
				"互联网","运动","家庭","宠物","硬件","淘宝","文学","数码",
				"影视","桌游","吐槽","公益","健康","美食","星座","K歌",
				"八卦","语言","发泄","哲学","建筑","HR","二手","留学",
				"理财","奇葩","国学","GAY","软件","租房","曲艺","出国",
				"雕塑","心理学","LES","团购","手工","考试","戏曲","机车",
				"骑行","护肤","保健","化妆"
	};

	
	
	public static List<String> StringToList(String interestSelect) {

		List<String> interestSelectList = new ArrayList<String>();

		// StringTokenizer skips empty tokens, so "a,,b" and ",a,b," both give [a, b].
		StringTokenizer fenxi = new StringTokenizer(interestSelect, ",");
		while (fenxi.hasMoreTokens()) {
			interestSelectList.add(fenxi.nextToken());
		}
		return interestSelectList;
	}

	public static String ListToString(List<String> interestSelectList) {
		
		String interestSelect = "";
		for (String token : interestSelectList) {
			interestSelect += ("" + token + ",");
		}
		// Drops the one trailing comma; an empty list returns an empty string.
		if (interestSelectList.size() != 0 && interestSelect.endsWith(","))
			interestSelect = interestSelect.substring(0,
					interestSelect.length() - 1);
		return interestSelect;
	}	
}
