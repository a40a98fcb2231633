/*
 * Builds outgoing chat messages as JSON and hands them to a broadcast receiver inside this app
 * ("com.quavevex.SendMessageReceive"). Picture and sound messages are first uploaded through
 * RequestDao, and the broadcast is only sent from the upload callback once the server reply
 * carries the stored file's location. The rest keeps chat history in ChatroomTable, plus one
 * background URL and one destroy time per conversation in chatroombgTable and DestroyTimeTable,
 * all through one MyDataBase adapter that the constructor opens and closeDataBase closes. Inserts,
 * full updates and upload-status updates go through the static single-thread STORE, which every
 * instance shares. Download-status and message-status updates each start a new thread, and all
 * other calls run on the caller's thread.
 */
package com.quavevex.Control;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quavevex.DataManage.MyDataBase;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.ChatRoom;
import com.quavevex.Model.MyError;
import com.quavevex.Network.RequestDao;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

public class IChatRoomImpl implements IChatRoom {

	/**
	 * Used for sending broadcasts, reading shared preferences and getting the package name that
	 * limits who receives the outgoing messages.
	 */
	private Context mContext;
	/**
	 * One adapter per instance, used from the calling thread, from the shared STORE thread and
	 * from the threads that the status updates start; closeDataBase is the only place it is
	 * closed.
	 */
	private MyDataBase m_MyDataBaseAdapter;
	// messages are stored one after another, in the order they come, so their row ids follow it
	private static final Executor STORE = Executors.newSingleThreadExecutor();

