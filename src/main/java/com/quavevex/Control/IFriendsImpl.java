/*
 * Wraps the app's friendship features, in two halves. Each network method puts an access token and
 * its other parameters into key and value lists paired by index, turns them into a multipart
 * entity and gives it to a RequestDao together with the UICallBackDao that will get the result.
 * The dialog methods build blacklist, unblacklist and report dialogs whose buttons end in those
 * same network methods, using the global MyConstants.user_access_token. The database half caches
 * JSON strings for friend lists, friend counts, contact friends and Weibo friends, plus remark
 * names, in a MyDataBase opened by the constructor and kept open until closeDataBase. Each update
 * method first queries for an existing row, updates it if found and otherwise inserts a new one.
 */
package com.quavevex.Control;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavevex.DataManage.MyDataBase;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.DataManage.ResponseDataByJson;
import com.quavevex.Model.MyError;
import com.quavevex.Network.RequestDao;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.R;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

/**
 * Implements IFriends. One instance owns one open MyDataBase and one set of report-selection
 * flags, and it uses the Context it was given for dialogs, requests and the database alike.
 */
public class IFriendsImpl implements IFriends {
	private Context mContext;
	private MyDataBase m_MyDataBaseAdapter;
	/**
	 * These four flags record which report reasons are ticked in the dialog built by
	 * reportFriendDialog. Its row listeners toggle them and its submit listener reads them. They
	 * are cleared when that dialog opens, when it is cancelled with the no button, and after a
	 * submit with at least one reason ticked.
	 */
	boolean isfirst;
	boolean isthird;
	boolean isfourth;
	boolean issecond;

	public IFriendsImpl(Context context) {
		this.mContext = context;

		// The database is opened once, here, for the life of the instance. Every cache method
		// below depends on it staying open until closeDataBase is called.
		m_MyDataBaseAdapter = new MyDataBase(mContext);
		m_MyDataBaseAdapter.open();
	}

