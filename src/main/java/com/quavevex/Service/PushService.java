/*
 * Keeps a TCP connection to the push server open, turns each line it receives into stored chat or
 * interest-helper records, acknowledges them, and posts status-bar notifications. ConnectSocket
 * opens the socket and posts what 2 to mHandler, which starts startPushRecevive on that
 * connection's reader. A "connect ok" line triggers the IM login, and a "login ok" reply triggers
 * fetching unread messages through the IChatRoom and IInterest implementations. Other lines go to
 * mHandler as what 1 and are dispatched by their data key. A watchdog thread started in onCreate
 * checks the socket every five seconds and reconnects, and all threads stop once onDestroy sets
 * destroyed.
 */
package com.quavevex.Service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.quavevex.Activity.ChatRoomListActivity;
import com.quavevex.Activity.InterestHelpListActivity;
import com.quavevex.Control.IChatRoom;
import com.quavevex.Control.IChatRoomImpl;
import com.quavevex.Control.IGroup;
import com.quavevex.Control.IGroupImpl;
import com.quavevex.Control.IInterest;
import com.quavevex.Control.IInterestImpl;
import com.quavevex.DataManage.InitData;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.ChatRoom;
import com.quavevex.Model.Group;
import com.quavevex.Model.GroupMember;
import com.quavevex.Model.Interest;
import com.quavevex.Model.InterestHelp;
import com.quavevex.Model.InterestMember;
import com.quavevex.Model.UnreadChatRoomMessage;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;
import com.quavevex.Util.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {

	// 定义一个Socket类型的全局变量
	Socket socket = null;
	// 字符流输入输出,唯一与服务端的通道....
	BufferedReader br;
	/**
	 * br and out are replaced together each time ConnectSocket opens a socket; sendSocketMessage
	 * writes to whichever out is current and does nothing while it is still null.
	 */
	PrintWriter out;
	// 聊天信息处理接口
	private IChatRoom ichatroom;
	// 多人对话接口
	private IGroup igroup;
	// 兴趣组接口
	private IInterest iInterest;
	// 日志文件tag
	private String tag = "SocketDataTask-->";
	// 服务是否已销毁
	private volatile boolean destroyed = false;

	/**
	 * Runs on the thread that created the service; what 1 carries one received line under "text",
	 * and what 2 means a fresh connection is ready for reading.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// 要做的事情
			super.handleMessage(msg);
			if (msg.what == 1) {
				Bundle bundle = msg.getData();
				if (bundle != null) {
					// 得到服务器返回的Json数据
					String text = bundle.getString("text");
					// 得到本地存储登陆返回的user_id(用来判断是否有重名的，如果有则改变其可见个人名称)
					final String user_id = SharedPreferencesUtil.getString(PushService.this, "user_id", "");
					// The three interfaces are created lazily here, and the handlers called below
					// rely on this having run first, since getUnreadMsg, getInterestHelpUnreadMsg
					// and Notification use them without checking.
					if (ichatroom == null) {
						ichatroom = new IChatRoomImpl(PushService.this);
					}
					if (igroup == null) {
						igroup = new IGroupImpl(PushService.this);
					}
					if (iInterest == null) {
						iInterest = new IInterestImpl(PushService.this);
					}
					try {
						// Nothing is processed until a login has stored a non-empty user_id, so
						// lines arriving before that are dropped.
						if (text != null && !user_id.equals("")) {
							JSONObject root = new JSONObject(text);
							if (root != null) {
								// Only replies with error.no equal to "0" are handled; a reply
								// lacking the error or data object makes the chained calls throw,
								// and the catch below logs it.
								if (root.optJSONObject("error").optString("no").equals("0")) {
									if (root.optJSONObject("error").optString("msg").equals("login ok")) {
										// 登录成功，则获取未读聊天信息
										getUnreadMsg(user_id);
										// 同时获取未读的兴趣组助手信息
										getInterestHelpUnreadMsg();
									} else {
										// data.key selects the handler: "im" is a chat message or
										// the echo of one this client sent, "savor_notice" is an
										// interest-helper notice; any other key is ignored.
										String msg_key = root.optJSONObject("data").optString("key");
										if (msg_key.equals("im")) {
											getChatRoomIMmsg(text, root, user_id);
										} else if (msg_key.equals("savor_notice")) {
											getInterestHelpIMmsg(text, user_id);
										}
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 2) {
				// Starts a reader bound to the br that ConnectSocket has just assigned.
				startPushRecevive(mHandler);
			}
		};
	};

	// 发送消息
	private BroadcastReceiver sendmessagebroadcastreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the SendMessageReceive action is handled; its msg_text extra is written to the
			// socket as one line.
			String action = intent.getAction();
			if (action != null) {
				Bundle bundle = intent.getExtras();
				if (action.equals("com.quavevex.SendMessageReceive")) {
					String msg_text = (String) bundle.get("msg_text");
					// 发送消息
					sendSocketMessage(msg_text);
				}
			}
		}
	};

	/**
	 * Asks the server for unread chat messages after login; from_user_id is the local user's id,
	 * used so the user's own messages never raise a notification.
	 */
	protected void getUnreadMsg(String from_user_id) {
		// 认证登录
		String user_access_token = SharedPreferencesUtil.getString(PushService.this, "user_access_token", "");
		// 获取未读信息
		ichatroom.getUnreadMessage(user_access_token, new UICallBackDao() {
			@Override
			public void callBack(final JSONObject responseJson, long dao_id) {
				// The callback's database and broadcast work is moved onto its own thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						JSONObject json = responseJson.optJSONObject("data");
						// The reply must contain both "talk" and "room" keys, and at least one of
						// them must be a JSON object, before the list is parsed.
						if(json != null && json.has("talk") && json.has("room")){
							JSONObject json_talk = json.optJSONObject("talk");
							JSONObject json_room = json.optJSONObject("room");
							if(json_talk != null || json_room !=null){
								try {
									List<UnreadChatRoomMessage> list = ResponseDataByJson.respondgetUnreadChatRoom(responseJson);
									for (int i = 0; i < list.size(); i++) {
										UnreadChatRoomMessage unreadchatroommessage = list.get(i);
										ChatRoom object = ResponseDataByJson.respondChatRoomMessage(unreadchatroommessage, PushService.this);
										// A message whose uuid is already stored is skipped, so
										// fetching the same unread list twice inserts and
										// broadcasts each message only once.
										ChatRoom dataobject = object == null ? null : ichatroom.queryChatRoomIntoDataBase(object.getuuid());
										if (object != null && dataobject == null) {
											ichatroom.addChatRoomIntoDataBase(object);
											Intent intent = new Intent("com.quavevex.chatroomReceiveUnreadMsg");
											intent.setPackage(getPackageName());
											Bundle bundle = new Bundle();
											bundle.putSerializable("object", object);
											intent.putExtras(bundle);
											sendBroadcast(intent);
											// Only the last item of the list can raise a
											// notification, and only when that item was new; since
											// Notification always posts id 1, one alert stands for
											// the whole batch.
											if (i == list.size() - 1) {
												ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
												ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
												String current_user_id = SharedPreferencesUtil.getString(PushService.this, "user_current_chatroomuser", "");
												// Notifies when the chat list screen is not on top,
												// or when the open conversation
												// (user_current_chatroomuser) matches none of the
												// sender, room or interest id; for example, viewing
												// room R while a message for room R arrives shows no
												// notification.
												if ((!cn.getClassName().equals(ChatRoomListActivity.class.getName()) || (!current_user_id.equals(object.getuser_id()) && !current_user_id.equals(object.getim_room_id()) && !current_user_id.equals(object.getim_interest_id()))) && !object.getuser_id().equals(from_user_id) && getNotificationsetting()) {
													Notification(object, PushService.this);
												}
											}
										}
									}
									// Sent after the loop even when every message was a duplicate,
									// so open chat screens always reload.
									Intent intent = new Intent("com.quavevex.chatActivityRefresh");
									sendBroadcast(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}).start();
			}
		});
	};

	/**
	 * Handles one pushed "im" line; a data.user_id different from the local user marks an incoming
	 * message, an equal one marks the server's echo of a message this client sent.
	 */
	protected void getChatRoomIMmsg(final String text, final JSONObject root, final String from_user_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 判断是否自己的ID,如果是自己则更新对应的上传状态
					String receive_user_id = root.optJSONObject("data").optString("user_id");
					// 记录uuid，用于发送广播
					String uuid;
					if (!from_user_id.equals(receive_user_id)) {
						// 把接收到的 信息 保存到数据库
						ChatRoom chat = ResponseDataByJson.respondChatRoomMessage(new JSONObject(text), PushService.this, 1);
						if (chat == null) {
							return;
						} else {
							uuid = chat.getuuid();
							// The im_send_ok acknowledgement with the message uuid is sent before
							// the message is saved and shown.
							sendSocketMessage(getChatRoomReturnJson(chat.getuuid()));
							// 存入到数据库
							ichatroom.addChatRoomIntoDataBase(chat);
							ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
							ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
							String current_user_id = SharedPreferencesUtil.getString(PushService.this, "user_current_chatroomuser", "");
							if ((!cn.getClassName().equals(ChatRoomListActivity.class.getName()) || (!current_user_id.equals(chat.getuser_id()) && !current_user_id.equals(chat.getim_room_id()) && !current_user_id.equals(chat.getim_interest_id()))) && !chat.getuser_id().equals(from_user_id) && getNotificationsetting()) {
								Notification(chat, PushService.this);
							}
						}
					} else {
						// 更新上传状态信息
						ChatRoom chat = ResponseDataByJson.respondChatRoomMessage(new JSONObject(text), PushService.this, 0);
						if (chat == null) {
							return;
						} else {
							// 存入到数据库
							uuid = chat.getuuid();
							ichatroom.updateChatRoomInfoIntoDataBase(chat);
						}
					}
					// Broadcast to this package only, carrying the raw line and uuid; it is
					// skipped when parsing returned null.
					Intent intent = new Intent("com.quavevex.ListenMessageReceive");
					intent.setPackage(getPackageName());
					intent.putExtra("content", text);
					intent.putExtra("uuid", uuid);
					sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	};

	/**
	 * Handles a pushed interest-helper notice: parse, acknowledge with savor_notice_ok, store
	 * under the current user, notify if allowed, then tell listeners to refresh.
	 */
	protected void getInterestHelpIMmsg(final String text, final String from_user_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String user_id = SharedPreferencesUtil.getString(PushService.this, "user_id", "");
					// 把接收到的信息 保存到数据库
					InterestHelp interesthelp = ResponseDataByJson.respondInterestHelpMessage(new JSONObject(text));
					if (interesthelp != null) {
						JSONObject json = new JSONObject(text).optJSONObject("data");
						// The acknowledgement uses the uuid from the push's data object together
						// with the help_id taken from the parsed record.
						sendSocketMessage(getInterestHelpReturnJson(json.optString("uuid"), interesthelp.gethelp_id()));
						iInterest.addInterestHelpIntoDataBase(interesthelp, user_id);
						if (getNotificationsetting()) {
							InterestHelp_Notification(interesthelp, PushService.this);
						}
						Intent intent = new Intent("com.quavevex.InterestHelpNewMessage");
						sendBroadcast(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	};

	/**
	 * Fetches unread interest-helper notices after login; as with chat, every item is stored but
	 * only the last may raise a notification.
	 */
	protected void getInterestHelpUnreadMsg() {
		iInterest.groupHelp(new UICallBackDao() {
			@Override
			public void callBack(final JSONObject responseJson, long dao_id) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (responseJson.optJSONObject("error").optString("no").equals("0")) {
								String user_id = SharedPreferencesUtil.getString(PushService.this, "user_id", "");
								List<InterestHelp> newlist = ResponseDataByJson.respondInterestHelpList(responseJson);
								for (int i = 0; i < newlist.size(); i++) {
									InterestHelp interesthelp = newlist.get(i);
									iInterest.addInterestHelpIntoDataBase(interesthelp, user_id);
									if (i == newlist.size() - 1 && getNotificationsetting()) {
										InterestHelp_Notification(interesthelp, PushService.this);
									}
								}
								// Broadcast whenever error.no is "0", even if the list was empty.
								Intent intent = new Intent("com.quavevex.InterestHelpNewMessage");
								sendBroadcast(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
	};

	/**
	 * Decides whether a notification may be shown: new-message alerts must be on, and when quiet
	 * hours are enabled the current hour must lie outside the quiet span from starttime up to, but
	 * not including, endtime.
	 */
	protected boolean getNotificationsetting() {
		boolean isnewinform = SharedPreferencesUtil.getBoolean(PushService.this, "user_open_newinform", true);
		boolean isopen = SharedPreferencesUtil.getBoolean(PushService.this, "user_disturb", false);
		int starttime = SharedPreferencesUtil.getInt(PushService.this, "user_disturb_starttime", 23);
		int endtime = SharedPreferencesUtil.getInt(PushService.this, "user_disturb_endtime", 7);
		boolean result = false;
		if(isnewinform){
			if(!isopen){
				result = true;
			}else {
				Date date = new Date();
				int currenttime = date.getHours();
				// Span wrapping midnight: with the defaults 23 and 7, hours 7 to 22 allow a
				// notification, while 23 and 0 to 6 do not.
				if(starttime > endtime){
					if(currenttime < starttime && currenttime >= endtime){
						result = true;
					}
				}else {
					// Span within one day: with 1 and 5, hours 0 and 5 to 23 allow one. If start
					// equals end this test is true for every hour, so nothing is silenced.
					if(currenttime < starttime || currenttime >= endtime){
						result = true;
					}
				}
			}
		}
		return result;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册广播,用以接收需要发送的消息
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quavevex.SendMessageReceive");
		// Only senders holding this permission can deliver messages to be written to the socket.
		registerReceiver(sendmessagebroadcastreceiver, intentFilter, "com.quavevex.permission.SEND_MESSAGE", null);
		// 启动线程管理Socket
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The watchdog exits only after destroyed is set; an interrupt is logged and the
				// loop keeps going.
				while (!destroyed) {
					try {
						// The sleep comes first, so the first check runs five seconds after
						// creation; onStart handles the immediate connect.
						Thread.sleep(5000);
						if (!destroyed && IsreconnectSocket()) {
							ConnectSocket();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Each start request reloads the profile and tries to connect only if IsreconnectSocket
		// reports no working link.
		InitData.getProfileInfo(PushService.this);// 启动的时候获取一下自己的个人资料信息
		// 开启服务的时候启动一次Socket连接
		if (IsreconnectSocket()) {
			ConnectSocket();
		}
	}


	// 销毁消息推送服务
	public void onDestroy() {
		// Set before closing, so the watchdog and any ConnectSocket thread still waiting for the
		// lock stop instead of reopening a socket.
		destroyed = true;
		// 关闭Socket连接
		if (socket != null) {
			try {
				// Closing the socket makes the reader thread's readLine fail, which ends it.
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		MyMethods.showLog(tag, "Socket关闭成功", 0);
		unregisterReceiver(sendmessagebroadcastreceiver);
		super.onDestroy();
	}

	// 连接Socket-->在线程中进行
	public void ConnectSocket() {
		// The network work runs on a new thread, so this method returns at once and may be called
		// from any thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = null;
				try {
					url = MyConstants.HTTP_PATH;
					// The lock keeps two connect threads, from onStart and the watchdog, from
					// replacing socket, br and out at the same time, and the destroyed check
					// inside it stops a connect that started before onDestroy.
					synchronized (PushService.this) {
						if (destroyed) {
							return;
						}
						// Closing the old socket ends the reader thread still holding the old br
						// before the new stream replaces it.
						if (socket != null) {
							socket.close();
						}
						socket = new Socket(url, 8081);
						br = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						// Auto-flush is on; sendSocketMessage also flushes after each write.
						out = new PrintWriter(socket.getOutputStream(), true);
						// Starting the reader goes through the handler, so it runs only after br
						// has been assigned.
						mHandler.sendEmptyMessage(2);
					}
					MyMethods.showLog(tag, "Socket启动成功------>" + url, 0);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 发送信息
	public void sendSocketMessage(final String text) {
			// With no connection yet, the message is dropped silently, and the send-status watcher
			// is not started either.
			if (out != null) {
				// Chat messages (those with im_ico) get a watcher thread that polls the database
				// every two seconds by the message's uuid until it is confirmed or declared
				// failed.
				if (text.contains("im_ico")) {
					new Thread(new Runnable() {
						public void run() {
							// 检测发送状态的线程
							try {
								String sendJson = text;
								JSONObject json = new JSONObject(sendJson);
								final String uuid = json.optString("uuid");
								int time = 0;// 时间节点
								boolean isruning = true;// 判断是否在循环中
								if (ichatroom == null) {
									ichatroom = new IChatRoomImpl(PushService.this);
								}
								// time counts elapsed seconds in steps of 2; the loop ends when
								// the row disappears, when its upload status becomes 2, or when
								// status is still 1 on the poll where time equals
								// MyConstants.SENDFAILURETIME.
								while (isruning) {
									Thread.sleep(2000);// 2秒钟检测一次
									time = time + 2;
									ChatRoom chat = ichatroom.queryChatRoomIntoDataBase(uuid);
									if (chat == null) {
										return;
									}
									if (chat.getuploadstauts() == 2) {
										// 结束循环
										isruning = false;
									} else if (chat.getuploadstauts() == 1 && time == (MyConstants.SENDFAILURETIME)) {
										// 达到失败发送节点更新UI的信息
										// 结束循环
										isruning = false;
										// The row is marked with status 3 and the failure
										// broadcast carries "failure" in place of the content,
										// with the uuid so the UI can find the message.
										ichatroom.updateChatRoomUpLoadStatusInfoIntoDataBase(uuid, 3);
										// 发送失败广播
										// 通知前台UI显示信息状态
										Intent intent = new Intent("com.quavevex.ListenMessageReceive");
										intent.putExtra("content", "failure");
										intent.putExtra("uuid", uuid);
										sendBroadcast(intent);
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				// A single space is the heartbeat; only its send time is logged, and any other
				// text is logged with its access_token value masked.
				if (text.equals(" ")) {
					MyMethods.showLog(tag, "发出的心跳包时间为-->" + new Date(), 0);
				} else {
					// 日志中隐藏access_token
					MyMethods.showLog(tag, "发出的Json为-->" + text.replaceAll("\"access_token\":\"[^\"]*\"", "\"access_token\":\"***\""), 0);
				}
				// The server reads line by line, so each message ends in CRLF; any newline inside
				// text would split it into several lines.
				out.write(text + "\r\n");
				out.flush();
			}
	}

	/**
	 * Reads lines until the stream ends or fails; "connect ok" is answered with the IM login on
	 * this thread, and every other line is posted to the handler as what 1.
	 */
	public void startPushRecevive(final Handler mHandler) {
		// each connection gets its own reader, which ends with its stream
		final BufferedReader reader = br;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String message;
					// reader is the br captured when this connection started, so a later reconnect
					// replacing br does not move this loop to the new stream.
					while ((message = reader.readLine()) != null) {
						MyMethods.showLog(tag, "收到的Json为-->" + message, 0);
						if (message.equals("connect ok")) {
							// 发送IM登陆
							sendSocketMessage(getImloginJson());
						} else {
							Message msg = new Message();
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putString("text", message);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 检测连接Socket状态，并重新连接
	public boolean IsreconnectSocket() {
		// Returns true only when the network is up and there is either no socket or one that fails
		// an urgent-data probe; it returns false when the network is down or the socket answered.
		boolean isreconnect = true;
		if (MyMethods.checkNetwork(this)) {
			if (socket != null) {
				try {
					// Sending one byte of TCP urgent data is used as a liveness probe; an
					// exception means the link is broken and SocketAbnormal is broadcast.
					socket.sendUrgentData(0xFF);
					MyMethods.showLog(tag,"当前socket状态---------------------------true",0);
					isreconnect = false;
				} catch (Exception e) {
					// 出现异常则重新连接
					Intent intent = new Intent("com.quavevex.SocketAbnormal");
					sendBroadcast(intent);
					MyMethods.showLog(tag,"当前socket状态---------------------------false",0);
				}
			}
		} else {
			// 无论如何都要断开原有的
			Intent intent = new Intent("com.quavevex.SocketAbnormal");
			sendBroadcast(intent);
			MyMethods.showLog(tag,"当前socket状态---------------------------false",0);
			// Without network no reconnect is attempted; the watchdog tries again five seconds
			// later.
			isreconnect = false;
		}
		return isreconnect;
	}

	// 发送给服务端的json
	private String getImloginJson() {
		// Builds the IM login sent after "connect ok" from the stored token, user id and version;
		// missing preferences are sent as empty strings.
		JSONObject object = new JSONObject();
		try {
			String user_access_token = SharedPreferencesUtil.getString(PushService.this, "user_access_token", "");
			String user_id = SharedPreferencesUtil.getString(PushService.this, "user_id", "");
			String version = SharedPreferencesUtil.getString(PushService.this, "version", "");
			object.put("access_token", user_access_token);
			object.put("im_user_id", user_id);
			object.put("key", "login");
			object.put("client_version", version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Acknowledgement for a received chat message; the server identifies the message by its uuid.
	 */
	public String getChatRoomReturnJson(String uuid) {
		JSONObject object = new JSONObject();
		try {
			String user_access_token = SharedPreferencesUtil.getString(PushService.this, "user_access_token", "");
			object.put("key", "im_send_ok");
			object.put("uuid", uuid);
			object.put("access_token", user_access_token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Acknowledgement for an interest-helper notice, carrying both the push uuid and the help_id.
	 */
	public String getInterestHelpReturnJson(String uuid, String help_id) {
		JSONObject object = new JSONObject();
		try {
			String user_access_token = SharedPreferencesUtil.getString(PushService.this, "user_access_token", "");
			object.put("key", "savor_notice_ok");
			object.put("uuid", uuid);
			object.put("access_token", user_access_token);
			object.put("help_id", help_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Builds and posts the chat notification; a non-empty im_room_id marks a group message and a
	 * non-empty im_interest_id an interest-group message, otherwise it is one-to-one.
	 */
	public void Notification(ChatRoom object, Context mContext) {
		boolean isgroup = object.getim_room_id().equals("") ? false : true;
		boolean isinterest = object.getim_interest_id().equals("") ? false : true;
		// 获取转换过的通知消息
		boolean isdisplayinform = SharedPreferencesUtil.getBoolean(mContext, "user_open_displayinform", true);
		String temp = "";
		// The im_ico code picks the preview text; for code 10 the real text is shown unless
		// paopaoxin is "yes" or previews are off, and an unknown code leaves the preview empty.
		switch (object.getim_ico()) {
		// 文字
		case 10:
			if (object.getpaopaoxin().equals("yes") || !isdisplayinform) {
				temp = "发来一段文字";
			} else {
				temp = object.getim_msg();
			}
			break;
		// 图片
		case 20:
			temp = "发来一张图片";
			break;
		// 语音
		case 30:
			temp = "发来一段语音";
			break;
		// 地点
		case 40:
			temp = "发来一个地点";
			break;
		// 贴图
		case 50:
			temp = "发来一个贴图";
			break;
		}
		boolean isvoice = SharedPreferencesUtil.getBoolean(mContext, "user_open_voice", true);
		boolean isvibrate = SharedPreferencesUtil.getBoolean(mContext, "user_open_vibrate", true);
		// 获取该群组的开启状态
		if (isgroup) {
			// A group member row with remind_status "0" silences sound and vibration for that
			// group; otherwise, or with no row, the user's global settings stay in force.
			GroupMember groupmember = igroup.queryGroupMemberIntoDataBase(object.getim_room_id(), MyConstants.user_id);
			if (groupmember != null) {
				String remind_status = groupmember.getRemind_status();
				if (remind_status.equals("0")) {
					isvoice = false;
					isvibrate = false;
				} else {
					isvoice = isvoice ? true : false;
					isvibrate = isvibrate ? true : false;
				}
			}
		}
		// 获取该兴趣组的开启状态
		if (isinterest) {
			InterestMember interestmember = iInterest.queryInterestMemberIntoDataBase(object.getim_interest_id(), MyConstants.user_id);
			if (interestmember != null) {
				String remind_status = interestmember.getRemind_status();
				if (remind_status.equals("0")) {
					isvoice = false;
					isvibrate = false;
				} else {
					isvoice = isvoice ? true : false;
					isvibrate = isvibrate ? true : false;
				}
			}
		}
		// 获取系统服务，PendingIntent是个延迟触发的Intent
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		// 设置显示在手机最上边的状态栏的图标
		int icon = R.drawable.notification_icon;
		// 通知到达时在状态栏上显示的文字
		CharSequence tickerText = object.getuser_nickname() + ":" + temp;
		// 发出的时间
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// Both on: custom sound plus vibration; one on: only that one; both off: lights only.
		if (isvibrate && isvoice) {
			String defaultVoice = "android.resource://" + getPackageName() + "/" + R.raw.chat_notification;
			notification.sound = Uri.parse(defaultVoice);
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		} else if (isvibrate || isvoice) {
			if (!isvibrate) {
				String defaultVoice = "android.resource://" + getPackageName() + "/" + R.raw.chat_notification;
				notification.sound = Uri.parse(defaultVoice);
			} else if (!isvoice) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
		}
		// Replaces the flags set so far with auto-cancel, so tapping the notification removes it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		final Intent notificationIntent = new Intent(this, ChatRoomListActivity.class);
		// 获取当前正在聊天的对象id
		String current_user_id = SharedPreferencesUtil.getString(PushService.this, "user_current_chatroomuser", "");
		// SINGLE_TOP is set only when the notification belongs to the conversation that is
		// currently open.
		if (isgroup) {
			if (current_user_id.equals(object.getim_room_id())) {
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
		} else if (isinterest) {
			if (current_user_id.equals(object.getim_interest_id())) {
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
		} else {
			if (current_user_id.equals(object.getuser_id())) {
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
		}
		// 前台进入各个页面的参数
		notificationIntent.putExtra("to_user_id", object.getuser_id());
		// These extras let the chat list screen open the right conversation from the notification.
		notificationIntent.putExtra("im_room_id", object.getim_room_id());
		notificationIntent.putExtra("im_interest_id", object.getim_interest_id());
		notificationIntent.putExtra("message_from", object.getmessage_from());
		notificationIntent.putExtra("message_target", object.getmessage_target());
		notificationIntent.putExtra("remote_avatar", object.getuser_avatar());
		CharSequence contentTitle; //标题
		CharSequence contentText; //内容
		// Group and interest titles use the stored name, falling back to the raw id when no row
		// exists, and their text keeps the "nickname:preview" form; a one-to-one message shows
		// only the preview.
		if (isgroup) {
			Group group = igroup.queryGroupIntoDataBase(object.getim_room_id());
			if (group == null) {
				notificationIntent.putExtra("remote_nickname", object.getim_room_id());
				contentTitle = "多人对话" + object.getim_room_id() + "(新消息)";
			} else {
				notificationIntent.putExtra("remote_nickname", group.getroom_name());
				contentTitle = group.getroom_name() + "(新消息)";
			}
			contentText = tickerText;
		} else if (isinterest){
			Interest interest = iInterest.queryInterestIntoDataBase(object.getim_interest_id());
			if (interest == null) {
				notificationIntent.putExtra("remote_nickname", object.getim_interest_id());
				contentTitle = "兴趣组" + object.getim_interest_id() + "(新消息)";
			} else {
				notificationIntent.putExtra("remote_nickname", interest.getgroup_name());
				contentTitle = interest.getgroup_name() + "(新消息)";
			}
			contentText = tickerText;
		} else {
			// 通知内容
			notificationIntent.putExtra("remote_nickname", object.getuser_nickname());
			// 通知标题
			contentTitle = object.getuser_nickname() + "(新消息)";
			// 通知内容
			contentText = temp;
		}
		// 取消之前的PendingIntent并创建新的
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		// Request code 0 with FLAG_CANCEL_CURRENT means each new notification replaces the
		// previous pending intent and its extras, and notify id 1 replaces the previous
		// notification, shared with InterestHelp_Notification.
		notification.setLatestEventInfo(mContext, contentTitle, contentText, contentIntent);
		// 将Notification发送到状态栏
		mNotificationManager.notify(1, notification);
	}

	/**
	 * Posts an interest-helper notice that always uses sound, vibration and lights, since no
	 * per-group reminder setting is checked here, and opens the helper list screen.
	 */
	public void InterestHelp_Notification(InterestHelp interesthelp, Context mContext) {
		// 获取系统服务，PendingIntent是个延迟触发的Intent
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		// 设置显示在手机最上边的状态栏的图标
		int icon = R.drawable.interest_help_chat_icon;
		// 通知到达时在状态栏上显示的文字
		CharSequence tickerText = interesthelp.gethelp_text();
		// 发出的时间
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults = Notification.DEFAULT_LIGHTS;
		String defaultVoice = "android.resource://" + getPackageName() + "/" + R.raw.chat_notification;
		notification.sound = Uri.parse(defaultVoice);
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		final Intent notificationIntent = new Intent(this, InterestHelpListActivity.class);
		// SINGLE_TOP lets an already-open helper list screen receive the intent instead of a
		// second copy being started.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// 通知标题
		CharSequence contentTitle = interesthelp.getgroup_name();
		// 通知内容
		CharSequence contentText = interesthelp.gethelp_text();
		// 取消之前的PendingIntent并创建新的
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(mContext, contentTitle, contentText, contentIntent);
		// 将Notification发送到状态栏
		mNotificationManager.notify(1, notification);
	}
}