	/**
	 * Quotes any value as an SQL string literal for the hand-built where clauses:
	 * DatabaseUtils.sqlEscapeString wraps the text in single quotes and doubles each quote inside
	 * it, so O'Neil becomes 'O''Neil'. String.valueOf turns a null argument into the text "null",
	 * so a null id is matched against the four-letter string rather than SQL NULL.
	 */
	private static String sqlLiteral(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Opens the database at construction, so every other method can assume an open adapter until
	 * closeDataBase is called.
	 */
	public IChatRoomImpl(Context context) {
		mContext = context;
		m_MyDataBaseAdapter = new MyDataBase(mContext);
		m_MyDataBaseAdapter.open();
	}

	@Override
	public void SendTextMessage(final ChatRoom object, final String uuid) {
		// The outer try also covers the broadcast, so a failure anywhere ends in a printed stack
		// trace and never reaches the caller.
		try {
			JSONObject json = new JSONObject();
			// The inner catch swallows any failure while filling the JSON, and execution goes on
			// to broadcast whatever keys were already added. For example, a null message_from
			// throws after im_ico and im_msg are in, and only those two keys are sent.
			try {
				json.put("im_ico", "10");
				json.put("im_msg", object.getim_msg());
				// Only one addressing key is added, chosen by message_from: "30" adds im_room_id
				// and "40" adds im_group_id, both taken from message_target. Any other value, "10"
				// included, adds to_user_id.
				if (object.getmessage_from().equals("30")) {
					json.put("im_room_id", object.getmessage_target());
				} else if (object.getmessage_from().equals("40")) {
					json.put("im_group_id", object.getmessage_target());
				} else {
					json.put("to_user_id", object.getto_user_id());
				}
				// The token is read from shared preferences on every send. It falls back to an
				// empty string when the key is absent.
				json.put(
						"access_token",
						SharedPreferencesUtil.getString(mContext,
								"user_access_token", ""));
				json.put("uuid", uuid);
				json.put("message_from", object.getmessage_from());
				// When message_from is "10", message_target is always sent as "0", whatever the
				// object holds. For every other value, the object's own target is copied.
				if (object.getmessage_from().equals("10")) {
					json.put("message_target", "0");
				} else {
					json.put("message_target", object.getmessage_target());
				}
				json.put("key", "im");
				// Both time_see (as a string) and paopaoxin "yes" are added only when time_see is
				// nonzero. A value of 0 leaves both keys out of the message.
				if(object.gettime_see()!=0){
					json.put("time_see", String.valueOf(object.gettime_see()));
					json.put("paopaoxin", "yes");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent("com.quavevex.SendMessageReceive");
			// Restricting the intent to this app's package keeps the message JSON and its access
			// token from reaching receivers in other apps.
			intent.setPackage(mContext.getPackageName());
			intent.putExtra("msg_text", json.toString());
			mContext.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void SendPictrue(final ChatRoom object, final String path,
			final String uuid) {
		try {
			// Two steps are needed: the file goes as a multipart upload first, and the chat
			// message is built and broadcast only inside the callback, after the server has
			// returned the stored image's name and size.
			String url = MyConstants.SERVICEIMAGE;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			// The upload form carries the token held in MyConstants, while the message JSON built
			// later reads the token from shared preferences.
			value.add(MyConstants.user_access_token);
			RequestDao request = new RequestDao(mContext, new UICallBackDao() {

				@Override
				public void callBack(JSONObject responseJson, long id) {
					if (responseJson != null) {
						// An error number of "0" in the reply means success; any other value takes
						// the error branch further down.
						if (responseJson.optJSONObject("error").optString("no")
								.equals("0")) {
							String image = responseJson.optJSONObject("data")
									.optJSONObject("image")
									.optString("image");
							String im_image_h = responseJson
									.optJSONObject("data")
									.optJSONObject("image")
									.optString("im_image_h");
							String im_image_w = responseJson
									.optJSONObject("data")
									.optJSONObject("image")
									.optString("im_image_w");
							JSONObject json = new JSONObject();
							try {
								json.put("im_ico", "20");
								if (object.getmessage_from().equals("30")) {
									json.put("im_room_id",
											object.getmessage_target());
								} else if (object.getmessage_from()
										.equals("40")) {
									json.put("im_group_id",
											object.getmessage_target());
								} else {
									json.put("to_user_id",
											object.getto_user_id());
								}

								json.put("im_image", image);
								// The companion image name is derived by inserting ".b" before the
								// extension: "u/123.jpg" becomes "u/123.b.jpg". String.replace
								// changes every ".jpg" in the name, and a name without ".jpg" is
								// sent unchanged.
								json.put("im_image_b",
										image.replace(".jpg", ".b.jpg"));
								json.put("im_image_h", im_image_h);
								json.put("im_image_w", im_image_w);

								json.put(
										"access_token",
										SharedPreferencesUtil.getString(
												mContext,
												"user_access_token",
												""));
								// The broadcast carries the uuid parameter, while the timeout
								// broadcast and requestData use object.getuuid(); callers are
								// expected to pass matching values.
								json.put("uuid", uuid);
								json.put("message_from",
										object.getmessage_from());
								if (object.getmessage_from().equals("10")) {
									json.put("message_target", "0");
								} else {
									json.put("message_target",
											object.getmessage_target());
								}
								json.put("key", "im");
								if(object.gettime_see()!=0){
									json.put("time_see", String.valueOf(object.gettime_see()));
									json.put("paopaoxin", "yes");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(
									"com.quavevex.SendMessageReceive");
							intent.setPackage(mContext.getPackageName());
							intent.putExtra("msg_text", json.toString());
							mContext.sendBroadcast(intent);
						} else {
							MyError error = ResponseDataByJson
									.respondgetErrorInfo(responseJson);
							// Only error number 10200 produces a broadcast, the
							// "com.quavevex.httptimeout" intent with the message uuid, so
							// listeners can mark that message. Any other server error ends here
							// with no broadcast.
							if (error.getnumber() == 10200) {
								Intent intent = new Intent(
										"com.quavevex.httptimeout");
								intent.putExtra("uuid", object.getuuid());
								mContext.sendBroadcast(intent);
							}
						}

					}
				}
			}, 0);
			// The image is sent under the form field "image", next to the access_token field built
			// above. Calling requestData starts the request, and callBack runs only once the reply
			// arrives.
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestPictrueData(key, value, "image", path);
			request.requestData(url, mpEntity, false, object.getuuid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void SendSound(final ChatRoom object, final String path,
			final String uuid) {
		try {
			// Follows the same upload-then-broadcast pattern as SendPictrue, but posts to the
			// sound endpoint under the form field "sound".
			String url = MyConstants.SERVICESOUND;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(MyConstants.user_access_token);
			RequestDao request = new RequestDao(mContext, new UICallBackDao() {

				@Override
				public void callBack(JSONObject responseJson, long id) {
					if (responseJson != null) {
						if (responseJson.optJSONObject("error").optString("no")
								.equals("0")) {
							// Only the sound file's location comes from the server. The duration
							// in im_sound_time is taken from the local object, not from the reply.
							String im_sound = responseJson.optJSONObject(
									"data").optString("sound");
							JSONObject json = new JSONObject();
							try {
								json.put("im_ico", "30");
								if (object.getmessage_from().equals("30")) {
									json.put("im_room_id",
											object.getmessage_target());
								} else if (object.getmessage_from()
										.equals("40")) {
									json.put("im_group_id",
											object.getmessage_target());
								} else {
									json.put("to_user_id",
											object.getto_user_id());
								}

								// im_sound_time is sent next to the server's sound path so
								// receivers get the length without downloading the file.
								json.put("im_sound_time",
										object.getim_sound_time());
								json.put("im_sound", im_sound);
								json.put(
										"access_token",
										SharedPreferencesUtil.getString(
												mContext,
												"user_access_token",
												""));
								json.put("uuid", uuid);
								json.put("message_from",
										object.getmessage_from());
								if (object.getmessage_from().equals("10")) {
									json.put("message_target", "0");
								} else {
									json.put("message_target",
											object.getmessage_target());
								}
								json.put("key", "im");
								if(object.gettime_see()!=0){
									json.put("time_see", String.valueOf(object.gettime_see()));
									json.put("paopaoxin", "yes");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(
									"com.quavevex.SendMessageReceive");
							intent.setPackage(mContext.getPackageName());
							intent.putExtra("msg_text", json.toString());
							mContext.sendBroadcast(intent);
						} else {
							MyError error = ResponseDataByJson
									.respondgetErrorInfo(responseJson);
							if (error.getnumber() == 10200) {
								Intent intent = new Intent(
										"com.quavevex.httptimeout");
								intent.putExtra("uuid", object.getuuid());
								mContext.sendBroadcast(intent);
							}
						}

					}
				}
			}, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestSoundData(key, value, "sound", path);
			request.requestData(url, mpEntity, false, object.getuuid());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void SendAddress(final ChatRoom object, final String uuid) {
		// Sends immediately with no upload, because latitude, longitude and address text fit
		// directly in the JSON.
		try {
			JSONObject json = new JSONObject();
			try {
				json.put("im_ico", "40");
				if (object.getmessage_from().equals("30")) {
					json.put("im_room_id", object.getmessage_target());
				} else if (object.getmessage_from().equals("40")) {
					json.put("im_group_id", object.getmessage_target());
				} else {
					json.put("to_user_id", object.getto_user_id());
				}
				json.put("lat", object.getlat());
				json.put("lng", object.getlng());
				json.put("address", object.getaddress());
				json.put(
						"access_token",
						SharedPreferencesUtil.getString(mContext,
								"user_access_token", ""));
				json.put("uuid", uuid);
				json.put("message_from", object.getmessage_from());
				if (object.getmessage_from().equals("10")) {
					json.put("message_target", "0");
				} else {
					json.put("message_target", object.getmessage_target());
				}
				// Unlike the other senders, this one never adds time_see or paopaoxin, even when
				// the object's time_see is nonzero.
				json.put("key", "im");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent("com.quavevex.SendMessageReceive");
			intent.setPackage(mContext.getPackageName());
			intent.putExtra("msg_text", json.toString());
			mContext.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void SendTietu(final ChatRoom object, final String uuid) {
		// Sends the sticker image name and its height and width already held by the object, so no
		// upload step is needed.
		try {
			JSONObject json = new JSONObject();
			try {
				json.put("im_ico", "50");
				if (object.getmessage_from().equals("30")) {
					json.put("im_room_id", object.getmessage_target());
				} else if (object.getmessage_from().equals("40")) {
					json.put("im_group_id", object.getmessage_target());
				} else {
					json.put("to_user_id", object.getto_user_id());
				}
				json.put("tietu_image", object.gettietu_image());
				json.put("tietu_image_h", object.gettietu_image_h());
				json.put("tietu_image_w", object.gettietu_image_w());
				json.put(
						"access_token",
						SharedPreferencesUtil.getString(mContext,
								"user_access_token", ""));
				json.put("uuid", uuid);
				json.put("message_from", object.getmessage_from());
				if (object.getmessage_from().equals("10")) {
					json.put("message_target", "0");
				} else {
					json.put("message_target", object.getmessage_target());
				}
				json.put("key", "im");
				if(object.gettime_see()!=0){
					json.put("time_see", String.valueOf(object.gettime_see()));
					json.put("paopaoxin", "yes");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent("com.quavevex.SendMessageReceive");
			intent.setPackage(mContext.getPackageName());
			intent.putExtra("msg_text", json.toString());
			mContext.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getUnreadMessage(String access_token, UICallBackDao callback) {
		try {
			// The response goes straight to the caller's callback. The token is the one passed in,
			// not the one in shared preferences or MyConstants.
			String url = MyConstants.MESSAGEUNREAD;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			key.add("access_token");
			value.add(access_token);
			RequestDao request = new RequestDao(mContext, callback, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, false, "正在获取未读消息...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getServiceBackground(UICallBackDao callback) {
		try {
			String url = MyConstants.SERVICEBACKGROUND;
			// Both lists stay empty, so the multipart body sent to the background endpoint has no
			// form fields.
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();
			RequestDao request = new RequestDao(mContext, callback, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(key, value);
			request.requestData(url, mpEntity, false, "正在发送...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addChatRoomIntoDataBase(final ChatRoom object) {
		// Queued on the single STORE thread, so inserts run one at a time in call order and a
		// later update or upload-status change for the same uuid finds the row in place. The
		// method returns before the insert runs and reports no result.
		STORE.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Mode 0 makes initChatRoom include the remote id, nickname and avatar
					// columns, which only an insert sets. A null message gives null values, and
					// the insert is skipped.
					ContentValues initialValues = initChatRoom(object, 0);
					if (initialValues != null) {
						if (m_MyDataBaseAdapter.insertData("ChatroomTable",
								initialValues) != -1) {
							MyMethods.showLog(MyConstants.TAG_DATABASE,
									"插入聊天记录成功", 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean deleteAllChatRoomIntoDataBase() {
		boolean flag = false;
		try {
			// Clears ChatroomTable for every local user, not just the current one. Returns the
			// adapter's result, or false if an exception was thrown.
			flag = m_MyDataBaseAdapter.deleteAllDate("ChatroomTable");
			if (flag) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "清空聊天记录成功", 0);
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public boolean deleteSingleChatRoomInfoIntoDataBase(String remote_id) {
		boolean flag = false;
		try {
			// Removes only rows with message_from '10' or '20' between the current user and
			// remote_id. For remote_id "15" and user 7 the clause reads Chatroom_remote_id='15'
			// and (…) and Chatroom_local_id=7, with the local id left unquoted.
			String wherecause = "Chatroom_remote_id=" + sqlLiteral(remote_id)
					+ " and (Chatroom_message_from='10' or Chatroom_message_from='20')"
					+ " and Chatroom_local_id=" + MyConstants.user_id;
			flag = m_MyDataBaseAdapter.deleteData("ChatroomTable", wherecause);
			if (flag) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "删除聊天记录成功", 0);
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public boolean deleteGroupChatRoomInfoIntoDataBase(String room_id) {
		boolean flag = false;
		try {
			// Matches rows on Chatroom_im_room_id with message_from '30' for the current user.
			String wherecause = "Chatroom_im_room_id=" + sqlLiteral(room_id)
					+ " and Chatroom_message_from='30'"
					+ " and Chatroom_local_id=" + MyConstants.user_id;
			flag = m_MyDataBaseAdapter.deleteData("ChatroomTable", wherecause);
			if (flag) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "删除多人对话聊天记录成功",
						0);
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public boolean deleteInterestChatRoomInfoIntoDataBase(String interest_id) {
		boolean flag = false;
		try {
			// Matches rows on Chatroom_im_interest_id with message_from '40' for the current user.
			String wherecause = "Chatroom_im_interest_id=" + sqlLiteral(interest_id)
					+ " and Chatroom_message_from='40'"
					+ " and Chatroom_local_id=" + MyConstants.user_id;
			flag = m_MyDataBaseAdapter.deleteData("ChatroomTable", wherecause);
			if (flag) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "删除兴趣组的聊天记录信息",
						0);
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public boolean deleteSingleMsgIntoDataBase(String uuid) {
		boolean flag = false;
		try {
			// Matches on uuid alone, with no local-user filter, so the row is removed whichever
			// account stored it.
			String wherecause = "Chatroom_uuid=" + sqlLiteral(uuid);
			flag = m_MyDataBaseAdapter.deleteData("ChatroomTable", wherecause);
			if (flag) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "删除和某个人聊天的某条记录成功",
						0);
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public void updateChatRoomInfoIntoDataBase(final ChatRoom object) {
		// Queued on STORE so it runs after any insert for the same uuid that was queued earlier.
		STORE.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Mode 1 leaves out the remote id, nickname and avatar, so those keep their
					// inserted values. Every other column, including the local id taken from
					// preferences, is overwritten from the object.
					ContentValues initialValues = initChatRoom(object, 1);
					String whereClause = "Chatroom_uuid="
							+ sqlLiteral(object.getuuid());
					boolean result = m_MyDataBaseAdapter.updateData(
							"ChatroomTable", whereClause, initialValues);
					if (result) {
						MyMethods
								.showLog(MyConstants.TAG_DATABASE, "更新聊天记录成功", 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void updateChatRoomMsgStatusInfoIntoDataBase(final String uuid,
			final int msgstatus, final int im_ico) {
		// Runs on its own new thread rather than STORE, so it is not ordered against queued
		// inserts or updates, or against other calls to this method.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ContentValues initialValues = new ContentValues();
					initialValues.put("Chatroom_msgstatus", msgstatus);
					initialValues.put("Chatroom_im_ico", im_ico);
					// Besides the status and im_ico, time_see is always reset to 0 on the matched
					// row.
					initialValues.put("Chatroom_time_see", 0);
					String whereClause = "Chatroom_uuid=" + sqlLiteral(uuid);
					boolean result = m_MyDataBaseAdapter.updateData(
							"ChatroomTable", whereClause, initialValues);
					if (result) {
						MyMethods.showLog(MyConstants.TAG_DATABASE,
								"更新数据库的msgstatus聊天记录信息成功", 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void updateChatRoomAllMsgStatusInfoIntoDataBase(String to_user_id,
			int msgstatus) {
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("Chatroom_msgstatus", msgstatus);
			// Runs synchronously on the caller's thread. Here the local id is quoted, and the
			// clause covers message_from '10' and '20' rows with this remote user.
			String whereClause = "Chatroom_local_id='" + MyConstants.user_id
					+ "' and Chatroom_remote_id=" + sqlLiteral(to_user_id)
					+ " and (Chatroom_message_from='10' or Chatroom_message_from='20')";
			boolean result = m_MyDataBaseAdapter.updateData("ChatroomTable",
					whereClause, initialValues);
			if (result) {
				MyMethods.showLog(MyConstants.TAG_DATABASE,
						"更新数据库的Allmsgstatus聊天记录信息成功", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateGroupChatRoomAllMsgStatusInfoIntoDataBase(
			String room_id, int msgstatus) {
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("Chatroom_msgstatus", msgstatus);
			// Unlike the group delete, which matches Chatroom_im_room_id, this update matches the
			// id against Chatroom_message_target with message_from '30'.
			String whereClause = "Chatroom_local_id='" + MyConstants.user_id
					+ "' and Chatroom_message_target=" + sqlLiteral(room_id)
					+ " and Chatroom_message_from='30'";
			boolean result = m_MyDataBaseAdapter.updateData("ChatroomTable",
					whereClause, initialValues);
			if (result) {
				MyMethods.showLog(MyConstants.TAG_DATABASE,
						"更新数据库的Allmsgstatus聊天记录信息成功", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateInterestChatRoomAllMsgStatusInfoIntoDataBase(
			String interest_id, int msgstatus) {
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("Chatroom_msgstatus", msgstatus);
			// The id is matched against Chatroom_message_target with message_from '40', as in the
			// interest query.
			String whereClause = "Chatroom_local_id='" + MyConstants.user_id
					+ "' and Chatroom_message_target=" + sqlLiteral(interest_id)
					+ " and Chatroom_message_from='40'";
			boolean result = m_MyDataBaseAdapter.updateData("ChatroomTable",
					whereClause, initialValues);
			if (result) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "更新数据库的兴趣组msgstatus聊天记录信息", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateChatRoomUpLoadStatusInfoIntoDataBase(final String uuid,
			final int uploadstatus) {
		// Queued on STORE, so an upload status for a new message is applied after that message's
		// insert queued earlier. The column name is spelled "uploadstauts", matching initChatRoom
		// and getChatRoom.
		STORE.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ContentValues initialValues = new ContentValues();
					initialValues.put("Chatroom_uploadstauts", uploadstatus);
					String whereClause = "Chatroom_uuid=" + sqlLiteral(uuid);
					boolean result = m_MyDataBaseAdapter.updateData(
							"ChatroomTable", whereClause, initialValues);
					if (result) {
						MyMethods.showLog(MyConstants.TAG_DATABASE,
								"更新数据库的UpLoadStatus聊天记录信息成功", 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void updateChatRoomDownLoadStatusInfoIntoDataBase(final String uuid,
			final int downloadstatus) {
		// Runs on a new thread rather than STORE, like the message-status update, so it has no
		// ordering against queued work.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ContentValues initialValues = new ContentValues();
					initialValues.put("Chatroom_downloadstauts", downloadstatus);
					String whereClause = "Chatroom_uuid=" + sqlLiteral(uuid);
					boolean result = m_MyDataBaseAdapter.updateData(
							"ChatroomTable", whereClause, initialValues);
					if (result) {
						MyMethods.showLog(MyConstants.TAG_DATABASE,
								"更新数据库的DownLoadStatus聊天记录信息成功", 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Returns rows for every local user with no filter and no sort of its own. Null means the
	 * cursor was null or reading failed, and an empty list means the table has no rows.
	 */
	public List<ChatRoom> queryAllChatRoomIntoDataBase() {
		Cursor mCursor = null;
		try {
			List<ChatRoom> list = new ArrayList<ChatRoom>();
			mCursor = m_MyDataBaseAdapter.getAllDatas("ChatroomTable");
			if (mCursor == null) {
				return null;
			}
			for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
					.moveToNext()) {
				ChatRoom object = getChatRoom(mCursor);
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on the normal return path as well as after an
			// exception.
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	@Override
	public List<ChatRoom> querySingleChatRoomIntoDataBase(String remote_id,
			int page, int pagesize) {
		Cursor mCursor = null;
		try {
			List<ChatRoom> list = new ArrayList<ChatRoom>();
			// Pages are numbered from 1: page 1 with pagesize 20 gives "limit 0,20" and page 3
			// gives "limit 40,20".
			String startposition = String.valueOf((page - 1) * pagesize);
			// Newest first by message time, with table id as the tie-break, so messages with equal
			// times still come out in reverse insertion order.
			String selectSQL = "select * from ChatroomTable where Chatroom_remote_id = "
					+ sqlLiteral(remote_id)
					+ " and Chatroom_local_id = '"
					+ MyConstants.user_id
					+ "' and (Chatroom_message_from='10' or Chatroom_message_from='20') order by Chatroom_im_time desc, Chatroom_table_id desc limit "
					+ startposition + "," + String.valueOf(pagesize);
			mCursor = m_MyDataBaseAdapter.getAllDatasBySQL(selectSQL);
			if (mCursor == null) {
				return null;
			}
			for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
					.moveToNext()) {
				ChatRoom object = getChatRoom(mCursor);
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	@Override
	public List<ChatRoom> queryGroupChatRoomIntoDataBase(String room_id,
			int page, int pagesize) {
		Cursor mCursor = null;
		try {
			List<ChatRoom> list = new ArrayList<ChatRoom>();
			// Uses the same 1-based paging as the one-to-one query: offset = (page - 1) *
			// pagesize.
			String startposition = String.valueOf((page - 1) * pagesize);
			// Group messages are selected by message_target and message_from '30' for the current
			// user.
			String selectSQL = "select * from ChatroomTable where Chatroom_message_target = "
					+ sqlLiteral(room_id)
					+ " and Chatroom_local_id = '"
					+ MyConstants.user_id
					+ "' and Chatroom_message_from='30' order by Chatroom_im_time desc, Chatroom_table_id desc limit "
					+ startposition + "," + String.valueOf(pagesize);
			mCursor = m_MyDataBaseAdapter.getAllDatasBySQL(selectSQL);
			if (mCursor == null) {
				return null;
			}
			for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
					.moveToNext()) {
				ChatRoom object = getChatRoom(mCursor);
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	@Override
	public List<ChatRoom> queryInterestChatRoomIntoDataBase(
			String interest_id, int page, int pagesize) {
		Cursor mCursor = null;
		try {
			List<ChatRoom> list = new ArrayList<ChatRoom>();
			// Same 1-based paging and newest-first order as the other history queries.
			String startposition = String.valueOf((page - 1) * pagesize);
			// Interest-group messages are selected by message_target and message_from '40'.
			String selectSQL = "select * from ChatroomTable where Chatroom_message_target = "
					+ sqlLiteral(interest_id)
					+ " and Chatroom_local_id = '"
					+ MyConstants.user_id
					+ "' and Chatroom_message_from='40' order by Chatroom_im_time desc, Chatroom_table_id desc limit "
					+ startposition + "," + String.valueOf(pagesize);
			mCursor = m_MyDataBaseAdapter.getAllDatasBySQL(selectSQL);
			if (mCursor == null) {
				return null;
			}
			for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
					.moveToNext()) {
				ChatRoom object = getChatRoom(mCursor);
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	@Override
	public List<ChatRoom> queryRecentChatRoomIntoDataBase() {
		Cursor mCursor = null;
		try {
			List<ChatRoom> list = new ArrayList<ChatRoom>();
			// One row per remote id for the current user. Each grouped row is then replaced by the
			// conversation's latest row before the sort.
			String selectSQL = "select * from ChatroomTable where Chatroom_local_id= '"
					+ MyConstants.user_id
					+ "' group by Chatroom_remote_id order by Chatroom_im_time desc ";
			mCursor = m_MyDataBaseAdapter.getAllDatasBySQL(selectSQL);
			if (mCursor == null) {
				return null;
			}
			for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
					.moveToNext()) {
				ChatRoom object = getChatRoom(mCursor);
				// Replacing the grouped row means each entry's time, text and status come from the
				// conversation's latest stored message.
				list.add(newestChatRoom(object));
			}
			// newest conversation first, by the time of its newest message
			Collections.sort(list, new Comparator<ChatRoom>() {
				@Override
				public int compare(ChatRoom a, ChatRoom b) {
					return Long.compare(b.getim_time(), a.getim_time());
				}
			});
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	// The group by gives a conversation's columns from any one of its rows, as SQLite picks: this
	// is the conversation's newest row.
	private ChatRoom newestChatRoom(ChatRoom object) {
		// Loads every row with this remote id for all local users, newest table id first, and
		// returns the first one belonging to the current user. If none does, the grouped row
		// passed in is returned unchanged.
		Cursor cursor = m_MyDataBaseAdapter.getAllDatascontain("ChatroomTable", "Chatroom_remote_id",
				object.getremote_id(), "Chatroom_table_id desc");
		try {
			// Rows are ordered by table id, not by message time, so "latest" here means the last
			// one inserted.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				if (MyConstants.user_id.equals(cursor.getString(cursor.getColumnIndex("Chatroom_local_id")))) {
					return getChatRoom(cursor);
				}
			}
		} finally {
			cursor.close();
		}
		return object;
	}

	@Override
	public List<ChatRoom> queryKeyWordChatRoomIntoDataBase(String keyword) {
		Cursor mCursor = null;
		try {
			List<ChatRoom> list = new ArrayList<ChatRoom>();
			// escape single quotes so the keyword stays inside the SQL literal
			String safeKeyword = String.valueOf(keyword).replace("'", "''");
			String selectSQL = "select * from ChatroomTable where Chatroom_local_id= '"
					+ MyConstants.user_id
					+ "' and Chatroom_remote_nickname like '%"
					+ safeKeyword
					+ "%' group by Chatroom_remote_id order by Chatroom_im_time desc ";
			mCursor = m_MyDataBaseAdapter.getAllDatasBySQL(selectSQL);
			if (mCursor == null) {
				return null;
			}
			for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
					.moveToNext()) {
				ChatRoom object = getChatRoom(mCursor);
				list.add(object);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	@Override
	public int queryRecentChatRoomUnreadNumIntoDataBase(String chatroom_id) {
		Cursor mCursor = null;
		try {
			int noreadnum = 0;
			// Counts the current user's rows from this remote id whose msgstatus is '0' and whose
			// comefrom is 1.
			String wherekey = " where Chatroom_remote_id=" + sqlLiteral(chatroom_id)
					+ " and Chatroom_local_id='" + MyConstants.user_id
					+ "' and Chatroom_msgstatus='0' "
					+ " and Chatroom_comefrom=1";
			mCursor = m_MyDataBaseAdapter.getDatasCount("ChatroomTable",
					wherekey);
			if (mCursor == null) {
				return 0;
			}
			// getDatasCount is read as a one-row cursor whose first column is the count. The loop
			// keeps the value of the last row, and 0 is returned when there are no rows, the
			// cursor is null or an exception occurs.
			for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor
					.moveToNext()) {
				noreadnum = mCursor.getInt(0);
			}
			return noreadnum;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return 0;
	}

	@Override
	public ChatRoom queryChatRoomIntoDataBase(String uuid) {
		Cursor mCursor = null;
		ChatRoom object = null;
		try {
			// Looks the message up by uuid alone. Only the first matching row is read, and null is
			// returned when no row matches.
			mCursor = m_MyDataBaseAdapter.getAllDatas("ChatroomTable",
					"Chatroom_uuid", uuid);
			if (mCursor == null) {
				return null;
			}
			if (mCursor.moveToFirst()) {
				object = getChatRoom(mCursor);
			}
			return object;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return object;
	}

	/**
	 * Maps the cursor's current row, so the caller must have moved it onto a row first. Progress
	 * and the gif flag are not stored and always start at 0 and false.
	 */
	public ChatRoom getChatRoom(Cursor mCursor) {
		ChatRoom object = new ChatRoom();
		object.setprogress(0);
		object.setiscanplaygif(false);
		object.setaddress(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_address")));
		object.setcomefrom(mCursor.getInt(mCursor
				.getColumnIndex("Chatroom_comefrom")));
		object.setuploadstauts(mCursor.getInt(mCursor
				.getColumnIndex("Chatroom_uploadstauts")));
		object.setdownloadstauts(mCursor.getInt(mCursor
				.getColumnIndex("Chatroom_downloadstauts")));
		object.setim_time(mCursor.getLong(mCursor
				.getColumnIndex("Chatroom_im_time")));
		object.setim_ico(mCursor.getInt(mCursor
				.getColumnIndex("Chatroom_im_ico")));
		object.setim_image(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_im_image")));
		object.setim_image_b(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_im_image_b")));
		object.setim_image_h(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_im_image_h")));
		object.setim_image_w(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_im_image_w")));
		object.settietu_image(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_tietu_image")));
		object.settietu_image_w(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_tietu_image_w")));
		object.settietu_image_h(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_tietu_image_h")));
		object.setim_msg(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_im_msg")));
		object.setim_room_id(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_im_room_id")));
		object.setim_interest_id(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_im_interest_id")));
		object.setim_sound(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_im_sound")));
		object.setim_sound_time(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_im_sound_time")));
		object.setlat(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_lat")));
		object.setlng(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_lng")));
		object.setmsgstatus(mCursor.getInt(mCursor
				.getColumnIndex("Chatroom_msgstatus")));
		object.setpaopaoxin(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_paopaoxin")));
		object.setremote_avatar(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_remote_avatar")));
		object.setremote_id(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_remote_id")));
		object.setremote_nickname(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_remote_nickname")));
		object.settime_see(mCursor.getInt(mCursor
				.getColumnIndex("Chatroom_time_see")));
		object.setto_user_id(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_to_user_id")));
		object.setuser_avatar(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_user_avatar")));
		object.setuser_id(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_user_id")));
		object.setuser_nickname(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_user_nickname")));
		object.setuuid(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_uuid")));
		object.setmessage_from(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_message_from")));
		object.setmessage_target(mCursor.getString(mCursor
				.getColumnIndex("Chatroom_message_target")));
		return object;
	}

	/**
	 * Mode 0 is used for inserts and also fills the remote id, nickname and avatar columns. Mode
	 * 1, used by the full update, leaves them out. A null message returns null instead of empty
	 * values.
	 */
	public ContentValues initChatRoom(ChatRoom object, int type) {
		ContentValues initialValues = new ContentValues();
		if (object == null) {
			initialValues = null;
		} else {
			// Only the content columns of the message kind are filled: 10 text, 20 image, 30
			// sound, 40 address, 50 sticker, matching the im_ico each sender uses. Any other
			// im_ico adds no content columns.
			switch (object.getim_ico()) {
			case 10:
				initialValues.put("Chatroom_im_msg", object.getim_msg());
				break;
			case 20:
				initialValues.put("Chatroom_im_image", object.getim_image());
				initialValues.put("Chatroom_im_image_b", object.getim_image_b());
				initialValues.put("Chatroom_im_image_h", object.getim_image_h());
				initialValues.put("Chatroom_im_image_w", object.getim_image_w());
				break;
			case 30:
				initialValues.put("Chatroom_im_sound", object.getim_sound());
				initialValues.put("Chatroom_im_sound_time",
						object.getim_sound_time());
				break;
			case 40:
				initialValues.put("Chatroom_address", object.getaddress());
				initialValues.put("Chatroom_lat", object.getlat());
				initialValues.put("Chatroom_lng", object.getlng());
				break;
			case 50:
				initialValues.put("Chatroom_tietu_image",
						object.gettietu_image());
				initialValues.put("Chatroom_tietu_image_h",
						object.gettietu_image_h());
				initialValues.put("Chatroom_tietu_image_w",
						object.gettietu_image_w());
				break;
			}
			initialValues.put("Chatroom_comefrom", object.getcomefrom());
			initialValues
					.put("Chatroom_downloadstauts", object.getdownloadstauts());
			initialValues.put("Chatroom_uploadstauts",
					object.getuploadstauts());
			initialValues.put("Chatroom_im_ico", object.getim_ico());
			initialValues.put("Chatroom_im_room_id", object.getim_room_id());
			initialValues.put("Chatroom_im_interest_id",
					object.getim_interest_id());
			initialValues.put("Chatroom_im_time", object.getim_time());
			initialValues.put("Chatroom_msgstatus", object.getmsgstatus());
			initialValues.put("Chatroom_paopaoxin", object.getpaopaoxin());
			initialValues.put("Chatroom_time_see", object.gettime_see());
			initialValues.put("Chatroom_to_user_id", object.getto_user_id());
			initialValues.put("Chatroom_user_avatar", object.getuser_avatar());
			initialValues.put("Chatroom_user_id", object.getuser_id());
			initialValues.put("Chatroom_user_nickname",
					object.getuser_nickname());
			initialValues.put("Chatroom_uuid", object.getuuid());
			initialValues
					.put("Chatroom_message_from", object.getmessage_from());
			initialValues.put("Chatroom_message_target",
					object.getmessage_target());
			// The local id comes from the "user_id" preference, while every query filters on
			// MyConstants.user_id. Both must hold the same id, or rows written here are not found
			// again.
			initialValues.put(
					"Chatroom_local_id",
					SharedPreferencesUtil.getString(mContext,
							"user_id", ""));
			if (type == 0) {
				initialValues.put("Chatroom_remote_id", object.getremote_id());
				initialValues.put("Chatroom_remote_nickname",
						object.getremote_nickname());
				initialValues.put("Chatroom_remote_avatar",
						object.getremote_avatar());
			}
		}
		return initialValues;
	}

	@Override
	public boolean addChatRoomBgIntoDataBase(String url, String remote_id) {
		boolean flag = false;
		try {
			// The stored owner is always MyConstants.user_id; only the remote id comes from the
			// caller.
			ContentValues initialValues = initChatRoomBg(url, remote_id);
			if (m_MyDataBaseAdapter.insertData("chatroombgTable",
					initialValues) != -1) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "插入聊天背景成功", 0);
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public boolean updateChatRoomBgInfoIntoDataBase(String url,
			String user_id, String remote_id) {
		// Updates when a background URL already exists for the pair and inserts otherwise. The
		// insert branch does not use the insert's result, so it returns true unless an exception
		// is thrown.
		boolean flag = true;
		try {
			ContentValues initialValues = initChatRoomBg(url, remote_id);
			// Existence is judged by a non-null URL, so a row whose stored URL is null counts as
			// missing and leads to another insert.
			if (queryChatRoomBgIntoDataBase(user_id, remote_id) != null) {
				// The row is found by the user_id parameter, but its owner column is rewritten
				// from MyConstants.user_id through initChatRoomBg.
				String whereClause = "chatroombg_remote_id=" + sqlLiteral(remote_id)
						+ " and chatroombg_user_id=" + sqlLiteral(user_id);
				boolean result = m_MyDataBaseAdapter.updateData(
						"chatroombgTable", whereClause, initialValues);
				if (result) {
					MyMethods.showLog(MyConstants.TAG_DATABASE, "更新聊天背景成功",
							0);
				} else {
					flag = false;
				}
			} else {
				addChatRoomBgIntoDataBase(url, remote_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	@Override
	public String queryChatRoomBgIntoDataBase(String user_id, String remote_id) {
		Cursor mCursor = null;
		String url = null;
		try {
			// Only the first matching row is read, and null means no background is set for this
			// pair.
			String whereClause = "chatroombg_remote_id=" + sqlLiteral(remote_id)
					+ " and chatroombg_user_id=" + sqlLiteral(user_id);
			mCursor = m_MyDataBaseAdapter.getAllDatas("chatroombgTable",
					whereClause);
			if (mCursor == null) {
				return null;
			}
			if (mCursor.moveToFirst()) {
				url = getChatRoomBg(mCursor);
			}
			return url;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return url;
	}

	/**
	 * Reads the URL column from the cursor's current row; the caller must have positioned the
	 * cursor first.
	 */
	public String getChatRoomBg(Cursor mCursor) {
		String url = mCursor.getString(mCursor
				.getColumnIndex("chatroombg_url"));
		return url;
	}

	/**
	 * Builds the row values with MyConstants.user_id as owner, for both inserts and updates.
	 */
	public ContentValues initChatRoomBg(String url, String remote_id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("chatroombg_remote_id", remote_id);
		initialValues.put("chatroombg_user_id", MyConstants.user_id);
		initialValues.put("chatroombg_url", url);
		return initialValues;
	}

	@Override
	public boolean addDestroyTimeIntoDataBase(String time, String remote_id) {
		boolean flag = false;
		try {
			// The time is stored as the caller's string, unchanged.
			ContentValues initialValues = initDestroyTime(time, remote_id);
			if (m_MyDataBaseAdapter
					.insertData("DestroyTimeTable", initialValues) != -1) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "插入销毁计时成功", 0);
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	@Override
	public boolean updateDestroyTimeInfoIntoDataBase(String time,
			String user_id, String remote_id) {
		// Same update-or-insert pattern as the background URL: it returns true in the insert
		// branch unless an exception is thrown, and an existing row with a null time counts as
		// missing.
		boolean flag = true;
		try {
			ContentValues initialValues = initDestroyTime(time, remote_id);
			if (queryDestroyTimeIntoDataBase(user_id, remote_id) != null) {
				// The row is matched by the user_id parameter, while initDestroyTime writes
				// MyConstants.user_id as its owner.
				String whereClause = "DestroyTime_remote_id=" + sqlLiteral(remote_id)
						+ " and DestroyTime_user_id=" + sqlLiteral(user_id);
				boolean result = m_MyDataBaseAdapter.updateData(
						"DestroyTimeTable", whereClause, initialValues);
				if (result) {
					MyMethods.showLog(MyConstants.TAG_DATABASE, "更新销毁计时成功",
							0);
				} else {
					flag = false;
				}
			} else {
				addDestroyTimeIntoDataBase(time, remote_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}

	@Override
	public String queryDestroyTimeIntoDataBase(String user_id, String remote_id) {
		Cursor mCursor = null;
		String time = null;
		try {
			// Only the first matching row is read, and null means no destroy time is stored for
			// this pair.
			String whereClause = "DestroyTime_remote_id=" + sqlLiteral(remote_id)
					+ " and DestroyTime_user_id=" + sqlLiteral(user_id);
			mCursor = m_MyDataBaseAdapter.getAllDatas("DestroyTimeTable",
					whereClause);
			if (mCursor == null) {
				return null;
			}
			if (mCursor.moveToFirst()) {
				time = getDestroyTime(mCursor);
			}
			return time;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return time;
	}

	/**
	 * Reads DestroyTime_time from the cursor's current row, which the caller must already have
	 * positioned.
	 */
	public String getDestroyTime(Cursor mCursor) {
		String time = mCursor.getString(mCursor
				.getColumnIndex("DestroyTime_time"));
		return time;
	}

	/**
	 * The owner column always comes from MyConstants.user_id; the caller supplies the time and
	 * remote id.
	 */
	public ContentValues initDestroyTime(String time, String remote_id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("DestroyTime_remote_id", remote_id);
		initialValues.put("DestroyTime_user_id", MyConstants.user_id);
		initialValues.put("DestroyTime_time", time);
		return initialValues;
	}

	@Override
	public void closeDataBase() {
		// Closes only this instance's adapter. STORE is static and stays alive for the other
		// instances.
		m_MyDataBaseAdapter.close();
	}
}