	// 获得一个用户的好友统计数
	public void getFriendshipCount(String access_token,
			UICallBackDao m_UICallBackDao) {
		String url = "";
		try {
			url = MyConstants.FRIENDSHIPCOUNT;
			// The keys and values are kept in two lists that are matched by position. Every
			// key.add must therefore be followed by its value.add, or the wrong values would be
			// sent under each name.
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			// The callback is handed to RequestDao, which delivers the server response to it. The
			// boolean and the message passed to requestData fill the same slots that
			// getFriendIs_Friend fills with its isdialog flag and its progress text.
			RequestDao request = new RequestDao(mContext, m_UICallBackDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, false, "...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获得一个用户的好友列表
	public void getFriendList(String access_token, UICallBackDao m_UICallBackDao) {
		try {
			// Sends only the token. The list that comes back belongs to whoever that token
			// identifies.
			String url = MyConstants.FRIENDSHIPFRIEND;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			RequestDao request = new RequestDao(mContext, m_UICallBackDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, false, "正在添加关注...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 当前用户搜索其他用户
	public void searchFriend(String access_token, String mark,
			UICallBackDao m_UICallBackDao) {
		try {
			String url = MyConstants.FRIENDSHIPSEARCH;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			// mark carries the search term, as given by the caller.
			key.add("mark");
			value.add(mark);

			// link_friendship is always sent as the literal string true, whatever the input.
			key.add("link_friendship");
			value.add("true");

			RequestDao request = new RequestDao(mContext, m_UICallBackDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			// Unlike the plain list requests, the search passes true in the flag slot.
			request.requestData(url, mpEntity, true, "正在搜索...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获得一个用户的关注列表
	public void getFriendConcernList(String access_token,
			UICallBackDao m_UICallBackDao) {
		try {
			// Uses the same endpoint as concernFriend. Sending only the token, with no to_user_id,
			// is what marks this as the list request.
			String url = MyConstants.FRIENDSHIPFOLLOW;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			RequestDao request = new RequestDao(mContext, m_UICallBackDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, false, "正在添加关注...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 关注用户
	public void concernFriend(String access_token, String to_user_id,
			UICallBackDao m_UICallBackDao) {
		try {
			String url = MyConstants.FRIENDSHIPFOLLOW;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			key.add("to_user_id");
			value.add(to_user_id);

			RequestDao request = new RequestDao(mContext, m_UICallBackDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, false, "正在添加关注...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 关注多个用户
	public void concernMultiFriend(String access_token, String to_user_ids,
			UICallBackDao m_UICallBackDao) {
		try {
			// Uses the same endpoint as concernFriend but sends to_user_ids. That value is
			// forwarded as one string without parsing, so how several ids are joined is left to
			// the caller.
			String url = MyConstants.FRIENDSHIPFOLLOW;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			key.add("to_user_ids");
			value.add(to_user_ids);

			RequestDao request = new RequestDao(mContext, m_UICallBackDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, false, "正在添加关注...");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 取消关注用户
	public void UnConcernFriend(String access_token, String to_user_id,
			UICallBackDao m_UICallBackDao) {
		try {
			// Takes the same pair of parameters as concernFriend but posts them to the separate
			// unfollow endpoint.
			String url = MyConstants.FRIENDSHIPUNFOLLOW;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			key.add("to_user_id");
			value.add(to_user_id);

			RequestDao request = new RequestDao(mContext, m_UICallBackDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, false, "正在添加关注...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获得备注名
	public void getRemarkName(String access_token,
			UICallBackDao m_UICallBackDao) {
		try {
			// The aliases endpoint is shared with setRemarkName. Sending only the token makes this
			// the read request.
			String url = MyConstants.FRIENDSHIPALIASES;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			RequestDao request = new RequestDao(mContext, m_UICallBackDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, false, "正在读取备注名...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置备注名
	public void setRemarkName(String access_token, String to_user_id,
			String to_user_aliases, UICallBackDao m_UICallBackDao) {
		try {
			// Uses the same endpoint as getRemarkName, with the target user and the new alias
			// added to the token.
			String url = MyConstants.FRIENDSHIPALIASES;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			key.add("to_user_id");
			value.add(to_user_id);

			key.add("to_user_aliases");
			value.add(to_user_aliases);

			RequestDao request = new RequestDao(mContext, m_UICallBackDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, true, "正在设置备注名...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getFriendShipStatus(String access_token, String to_user_id,
			UICallBackDao m_UICallBackDao) {
		try {
			// Sends the token and target user id. The relationship status comes back only through
			// the callback.
			String url = MyConstants.FRIENDSHIPSTATUS;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			key.add("to_user_id");
			value.add(to_user_id);

			RequestDao request = new RequestDao(mContext, m_UICallBackDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, false, "正在添加关注...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获得一个用户的粉丝列表
	public void getFriendFansList(String access_token,
			UICallBackDao m_UICallBackDao) {
		try {
			String url = MyConstants.FRIENDSHIPFANS;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			RequestDao request = new RequestDao(mContext, m_UICallBackDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, false, "正在添加关注...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获得一个用户的黑名单列表
	public void getFriendDenyList(String access_token,
			UICallBackDao m_UICallBackDao) {
		try {
			// The deny endpoint is shared with denyFriend. With no to_user_id in the request, this
			// is the list request.
			String url = MyConstants.FRIENDSHIPDENY;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			RequestDao request = new RequestDao(mContext, m_UICallBackDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, false, "正在添加关注...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 黑名单用户
	public void denyFriend(String access_token, String to_user_id,
			UICallBackDao m_UICallBackDao) {
		try {
			// Uses the same endpoint as getFriendDenyList; adding to_user_id turns the request
			// into the act of blacklisting that user.
			String url = MyConstants.FRIENDSHIPDENY;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			key.add("to_user_id");
			value.add(to_user_id);

			RequestDao request = new RequestDao(mContext, m_UICallBackDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, true, "正在操作...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加入黑名单对话框
	@Override
	public void denyFriendDialog(final String user_id,
			final String report_from, final String report_target) {
		// The three arguments are final so the click listeners can still use them after this
		// method has returned and the dialog is on screen.
		final Dialog mDialog = new Dialog(mContext,
				R.style.theme_dialog_alert);
		mDialog.setContentView(R.layout.dialog2);
		mDialog.setCancelable(true);
		mDialog.show();
		ImageView Dialog_icon = (ImageView) mDialog.findViewById(R.id.icon);
		TextView Dialog_title = (TextView) mDialog.findViewById(R.id.title);
		TextView Dialog_first = (TextView) mDialog.findViewById(R.id.first_btn);
		TextView Dialog_second = (TextView) mDialog
				.findViewById(R.id.second_btn);
		TextView Dialog_third = (TextView) mDialog.findViewById(R.id.third_btn);

		Dialog_icon.setImageResource(R.drawable.exit_dialog_img);
		Dialog_title.setText("请选择操作");
		Dialog_first.setText("举报");
		Dialog_second.setText("加入黑名单");
		Dialog_third.setText("取消");
		// The report choice closes this dialog first, then opens the report dialog with the same
		// three values, so the two dialogs are never shown together.
		Dialog_first.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
				reportFriendDialog(user_id, report_from, report_target);
			}
		});

		Dialog_second.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
				// Blacklisting asks for confirmation in a second dialog built from the dialog_exit
				// layout. Nothing is sent until that dialog's yes button is pressed.
				final Dialog mDialog_deny = new Dialog(mContext,
						R.style.theme_dialog_alert);
				mDialog_deny.setCancelable(true);
				mDialog_deny.setContentView(R.layout.dialog_exit);
				mDialog_deny.show();
				((TextView) mDialog_deny.findViewById(R.id.Dialog_text))
						.setText("是否要将该用户加入黑名单？");
				((TextView) mDialog_deny.findViewById(R.id.Dialog_title))
						.setText("提示");

				final TextView button_yes = (TextView) mDialog_deny
						.findViewById(R.id.Dialog_yes);
				final TextView button_no = (TextView) mDialog_deny
						.findViewById(R.id.Dialog_no);
				button_yes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog_deny.dismiss();
						// The reply counts as success only when error.no equals the string 0. Any
						// other code is turned into a MyError and its info text is shown. If the
						// reply has no error object, optJSONObject returns null, the chained call
						// throws, and the catch leaves the user with no message.
						UICallBackDao m_UICallBackDao = new UICallBackDao() {

							@Override
							public void callBack(JSONObject responseJson,
									long parenttask) {
								try {
									if (responseJson
											.optJSONObject("error")
											.optString("no")
											.equals("0")) {
										MyMethods.showMsg("加入黑名单成功",
												mContext);
									} else {
										MyError error = ResponseDataByJson
												.respondgetErrorInfo(responseJson);
										MyMethods.showMsg(error.getinfo(),
												mContext);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
						// Uses the global token rather than one from the caller, so
						// MyConstants.user_access_token must be set before this dialog is used.
						denyFriend(MyConstants.user_access_token, user_id,
								m_UICallBackDao);
					}
				});

				button_no.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mDialog_deny.dismiss();
					}
				});

			}
		});

		// Cancel only closes the dialog; no request is made.
		Dialog_third.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	// 取消黑名单用户
	public void undenyFriend(String access_token, String to_user_id,
			UICallBackDao m_UICallBackDao) {
		try {
			String url = MyConstants.FRIENDSHIPUNDENY;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			key.add("to_user_id");
			value.add(to_user_id);

			RequestDao request = new RequestDao(mContext, m_UICallBackDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, true, "正在操作...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 取消黑名单对话框
	@Override
	public void undenyFriendDialog(final String to_user_id,
			final UICallBackDao callback) {
		// Unlike the blacklist dialog, this one passes the caller's callback through unchanged, so
		// the caller decides how to handle the reply.
		final Dialog mDialog_undeny = new Dialog(mContext,
				R.style.theme_dialog_alert);
		mDialog_undeny.setCancelable(true);
		mDialog_undeny.setContentView(R.layout.dialog_exit);
		mDialog_undeny.show();
		((TextView) mDialog_undeny.findViewById(R.id.Dialog_text))
				.setText("是否移出黑名单？");
		((TextView) mDialog_undeny.findViewById(R.id.Dialog_title))
				.setText("提示");

		final TextView button_yes = (TextView) mDialog_undeny
				.findViewById(R.id.Dialog_yes);
		final TextView button_no = (TextView) mDialog_undeny
				.findViewById(R.id.Dialog_no);
		button_yes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog_undeny.dismiss();
				// Like the blacklist path, this sends the global MyConstants.user_access_token.
				undenyFriend(MyConstants.user_access_token, to_user_id,
						callback);
			}
		});
		button_no.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog_undeny.dismiss();
			}
		});
	}

	// 是否是好友
	public void getFriendIs_Friend(String access_token, String to_user_id,
			boolean isdialog, UICallBackDao callback) {
		// isdialog goes straight into the flag slot of requestData, so here the caller chooses it
		// on each call. The other request methods in this class fix that value themselves.
		try {
			String url = MyConstants.FRIENDSHIPIS_FRIEND;

			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			key.add("to_user_id");
			value.add(to_user_id);

			RequestDao request = new RequestDao(mContext, callback, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, isdialog, "正在检测好友关系...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 举报好友对话框
	@Override
	public void reportFriendDialog(final String user_id,
			final String report_from, final String report_target) {

		// The flags are cleared on every open because the dialog can be cancelled by back or an
		// outside touch. That path skips the resets in the listeners, so without this, old ticks
		// would carry over into the next report.
		isfirst = false;
		issecond = false;
		isthird = false;
		isfourth = false;
		final Dialog mDialog_deny = new Dialog(mContext,
				R.style.theme_dialog_alert);
		mDialog_deny.setContentView(R.layout.dialog_report);
		mDialog_deny.setCancelable(true);
		mDialog_deny.show();
		final ImageView report_yes = (ImageView) mDialog_deny
				.findViewById(R.id.report_yes);
		final ImageView report_no = (ImageView) mDialog_deny
				.findViewById(R.id.report_no);
		final LinearLayout Dialog_first = (LinearLayout) mDialog_deny
				.findViewById(R.id.first_btn);
		final LinearLayout Dialog_second = (LinearLayout) mDialog_deny
				.findViewById(R.id.second_btn);
		final LinearLayout Dialog_third = (LinearLayout) mDialog_deny
				.findViewById(R.id.third_btn);
		final LinearLayout Dialog_fourth = (LinearLayout) mDialog_deny
				.findViewById(R.id.fourth_btn);

		final ImageView first_select = (ImageView) mDialog_deny
				.findViewById(R.id.first_select);
		final ImageView second_select = (ImageView) mDialog_deny
				.findViewById(R.id.second_select);
		final ImageView third_select = (ImageView) mDialog_deny
				.findViewById(R.id.third_select);
		final ImageView fourth_select = (ImageView) mDialog_deny
				.findViewById(R.id.fourth_select);

		report_yes.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed before the selection is checked. With nothing ticked,
				// the prompt therefore appears after the dialog has already closed, and the user
				// must open it again.
				mDialog_deny.dismiss();
				// Reasons are appended in fixed order, first to fourth. Each of the first three is
				// followed by two spaces and the fourth has none. Ticking the first and third, for
				// example, gives the first label, two spaces, the third label and two spaces.
				String report_text = "";
				if (isfirst) {
					report_text = report_text + "色情  ";
				}
				if (issecond) {
					report_text = report_text + "广告欺诈  ";
				}
				if (isthird) {
					report_text = report_text + "恶意骚扰  ";
				}
				if (isfourth) {
					report_text = report_text + "其他";
				}
				// An empty string can only mean no reason was ticked, and only in that case is no
				// request sent.
				if (report_text.equals("")) {
					MyMethods.showMsg("请选择举报内容", mContext);
				} else {
					// The flags are cleared before the request, because report_text has already
					// captured the choice.
					isfirst = false;
					issecond = false;
					isthird = false;
					isfourth = false;
					UICallBackDao m_UICallBackDao = new UICallBackDao() {

						@Override
						public void callBack(JSONObject responseJson,
								long parenttask) {
							try {
								if (responseJson.optJSONObject("error")
										.optString("no")
										.equals("0")) {
									MyMethods.showMsg("举报成功", mContext);
								} else {
									MyError error = ResponseDataByJson
											.respondgetErrorInfo(responseJson);
									MyMethods.showMsg(error.getinfo(), mContext);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					// Sends with the global token. report_from and report_target are passed
					// through exactly as the caller gave them to the dialog.
					reportFriend(MyConstants.user_access_token, user_id,
							report_text, report_from, report_target,
							m_UICallBackDao);
				}
			}
		});

		// Cancelling clears the ticks, so reopening starts with no reason selected.
		report_no.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				isfirst = false;
				issecond = false;
				isthird = false;
				isfourth = false;
				mDialog_deny.dismiss();
			}
		});

		Dialog_first.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The image is chosen from the old flag value before the flip. An unticked row
				// therefore shows the selected image and its flag becomes true, and a second tap
				// reverses both.
				if (isfirst) {
					first_select.setImageResource(R.drawable.report_unselect);
				} else {
					first_select.setImageResource(R.drawable.report_select);
				}
				isfirst = !isfirst;
			}
		});

		Dialog_second.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (issecond) {
					second_select.setImageResource(R.drawable.report_unselect);
				} else {
					second_select.setImageResource(R.drawable.report_select);
				}
				issecond = !issecond;
			}
		});

		Dialog_third.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isthird) {
					third_select.setImageResource(R.drawable.report_unselect);
				} else {
					third_select.setImageResource(R.drawable.report_select);
				}
				isthird = !isthird;
			}
		});

		Dialog_fourth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isfourth) {
					fourth_select.setImageResource(R.drawable.report_unselect);
				} else {
					fourth_select.setImageResource(R.drawable.report_select);
				}
				isfourth = !isfourth;
			}
		});

	}

	@Override
	public void reportFriend(String access_token, String to_user_id,
			String report_text, String report_from, String report_target,
			UICallBackDao m_UICallBackDao) {
		try {
			// Sends the three report fields next to the token and target. The endpoint receives
			// report_text as one space-separated string.
			String url = MyConstants.FRIENDSHIPREPORT;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			key.add("to_user_id");
			value.add(to_user_id);

			key.add("report_text");
			value.add(report_text);

			key.add("report_from");
			value.add(report_from);

			key.add("report_target");
			value.add(report_target);

			RequestDao request = new RequestDao(mContext, m_UICallBackDao, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, true, "正在提交...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void contactSync(String access_token, String contacts,
			UICallBackDao callback) {
		try {
			String url = MyConstants.CONTACTSYNC;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			key.add("contacts");
			value.add(contacts);

			// The device identifier from MyMethods.getIMEI is sent alongside the contacts string
			// as user_mcode.
			key.add("user_mcode");
			value.add(MyMethods.getIMEI(mContext));

			RequestDao request = new RequestDao(mContext, callback, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, false, "正在同步服务器...");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void getContactsFriendList(String access_token,
			UICallBackDao callback) {
		try {
			// Reads the contact friends list held on the server for this token, which is separate
			// from the contactSync upload.
			String url = MyConstants.CONTACTGET;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			RequestDao request = new RequestDao(mContext, callback, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, false, "正在添加关注...");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void getWeiboFriends(String access_token, UICallBackDao callback) {
		try {
			// Sends only the token; the Weibo friends list is returned through the callback.
			String url = MyConstants.WEIBOGET;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			RequestDao request = new RequestDao(mContext, callback, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, false, "正在获取备注名...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getWeiboFriendsOhter(String access_token, UICallBackDao callback) {
		try {
			// Uses a second Weibo endpoint with the same single-token body as getWeiboFriends.
			String url = MyConstants.WEIBOOTHER;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			RequestDao request = new RequestDao(mContext, callback, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, false, "正在加载数据...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void weiboText(String access_token, String text,
			UICallBackDao callback) {
		try {
			// Posts the caller's text with the token and passes true in the flag slot, as the
			// other write requests do.
			String url = MyConstants.WEIBOTEXT;
			List<String> key = new LinkedList<String>();
			List<String> value = new LinkedList<String>();

			key.add("access_token");
			value.add(access_token);

			key.add("text");
			value.add(text);

			RequestDao request = new RequestDao(mContext, callback, 0);
			MultipartEntity mpEntity = RequestDatabyMultipartEntity.requestData(
					key, value);
			request.requestData(url, mpEntity, true, "正在发送邀请中...");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 将好友列表信息插入到好友表中
	@Override
	public boolean addFriendsIntoDataBase(String json, int mode) {
		boolean success = false;
		try {

			// The row's user id comes from MyConstants.user_id, not from a parameter, so the row
			// is written for whoever is currently logged in.
			ContentValues initialValues = initFriends(json, mode);
			long i = m_MyDataBaseAdapter.insertData("FriendsTable",
					initialValues);
			// A result of -1 is treated as failure. Any other row id counts as success, and an
			// exception leaves success false.
			if (i != -1) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "插入好友列表成功", 0);
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	// 更新数据库中好友数据列表，首先根据好友的ID和类型查询相应的数据，如果有，则更新，如果没有，则插入
	@Override
	public boolean updateFriendsInfoIntoDataBase(String json, String user_id,
			int mode) {
		// success starts true and is cleared only by a failed update or an exception. The insert
		// branch ignores the result of addFriendsIntoDataBase, so a failed insert still returns
		// true.
		boolean success = true;
		try {

			ContentValues initialValues = initFriends(json, mode);

			// queryFriendsIntoDataBase returns null both when there is no row and when the query
			// throws, so a query error also leads to an insert.
			String info = queryFriendsIntoDataBase(user_id, mode);
			if (info != null) {
				// Only this mode's row: the user has one cached list per mode.
				boolean i = m_MyDataBaseAdapter.updateData("FriendsTable", initialValues,
						"Friends_user_id=? and Friends_mode=?", new String[] { user_id, String.valueOf(mode) });
				if (i) {
					MyMethods.showLog(MyConstants.TAG_DATABASE, "更新好友列表成功", 0);
				} else {
					success = false;
				}
			} else {
				// The inserted row is stamped with MyConstants.user_id, while the lookup used the
				// user_id parameter. Callers must pass the current user's id, or later lookups for
				// the id they passed will keep missing and keep inserting.
				addFriendsIntoDataBase(json, mode);
			}

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	@Override
	public String queryFriendsIntoDataBase(String user_id, int mode) {
		Cursor mCursor = null;
		String json = null;
		try {
			// sqlEscapeString wraps user_id in single quotes and doubles any quote inside it. mode
			// is also written as a quoted literal, so user_id 42 and mode 2 give
			// Friends_user_id='42' and Friends_mode='2'.
			String where = "Friends_user_id="
					+ DatabaseUtils.sqlEscapeString(user_id) + " and "
					+ "Friends_mode='" + String.valueOf(mode) + "'";
			mCursor = m_MyDataBaseAdapter.getAllDatas("FriendsTable", where);

			// Only the first matching row is read. A missing row leaves json null.
			if (mCursor != null && mCursor.moveToFirst()) {
				json = getFriends(mCursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, after the string has already been copied out of
			// it.
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return json;
	}

	/**
	 * Reads from the cursor's current row, so the caller must first move the cursor onto a row, as
	 * queryFriendsIntoDataBase does with moveToFirst.
	 */
	public String getFriends(Cursor mCursor) {
		String json = mCursor.getString(mCursor.getColumnIndex("Friends_json"));
		return json;
	}

	/**
	 * The same values serve both insert and update, so an update also rewrites the user id and
	 * mode columns with these values.
	 */
	public ContentValues initFriends(String json, int mode) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("Friends_json", json);
		initialValues.put("Friends_user_id", MyConstants.user_id);
		initialValues.put("Friends_mode", mode);
		return initialValues;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////好友列表总数信息表操作////////////////////////////////////////////////////////////////////////////////

	// 将信息插入到我的好友列表总数表中
	@Override
	public boolean addFriendsCountIntoDataBase(String json) {
		boolean success = false;
		try {

			// Builds the row from the JSON and MyConstants.user_id; the count table has no mode
			// column.
			ContentValues initialValues = initFriendsCount(json);
			long i = m_MyDataBaseAdapter.insertData("FriendsCountTable",
					initialValues);
			if (i != -1) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "插入好友总数成功", 0);
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	// 更新数据库中用户的好友总数据列表，首先根据用户的ID查询相应的数据，如果有，则更新，如果没有，则插入
	@Override
	public boolean updateFriendsCountInfoIntoDataBase(String json,
			String user_id) {
		boolean success = true;
		try {

			ContentValues initialValues = initFriendsCount(json);

			// The count cache is keyed by user id alone, so there is at most one lookup target per
			// user. Query errors return null and fall through to an insert, as in the friends
			// table.
			String info = queryFriendsCountIntoDataBase(user_id);
			if (info != null) {
				// This updateData form takes the key column and its value separately, instead of a
				// where clause.
				boolean i = m_MyDataBaseAdapter.updateData(
						"FriendsCountTable", "FriendsCount_user_id", user_id,
						initialValues);
				if (i) {
					MyMethods.showLog(MyConstants.TAG_DATABASE, "更新好友总数成功", 0);
				} else {
					success = false;
				}
			} else {
				// The insert result is not checked, so this branch leaves success true.
				addFriendsCountIntoDataBase(json);
			}

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	@Override
	public String queryFriendsCountIntoDataBase(String user_id) {
		Cursor mCursor = null;
		String json = null;
		try {
			// The column and value are passed separately, and getAllDatas builds the match itself.
			mCursor = m_MyDataBaseAdapter.getAllDatas("FriendsCountTable",
					"FriendsCount_user_id", user_id);

			if (mCursor != null && mCursor.moveToFirst()) {
				json = getFriendsCount(mCursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return json;
	}

	/**
	 * Like getFriends, this reads the current row only and expects the cursor to be positioned
	 * already.
	 */
	public String getFriendsCount(Cursor mCursor) {
		String json = mCursor.getString(mCursor
				.getColumnIndex("FriendsCount_json"));
		return json;
	}

	/**
	 * Stamps the row with MyConstants.user_id; the update path writes that same value back.
	 */
	public ContentValues initFriendsCount(String json) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("FriendsCount_json", json);
		initialValues.put("FriendsCount_user_id", MyConstants.user_id);
		return initialValues;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////通讯录好友信息表操作////////////////////////////////////////////////////////////////////////////////

	// 将信息插入到通讯录好友信息表中
	@Override
	public boolean addContactsFriendsIntoDataBase(String json) {
		boolean success = false;
		try {

			// The contact row holds only the JSON text and the current user's id.
			ContentValues initialValues = initContactsFriends(json);

			long i = m_MyDataBaseAdapter.insertData("ContactsFriendsTable",
					initialValues);
			if (i != -1) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "插入通讯录好友成功", 0);
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	// 更新数据库中通讯录好友数据列表，首先根据用户的ID查询相应的数据，如果有，则更新，如果没有，则插入
	@Override
	public boolean updateContactsFriendsInfoIntoDataBase(String json,
			String user_id) {
		boolean success = true;
		try {

			ContentValues initialValues = initContactsFriends(json);

			// Same lookup-then-update-or-insert pattern as the count table, keyed only by
			// ContactsFriends_user_id.
			String info = queryContactsFriendsIntoDataBase(user_id);
			if (info != null) {

				boolean i = m_MyDataBaseAdapter.updateData(
						"ContactsFriendsTable", "ContactsFriends_user_id",
						user_id, initialValues);
				if (i) {
					MyMethods.showLog(MyConstants.TAG_DATABASE, "更新通讯录好友成功",
							0);
				} else {
					success = false;
				}
			} else {
				// The insert result is ignored, so this branch returns true even if the insert
				// failed.
				addContactsFriendsIntoDataBase(json);
			}

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	@Override
	public String queryContactsFriendsIntoDataBase(String user_id) {
		Cursor mCursor = null;
		String json = null;
		try {
			// Matches by user id alone and returns the first row's JSON, or null.
			mCursor = m_MyDataBaseAdapter.getAllDatas("ContactsFriendsTable",
					"ContactsFriends_user_id", user_id);

			if (mCursor != null && mCursor.moveToFirst()) {
				json = getContactsFriends(mCursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return json;
	}

	/**
	 * Expects the cursor to be positioned already, like the other row readers in this class.
	 */
	public String getContactsFriends(Cursor mCursor) {
		String json = mCursor.getString(mCursor
				.getColumnIndex("ContactsFriends_json"));
		return json;
	}

	public ContentValues initContactsFriends(String json) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("ContactsFriends_json", json);
		initialValues.put("ContactsFriends_user_id", MyConstants.user_id);
		return initialValues;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////微博好友信息表操作////////////////////////////////////////////////////////////////////////////////

	// 将信息插入到微博好友信息表中
	@Override
	public boolean addWeiboFriendsIntoDataBase(String json) {
		boolean success = false;
		try {

			// The row carries MyConstants.user_id together with the JSON text.
			ContentValues initialValues = initWeiboFriends(json);

			long i = m_MyDataBaseAdapter.insertData("WeiboFriendsTable",
					initialValues);
			if (i != -1) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "插入微博好友成功", 0);
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	// 更新数据库中微博好友数据列表，首先根据用户的ID查询相应的数据，如果有，则更新，如果没有，则插入
	@Override
	public boolean updateWeiboFriendsInfoIntoDataBase(String json,
			String user_id) {
		boolean success = true;
		try {

			ContentValues initialValues = initWeiboFriends(json);

			// Same lookup-then-update-or-insert pattern, keyed only by WeiboFriends_user_id.
			String info = queryWeiboFriendsIntoDataBase(user_id);
			if (info != null) {

				boolean i = m_MyDataBaseAdapter.updateData("WeiboFriendsTable",
						"WeiboFriends_user_id", user_id, initialValues);
				if (i) {
					MyMethods.showLog(MyConstants.TAG_DATABASE, "更新微博好友成功", 0);
				} else {
					success = false;
				}
			} else {
				// The insert result is not checked, so success stays true in this branch.
				addWeiboFriendsIntoDataBase(json);
			}

		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	@Override
	public String queryWeiboFriendsIntoDataBase(String user_id) {
		Cursor mCursor = null;
		String json = null;
		try {
			// Looks up by user id only; a missing row or an error returns null.
			mCursor = m_MyDataBaseAdapter.getAllDatas("WeiboFriendsTable",
					"WeiboFriends_user_id", user_id);

			if (mCursor != null && mCursor.moveToFirst()) {
				json = getWeiboFriends(mCursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return json;
	}

	/**
	 * Reads the current row of a cursor that the caller has already positioned.
	 */
	public String getWeiboFriends(Cursor mCursor) {
		String json = mCursor.getString(mCursor
				.getColumnIndex("WeiboFriends_json"));
		return json;
	}

	public ContentValues initWeiboFriends(String json) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("WeiboFriends_json", json);
		initialValues.put("WeiboFriends_user_id", MyConstants.user_id);
		return initialValues;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////备注名信息表操作////////////////////////////////////////////////////////////////////////////////
	// 将信息插入到备注名表中
	@Override
	public boolean addRemarkNameIntoDataBase(ContentValues initialValues) {
		// Takes ready-made values, which updateRemarkNameInfoIntoDataBase supplies from
		// initRemarkName. No key columns are added here.
		boolean success = false;
		try {

			long i = m_MyDataBaseAdapter.insertData("RemarkNameTable",
					initialValues);
			if (i != -1) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "插入备注名成功", 0);
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	// 更新数据库中备注名数据列表，首先根据用户的ID查询相应的数据，如果有，则更新，如果没有，则插入
	@Override
	public boolean updateRemarkNameInfoIntoDataBase(String remarkname,
			String user_id) {
		boolean success = true;
		try {

			ContentValues initialValues = initRemarkName(remarkname, user_id);
			// The query uses the same two-column key as the update below, so an update is
			// attempted only when that exact pair is already stored.
			String info = queryRemarkNameIntoDataBase(user_id);
			if (info != null) {
				// Rows are matched on both the remarked user and the local MyConstants.user_id.
				// Each account signed in on the device therefore keeps its own alias for the same
				// person.
				String where = "remarkname_user_id=" + DatabaseUtils.sqlEscapeString(user_id) + " and remarkname_locate_user_id=" + DatabaseUtils.sqlEscapeString(MyConstants.user_id);
				boolean i = m_MyDataBaseAdapter.updateData(
						"RemarkNameTable", where, initialValues);
				if (i) {
					MyMethods.showLog(MyConstants.TAG_DATABASE, "更新备注名成功",
							0);
				} else {
					success = false;
				}
			} else {
				// The insert result is ignored, so this branch returns true even if the insert
				// failed.
				addRemarkNameIntoDataBase(initialValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	@Override
	public String queryRemarkNameIntoDataBase(String user_id) {
		Cursor mCursor = null;
		String json = null;
		try {
			// Uses the same two-column key as the update and delete methods, with both values
			// escaped and quoted.
			String where = "remarkname_user_id=" + DatabaseUtils.sqlEscapeString(user_id) + " and remarkname_locate_user_id=" + DatabaseUtils.sqlEscapeString(MyConstants.user_id);
			mCursor = m_MyDataBaseAdapter.getAllDatas("RemarkNameTable", where);

			if (mCursor != null && mCursor.moveToFirst()) {
				// The string returned is the alias column read by getRemarkName. It is null when
				// no alias is stored or the query fails.
				json = getRemarkName(mCursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return json;
	}

	@Override
	public boolean deleteRemarkNameIntoDataBase(String user_id) {
		boolean success = false;
		try {
			// Deletes only the alias this local user set for user_id. Other accounts' aliases for
			// the same person stay in place.
			String where = "remarkname_user_id=" + DatabaseUtils.sqlEscapeString(user_id) + " and remarkname_locate_user_id=" + DatabaseUtils.sqlEscapeString(MyConstants.user_id);
			boolean i = m_MyDataBaseAdapter.deleteData("RemarkNameTable",
					where);
			// success is true only when deleteData reports true. An exception leaves it false.
			if (i) {
				MyMethods.showLog(MyConstants.TAG_DATABASE, "删除备注名成功", 0);
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	public String getRemarkName(Cursor mCursor) {
		String json = mCursor.getString(mCursor
				.getColumnIndex("remarkname_user_aliases"));
		return json;
	}

	/**
	 * Writes the local user id, the remarked user id and the alias, which are the three columns
	 * the remark-name methods use.
	 */
	public ContentValues initRemarkName(String remarkname, String user_id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("remarkname_locate_user_id", MyConstants.user_id);
		initialValues.put("remarkname_user_id", user_id);
		initialValues.put("remarkname_user_aliases", remarkname);
		return initialValues;
	}

	@Override
	public void closeDataBase() {
		// Closes the database opened in the constructor. The cache methods use that same adapter,
		// so this should be the last call made on the instance.
		m_MyDataBaseAdapter.close();
	}

}
