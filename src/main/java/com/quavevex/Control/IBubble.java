/*
 * Declares the bubble-letter operations: five network calls that each take a UICallBackDao, and
 * local storage methods that return a list, a Bubble or a success flag directly, with
 * closeDataBase ending the storage side.
 */
package com.quavevex.Control;

import com.quavevex.Model.Bubble;
import com.quavevex.Network.UICallBackDao;

import java.util.List;

public interface IBubble {
	public void getBubble(String access_token, String gender,String range,
			String time, UICallBackDao callback);

	public void BubbleGet(String access_token, String letter_id,
			UICallBackDao callback);

	public void BubbleDelete(String access_token, String letter_id,
			UICallBackDao callback);

	public void throwTextBubble(String access_token,
			String text, String life,String geo_lng, String geo_lat,UICallBackDao callback);

	public void throwPicBubble(String access_token,
			String text, String life,String geo_lng, String geo_lat,UICallBackDao callback);
	
	/**
	 * Storage lookups and changes take letter_id as a long, while the network calls pass it as a
	 * String.
	 */
	public List<Bubble> queryAllBubbleIntoDataBase();

	public Bubble queryBubbleIntoDataBase(long letter_id);

	public boolean updateBubbleInfoIntoDataBase(Bubble object, long letter_id);
	
	public boolean updateBubbleMSGSTATUSIntoDataBase(Bubble object, long letter_id);
	
	
	public boolean updateBubbleDOWNSTATUSIntoDataBase(Bubble object, long letter_id);

	public boolean addBubbleIntoDataBase(Bubble object);

	public boolean deleteAllBubbleIntoDataBase();

	public boolean deleteBubbleInfoIntoDataBase(long letter_id);
	
	public void closeDataBase();
	
}
