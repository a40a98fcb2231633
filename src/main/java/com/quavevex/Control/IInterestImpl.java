package com.quavevex.Control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quavevex.DataManage.MyDataBase;
import com.quavevex.DataManage.RequestDatabyMultipartEntity;
import com.quavevex.Model.Interest;
import com.quavevex.Model.InterestHelp;
import com.quavevex.Model.InterestMember;
import com.quavevex.Network.RequestDao;
import com.quavevex.Network.UICallBackDao;
import com.quavevex.Util.MyConstants;
import com.quavevex.Util.MyMethods;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 圈子的接口实现方法
 * 
 */
public class IInterestImpl implements IInterest {

	/**
	 * Passed to every RequestDao built below and to the database adapter.
	 */
	private Context mContext;
	// 数据库对象
	private MyDataBase m_MyDataBaseAdapter;

	/**
	 * Opens the database immediately, so every database method in this class assumes the adapter
	 * is open until closeDataBase is called; network methods never touch it.
	 */
	public IInterestImpl(Context paramContext) {
		mContext = paramContext;
		m_MyDataBaseAdapter = new MyDataBase(mContext);
		m_MyDataBaseAdapter.open();
	}

	/**
	 * Sends name, profile, city and tag as text fields, and the avatar and cover paths as two
	 * named file parts. Key and Value are positional pairs: the name at index i goes with the
	 * value at index i, so every add to one list must be matched by an add to the other in the
	 * same order. Any exception while building or sending is printed and swallowed, so the caller
	 * gets neither a return value nor a rethrow.
	 */
	@Override
	public void groupApply(String group_name, String group_profile,
			String group_avatar, String group_cover, String group_city,
			String group_tag, UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPAPPLY;

			// Parallel lists rather than a map, so field order is kept exactly as added.
			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			Key.add("group_name");
			Value.add(group_name);

			Key.add("group_profile");
			Value.add(group_profile);

			Key.add("group_city");
			Value.add(group_city);

			Key.add("group_tag");
			Value.add(group_tag);

			// A new RequestDao is made per call, bound to this call's callback, so responses from
			// different requests reach their own callbacks.
			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			// The two images are not in Key/Value; they go as separate name/path pairs, named
			// group_avatar and group_cover, for the helper to attach as file parts.
			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestInterestPictrueData(Key, Value, "group_avatar",
							group_avatar, "group_cover", group_cover);

			// Passes true as the third argument, as groupVerify, groupJoin, setGroupUpdate, the
			// picture upload methods, groupDestroy, setGroupNotice and groupEnable also do; the
			// other network methods pass false.
			mRequestDao
					.requestData(mUrl, mpEntity, true, "\u6b63\u5728\u521b\u5efa...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends only the access token to the GROUPAUDIT address; the result arrives through
	 * mUiCallBack.
	 */
	@Override
	public void getGroupAudit(UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPAUDIT;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(Key, Value);

			mRequestDao
					.requestData(mUrl, mpEntity, false,
							"\u6b63\u5728\u67e5\u770b\u6b63\u5728\u5ba1\u6838\u7684\u5174\u8da3\u5c0f\u7ec4 ...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the token, an optional group_id and the offset. An empty group_id leaves that field
	 * out, so "" with offset "0" sends only access_token and offset. A null group_id throws at the
	 * equals check; the exception is caught and printed and no request is made.
	 */
	@Override
	public void getGroupRandom(String group_id, String offset,
			UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPRANDOM;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			// group_id 为空时不传
			if (!group_id.equals("")) {
				Key.add("group_id");
				Value.add(group_id);
			}

			// The offset is sent as given, with no check, even when group_id was dropped.
			Key.add("offset");
			Value.add(offset);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(Key, Value);

			mRequestDao
					.requestData(mUrl, mpEntity, false,
							"\u6b63\u5728\u968f\u673a\u83b7\u53d6\u5174\u8da3\u7ec4 ..");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Token-only request to GROUPALL.
	 */
	@Override
	public void getGroupAll(UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPALL;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(Key, Value);

			mRequestDao
					.requestData(mUrl, mpEntity, false,
							"\u6b63\u5728\u83b7\u53d6\u52a0\u5165\u8fc7\u7684\u6240\u6709\u5174\u8da3\u5c0f\u7ec4..");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends token and group_id to GROUPVERIFY.
	 */
	@Override
	public void groupVerify(String group_id, UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPVERIFY;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			Key.add("group_id");
			Value.add(group_id);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(Key, Value);

			mRequestDao.requestData(mUrl, mpEntity, true,
					"\u6b63\u5728\u52a0\u5165\u5174\u8da3\u5c0f\u7ec4...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends token, group_id and the target user id to GROUPJOIN; to_user_id names the other user,
	 * not the signed-in one.
	 */
	@Override
	public void groupJoin(String group_id, String to_user_id,
			UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPJOIN;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			Key.add("group_id");
			Value.add(group_id);

			Key.add("to_user_id");
			Value.add(to_user_id);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(Key, Value);

			mRequestDao.requestData(mUrl, mpEntity, true, "\u6b63\u5728\u64cd\u4f5c...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends token and group_id to GROUPINFO.
	 */
	@Override
	public void getGroupInfo(String group_id, UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPINFO;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			Key.add("group_id");
			Value.add(group_id);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(Key, Value);

			mRequestDao
					.requestData(mUrl, mpEntity, false,
							"\u6b63\u5728\u83b7\u53d6\u5174\u8da3\u7ec4\u4fe1\u606f...");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Text-only update of name and profile. Avatar and cover are changed through setGroupAvatar
	 * and setGroupCover, which send file parts.
	 */
	@Override
	public void setGroupUpdate(String group_id, String group_name,
			String group_profile, UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPUPDATE;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			Key.add("group_id");
			Value.add(group_id);

			Key.add("group_name");
			Value.add(group_name);

			Key.add("group_profile");
			Value.add(group_profile);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(Key, Value);

			mRequestDao.requestData(mUrl, mpEntity, true, "\u6b63\u5728\u4fdd\u5b58..");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends token and group_id as text, and the image at group_avatar as a single file part named
	 * group_avatar.
	 */
	@Override
	public void setGroupAvatar(String group_id, String group_avatar,
			UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPAVATAR;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			Key.add("group_id");
			Value.add(group_id);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestPictrueData(Key, Value, "group_avatar", group_avatar);

			mRequestDao.requestData(mUrl, mpEntity, true,
					"\u6b63\u5728\u4e0a\u4f20\u5934\u50cf ..");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same shape as setGroupAvatar, but the file part is named group_cover and the request goes to
	 * GROUPCOVER.
	 */
	@Override
	public void setGroupCover(String group_id, String group_cover,
			UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPCOVER;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			Key.add("group_id");
			Value.add(group_id);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestPictrueData(Key, Value, "group_cover", group_cover);

			mRequestDao.requestData(mUrl, mpEntity, true,
					"\u6b63\u5728\u4e0a\u4f20\u5c01\u9762..");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one picture to the group by sending it as a file part named picture to GROUPUPLOAD.
	 */
	@Override
	public void setGroupUpload(String group_id, String picture,
			UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPUPLOAD;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			Key.add("group_id");
			Value.add(group_id);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestPictrueData(Key, Value, "picture", picture);

			mRequestDao.requestData(mUrl, mpEntity, true,
					"\u6b63\u5728\u4e0a\u4f20\u76f8\u518c..");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts to the same GROUPUPLOAD address as setGroupUpload. The extra picture_id field is the
	 * only thing that separates the two requests.
	 */
	@Override
	public void replaceGroupUpload(String group_id, String picture_id,
			String picture, UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPUPLOAD;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			Key.add("group_id");
			Value.add(group_id);

			Key.add("picture_id");
			Value.add(picture_id);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestPictrueData(Key, Value, "picture", picture);

			mRequestDao.requestData(mUrl, mpEntity, true,
					"\u6b63\u5728\u66ff\u6362\u76f8\u518c..");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parameters are ordered picture_id, then group_id. Both are Strings, so swapped arguments
	 * still compile; callers must keep this order.
	 */
	@Override
	public void groupDestroy(String picture_id, String group_id,
			UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPDESTROY;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			Key.add("picture_id");
			Value.add(picture_id);

			Key.add("group_id");
			Value.add(group_id);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(Key, Value);

			mRequestDao
					.requestData(mUrl, mpEntity, true,
							"\u6b63\u5728\u5220\u9664\u76f8\u518c\u56fe\u7247..");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the group's notice setting value unchanged as notice_status.
	 */
	@Override
	public void setGroupNotice(String group_id, String notice_status,
			UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPNOTICE;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			Key.add("group_id");
			Value.add(group_id);

			Key.add("notice_status");
			Value.add(notice_status);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(Key, Value);

			mRequestDao
					.requestData(mUrl, mpEntity, true, "\u6b63\u5728\u8bbe\u7f6e..");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the group id and the user being removed as to_user_id.
	 */
	@Override
	public void groupRemove(String group_id, String to_user_id,
			UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPREMOVE;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			Key.add("group_id");
			Value.add(group_id);

			Key.add("to_user_id");
			Value.add(to_user_id);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(Key, Value);

			mRequestDao
					.requestData(mUrl, mpEntity, false,
							"\u6b63\u5728\u5174\u8da3\u7ec4\u8e22\u4eba..");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends token and group_id to GROUPLEAVE for the signed-in user.
	 */
	@Override
	public void groupLeave(String group_id, UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPLEAVE;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			Key.add("group_id");
			Value.add(group_id);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(Key, Value);

			mRequestDao
					.requestData(mUrl, mpEntity, false,
							"\u6b63\u5728\u79bb\u5f00\u5174\u8da3\u7ec4..");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Token-only request to GROUPENABLE.
	 */
	@Override
	public void groupEnable(UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPENABLE;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(Key, Value);

			mRequestDao.requestData(mUrl, mpEntity, true, "\u6b63\u5728\u7533\u8bf7..");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Token-only request to GROUPENHELP. It reuses the same display text as groupEnable but passes
	 * false as the third argument.
	 */
	@Override
	public void groupHelp(UICallBackDao mUiCallBack) {
		try {
			String mUrl = MyConstants.GROUPENHELP;

			List<String> Key = new LinkedList<String>();
			List<String> Value = new LinkedList<String>();

			Key.add("access_token");
			Value.add(MyConstants.user_access_token);

			RequestDao mRequestDao = new RequestDao(mContext, mUiCallBack, 0L);

			MultipartEntity mpEntity = RequestDatabyMultipartEntity
					.requestData(Key, Value);

			mRequestDao.requestData(mUrl, mpEntity, false, "\u6b63\u5728\u7533\u8bf7..");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plain insert with no check for an existing row, so calling it twice for one group stores two
	 * rows. updateInterestIntoDataBase is the insert-or-update path. initInterest never returns
	 * null, so the null check always passes. A success message is logged only when insertData
	 * returns something other than -1.
	 */
	@Override
	public void addInterestIntoDataBase(Interest object) {
		try {
			ContentValues initialValues = initInterest(object,
					MyConstants.user_id);
			if (initialValues != null) {
				long rowId = m_MyDataBaseAdapter.insertData("InterestTable",
						initialValues);
				if (rowId != -1) {
					MyMethods.showLog(MyConstants.TAG_DATABASE,
							"\u63d2\u5165\u5174\u8da3\u7ec4\u6210\u529f", 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns at once and does the work on a new thread, so callers cannot tell when the row is
	 * written. Inside the thread, the lookup and the update or insert run under one lock. Two such
	 * calls for the same group therefore cannot both see "no row" and both insert.
	 */
	@Override
	public void updateInterestIntoDataBase(final Interest object) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Locks the class object, shared by all instances; the threaded member update also
				// takes this lock, so these background writes run one at a time.
				synchronized (IInterestImpl.class) {
				try {
					// The lookup uses the same group id and local user filter as the update below,
					// so the update branch only runs when its where clause will match.
					if (queryInterestIntoDataBase(object.getgroup_id()) != null) {
						ContentValues initialValues = initInterest(object,
								MyConstants.user_id);
						// Both values go through quote, so an id like a'b becomes 'a''b' in the
						// SQL text.
						String where = "interest_interest_id="
								+ quote(object.getgroup_id())
								+ " and interest_local_user_id="
								+ quote(MyConstants.user_id);
						boolean rowId = m_MyDataBaseAdapter.updateData(
								"InterestTable", where, initialValues);
						if (rowId) {
							MyMethods.showLog(MyConstants.TAG_DATABASE,
									"\u66f4\u65b0\u5174\u8da3\u7ec4\u6210\u529f", 0);
						}
					} else {
						// No row yet for this group and user, so the same Interest is inserted
						// with the current user id.
						addInterestIntoDataBase(object);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		}).start();
	}

	/**
	 * Changes only the interest_name column of the current user's row for this group; it runs on
	 * the caller's thread and takes no lock.
	 */
	@Override
	public void updateInterestNameDataBase(String group_id, String group_name) {
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("interest_name", group_name);
			String where = "interest_interest_id=" + quote(group_id)
					+ " and interest_local_user_id=" + quote(MyConstants.user_id);
			boolean rowId = m_MyDataBaseAdapter.updateData("InterestTable",
					where, initialValues);
			if (rowId) {
				MyMethods.showLog(MyConstants.TAG_DATABASE,
						"\u5174\u8da3\u7ec4\u540d\u5b57\u66f4\u6539\u6210\u529f", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when deleteData reports success; a failure or an exception (printed) gives
	 * false.
	 */
	@Override
	public boolean deleteInterestIntoDataBase(String group_id) {
		try {
			String where = "interest_interest_id=" + quote(group_id)
					+ " and interest_local_user_id=" + quote(MyConstants.user_id);
			boolean rowId = m_MyDataBaseAdapter.deleteData("InterestTable",
					where);
			if (rowId) {
				MyMethods.showLog(MyConstants.TAG_DATABASE,
						"\u5220\u9664\u5355\u4e2a\u5174\u8da3\u7ec4\u6210\u529f", 0);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes every InterestTable row owned by the current user and leaves other accounts' rows
	 * alone.
	 */
	@Override
	public boolean deleteAllInterestIntoDataBase() {
		try {
			String where = "interest_local_user_id=" + quote(MyConstants.user_id);
			boolean rowId = m_MyDataBaseAdapter
					.deleteData("InterestTable", where);
			if (rowId) {
				MyMethods.showLog(MyConstants.TAG_DATABASE,
						"\u5220\u9664\u5f53\u524d\u7528\u6237\u7684\u6240\u6709\u5174\u8da3\u7ec4\u6210\u529f", 0);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns all of the current user's groups. An empty table gives an empty list, while a null
	 * cursor or an exception gives null, so callers must handle both. The finally block closes the
	 * cursor even on the early returns.
	 */
	@Override
	public List<Interest> queryInterestIntoDataBase() {
		Cursor mCursor = null;
		try {
			List<Interest> objectlist = new ArrayList<Interest>();
			String where = "interest_local_user_id=" + quote(MyConstants.user_id);
			mCursor = m_MyDataBaseAdapter.getAllDatas("InterestTable", where);
			if (mCursor == null) {
				return null;
			}
			// On an empty cursor, moveToFirst leaves it past the end, so the loop body never runs
			// and the empty list is returned.
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				Interest object = getInterest(mCursor);
				objectlist.add(object);
				mCursor.moveToNext();
			}
			return objectlist;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	/**
	 * Same lookup as queryInterestIntoDataBase(String): the first row for this group and the
	 * current user, or null when there is none or on error.
	 */
	@Override
	public Interest queryInterestAllIntoDataBase(String group_id) {
		Cursor mCursor = null;
		try {
			Interest object = null;
			String where = "interest_interest_id=" + quote(group_id)
					+ " and interest_local_user_id=" + quote(MyConstants.user_id);
			mCursor = m_MyDataBaseAdapter.getAllDatas("InterestTable", where);
			if (mCursor != null && mCursor.moveToFirst()) {
				object = getInterest(mCursor);
				return object;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	/**
	 * Also serves as the existence check for updateInterestIntoDataBase. If duplicate rows exist,
	 * only the first is returned.
	 */
	@Override
	public Interest queryInterestIntoDataBase(String group_id) {
		Cursor mCursor = null;
		try {
			Interest object = null;
			String where = "interest_interest_id=" + quote(group_id)
					+ " and interest_local_user_id=" + quote(MyConstants.user_id);
			mCursor = m_MyDataBaseAdapter.getAllDatas("InterestTable", where);
			if (mCursor != null && mCursor.moveToFirst()) {
				object = getInterest(mCursor);
				return object;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	/**
	 * Reads the cursor's current row, so the caller must position it first. Column names must
	 * match those written by initInterest. Every field is read as a String, and the owner column
	 * is not copied back.
	 */
	public Interest getInterest(Cursor mCursor) {
		Interest object = new Interest();
		object.setcount_visitor(mCursor.getString(mCursor
				.getColumnIndex("interest_count_visitor")));
		object.setgroup_avatar(mCursor.getString(mCursor
				.getColumnIndex("interest_avatar")));
		object.setgroup_avatar_big(mCursor.getString(mCursor
				.getColumnIndex("interest_avatar_big")));
		object.setgroup_city(mCursor.getString(mCursor
				.getColumnIndex("interest_interest_city")));
		object.setgroup_cover(mCursor.getString(mCursor
				.getColumnIndex("interest_cover")));
		object.setgroup_id(mCursor.getString(mCursor
				.getColumnIndex("interest_interest_id")));
		object.setgroup_name(mCursor.getString(mCursor
				.getColumnIndex("interest_name")));
		object.setgroup_profile(mCursor.getString(mCursor
				.getColumnIndex("interest_profile")));
		object.setgroup_status(mCursor.getString(mCursor
				.getColumnIndex("interest_status")));
		object.setgroup_tag(mCursor.getString(mCursor
				.getColumnIndex("interest_tag")));
		object.setgroup_time(mCursor.getString(mCursor
				.getColumnIndex("interest_time")));
		object.setkeyname(mCursor.getString(mCursor.getColumnIndex("keyname")));
		object.setvisitor_max(mCursor.getString(mCursor
				.getColumnIndex("interest_visitor_max")));
		return object;
	}

	/**
	 * Maps every Interest field to its column and adds the owner id; the result is never null. For
	 * example, group id "7" and user_id "3" give a row with interest_interest_id 7 and
	 * interest_local_user_id 3.
	 */
	public ContentValues initInterest(Interest object, String user_id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("interest_avatar", object.getgroup_avatar());
		initialValues.put("interest_avatar_big", object.getgroup_avatar_big());
		initialValues.put("interest_interest_city", object.getgroup_city());
		initialValues.put("interest_count_visitor", object.getcount_visitor());
		initialValues.put("interest_cover", object.getgroup_cover());
		initialValues.put("interest_interest_id", object.getgroup_id());
		initialValues.put("keyname", object.getkeyname());
		initialValues.put("interest_name", object.getgroup_name());
		initialValues.put("interest_profile", object.getgroup_profile());
		initialValues.put("interest_status", object.getgroup_status());
		initialValues.put("interest_tag", object.getgroup_tag());
		initialValues.put("interest_time", object.getgroup_time());
		initialValues.put("interest_visitor_max", object.getvisitor_max());
		initialValues.put("interest_local_user_id", user_id);
		return initialValues;
	}

	/**
	 * Inserts with issaveremind true, so a new row takes its remind status from the object. Like
	 * the group insert, it does not check for duplicates.
	 */
	@Override
	public void addInterestMemberIntoDataBase(InterestMember object,
			String group_id) {
		try {
			ContentValues initialValues = initInterestMember(object, group_id,
					true);
			if (initialValues != null) {
				long rowId = m_MyDataBaseAdapter.insertData(
						"InterestMemberTable", initialValues);
				if (rowId != -1) {
					MyMethods.showLog(MyConstants.TAG_DATABASE,
							"\u63d2\u5165\u5174\u8da3\u7ec4\u6210\u5458\u6210\u529f", 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With isThread true, the upsert runs on a new thread under the class-wide lock and this
	 * method returns before it finishes. With false, it runs on the caller's thread and takes no
	 * lock.
	 */
	@Override
	public void updateInterestMemberIntoDataBase(final InterestMember object,
			final String group_id, boolean isThread) {
		try {
			if (isThread) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						synchronized (IInterestImpl.class) {
							updateInterestMemberIntoDataBase(object, group_id);
						}
					}
				}).start();
			} else {
				updateInterestMemberIntoDataBase(object, group_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Insert-or-update keyed by group id, local user id and member user id. The update branch
	 * passes issaveremind false, so the remind column is left out of the values and keeps its
	 * stored value. That column changes only through updateInterestRemindDataBase or a fresh
	 * insert.
	 */
	public void updateInterestMemberIntoDataBase(InterestMember object,
			String group_id) {
		if (queryInterestMemberIntoDataBase(group_id, object.getuser_id()) != null) {
			ContentValues initialValues = initInterestMember(object, group_id,
					false);
			// Three-part key: one member row per group, per member and per signed-in account.
			String where = "interestmember_interest_id=" + quote(group_id)
					+ " and interestmember_locate_user_id="
					+ quote(MyConstants.user_id)
					+ " and interestmember_user_id="
					+ quote(object.getuser_id());
			boolean rowId = m_MyDataBaseAdapter.updateData(
					"InterestMemberTable", where, initialValues);
			if (rowId) {
				MyMethods.showLog(MyConstants.TAG_DATABASE,
						"\u66f4\u65b0\u5174\u8da3\u7ec4\u6210\u5458\u6210\u529f", 0);
			}
		} else {
			addInterestMemberIntoDataBase(object, group_id);
		}
	}

	/**
	 * Here user_id is the member whose row changes; the owning account always comes from
	 * MyConstants.user_id. Only interestmember_notice_status is written.
	 */
	@Override
	public void updateInterestNoticeDataBase(String user_id, String group_id,
			String message_state) {
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("interestmember_notice_status", message_state);
			String where = "interestmember_interest_id=" + quote(group_id)
					+ " and interestmember_locate_user_id="
					+ quote(MyConstants.user_id) + " and interestmember_user_id="
					+ quote(user_id);
			boolean rowId = m_MyDataBaseAdapter.updateData(
					"InterestMemberTable", where, initialValues);
			if (rowId) {
				MyMethods.showLog(MyConstants.TAG_DATABASE,
						"\u66f4\u6539\u623f\u95f4\u6d88\u606f\u63a8\u9001\u6210\u529f", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same key as the notice update but writes only interestmember_remind_status. The member
	 * upsert does not overwrite this column.
	 */
	@Override
	public void updateInterestRemindDataBase(String user_id, String group_id,
			String remind_state) {
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("interestmember_remind_status", remind_state);
			String where = "interestmember_interest_id=" + quote(group_id)
					+ " and interestmember_locate_user_id="
					+ quote(MyConstants.user_id) + " and interestmember_user_id="
					+ quote(user_id);
			boolean rowId = m_MyDataBaseAdapter.updateData(
					"InterestMemberTable", where, initialValues);
			if (rowId) {
				MyMethods.showLog(MyConstants.TAG_DATABASE,
						"\u66f4\u6539\u623f\u95f4\u6d88\u606f\u63d0\u9192\u6210\u529f", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With isThread true, it returns true as soon as the thread starts, before any row is deleted,
	 * and without taking the class lock; the result says nothing about the delete. With false, the
	 * result comes from the actual delete.
	 */
	@Override
	public boolean deleteInterestMemberIntoDataBase(final String group_id,
			boolean isThread) {
		try {
			if (isThread) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						deleteInterestMemberIntoDataBase(group_id);
					}
				}).start();
				return true;
			} else {
				return deleteInterestMemberIntoDataBase(group_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes all member rows of one group for the current user. It has no try block, so
	 * exceptions reach the caller; the non-threaded branch above catches them and returns false.
	 */
	public boolean deleteInterestMemberIntoDataBase(String group_id) {
		String where = "interestmember_interest_id=" + quote(group_id)
				+ " and interestmember_locate_user_id=" + quote(MyConstants.user_id);
		boolean rowId = m_MyDataBaseAdapter.deleteData("InterestMemberTable",
				where);
		if (rowId) {
			MyMethods.showLog(MyConstants.TAG_DATABASE,
					"\u5220\u9664\u5355\u4e2a\u5174\u8da3\u7ec4\u6210\u5458\u6210\u529f", 0);
			return true;
		}
		return false;
	}

	/**
	 * Removes one member, matched by group, owner and member user id; it returns false on failure
	 * or on an exception.
	 */
	@Override
	public boolean deleteInterestMemberIntoDataBase(String group_id,
			String user_id) {
		try {
			String where = "interestmember_interest_id=" + quote(group_id)
					+ " and interestmember_locate_user_id="
					+ quote(MyConstants.user_id) + " and interestmember_user_id="
					+ quote(user_id);
			boolean rowId = m_MyDataBaseAdapter.deleteData(
					"InterestMemberTable", where);
			if (rowId) {
				MyMethods.showLog(MyConstants.TAG_DATABASE,
						"\u5220\u9664\u5355\u4e2a\u5174\u8da3\u7ec4\u7684\u4e00\u4e2a\u6210\u5458\u6210\u529f", 0);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Removes the current user's member rows for every group.
	 */
	@Override
	public boolean deleteInterestAllMemberIntoDataBase() {
		try {
			String where = "interestmember_locate_user_id="
					+ quote(MyConstants.user_id);
			boolean rowId = m_MyDataBaseAdapter.deleteData(
					"InterestMemberTable", where);
			if (rowId) {
				MyMethods.showLog(MyConstants.TAG_DATABASE,
						"\u5220\u9664\u6240\u6709\u5174\u8da3\u7ec4\u6210\u5458\u6210\u529f", 0);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same result rules as the group list: an empty list when there are no rows, null on a null
	 * cursor or an exception. The cursor is always closed.
	 */
	@Override
	public List<InterestMember> queryInterestMemberIntoDataBase(String group_id) {
		Cursor mCursor = null;
		try {
			List<InterestMember> objectlist = new ArrayList<InterestMember>();
			String where = "interestmember_interest_id=" + quote(group_id)
					+ " and interestmember_locate_user_id="
					+ quote(MyConstants.user_id);
			mCursor = m_MyDataBaseAdapter.getAllDatas("InterestMemberTable",
					where);
			if (mCursor == null) {
				return null;
			}
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				InterestMember object = getInterestMember(mCursor);
				objectlist.add(object);
				mCursor.moveToNext();
			}
			return objectlist;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns the first row for this member in this group, or null. The member upsert uses it to
	 * choose between update and insert.
	 */
	@Override
	public InterestMember queryInterestMemberIntoDataBase(String group_id,
			String user_id) {
		Cursor mCursor = null;
		try {
			InterestMember object = null;
			String where = "interestmember_interest_id=" + quote(group_id)
					+ " and interestmember_locate_user_id="
					+ quote(MyConstants.user_id) + " and interestmember_user_id="
					+ quote(user_id);
			mCursor = m_MyDataBaseAdapter.getAllDatas("InterestMemberTable",
					where);
			if (mCursor != null && mCursor.moveToFirst()) {
				object = getInterestMember(mCursor);
				return object;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	/**
	 * Picks the first member row of the group whose is_admin column holds the string '20', or null
	 * when no row matches.
	 */
	@Override
	public InterestMember queryInterestMemberMasterIntoDataBase(String group_id) {
		Cursor mCursor = null;
		try {
			InterestMember object = null;
			String where = "interestmember_interest_id=" + quote(group_id)
					+ " and interestmember_locate_user_id="
					+ quote(MyConstants.user_id) + " and interestmember_is_admin='20'";
			mCursor = m_MyDataBaseAdapter.getAllDatas("InterestMemberTable",
					where);
			if (mCursor != null && mCursor.moveToFirst()) {
				object = getInterestMember(mCursor);
				return object;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	/**
	 * Reads the current cursor row. The group id and owner columns are not copied into the object,
	 * so the caller must keep track of the group.
	 */
	public InterestMember getInterestMember(Cursor mCursor) {
		InterestMember object = new InterestMember();
		object.setis_admin(mCursor.getString(mCursor
				.getColumnIndex("interestmember_is_admin")));
		object.setnotice_status(mCursor.getString(mCursor
				.getColumnIndex("interestmember_notice_status")));
		object.setRemind_status(mCursor.getString(mCursor
				.getColumnIndex("interestmember_remind_status")));
		object.setqq_nickname(mCursor.getString(mCursor
				.getColumnIndex("interestmember_qq_nickname")));
		object.setuser_age(mCursor.getString(mCursor
				.getColumnIndex("interestmember_user_age")));
		object.setuser_avatar(mCursor.getString(mCursor
				.getColumnIndex("interestmember_user_avatar")));
		object.setuser_constellation(mCursor.getString(mCursor
				.getColumnIndex("interestmember_user_constellation")));
		object.setuser_gender(mCursor.getString(mCursor
				.getColumnIndex("interestmember_user_gender")));
		object.setuser_id(mCursor.getString(mCursor
				.getColumnIndex("interestmember_user_id")));
		object.setuser_nickname(mCursor.getString(mCursor
				.getColumnIndex("interestmember_user_nickname")));
		object.setuser_signature(mCursor.getString(mCursor
				.getColumnIndex("interestmember_user_signature")));
		object.setweibo_nickname(mCursor.getString(mCursor
				.getColumnIndex("interestmember_weibo_nickname")));
		return object;
	}

	/**
	 * The group id comes from the argument, not from the object, and the owner is always
	 * MyConstants.user_id. When issaveremind is false, the remind column is left out entirely; an
	 * update then leaves the stored value untouched.
	 */
	public ContentValues initInterestMember(InterestMember object,
			String group_id, boolean issaveremind) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("interestmember_interest_id", group_id);
		initialValues.put("interestmember_is_admin", object.getis_admin());
		initialValues.put("interestmember_locate_user_id", MyConstants.user_id);
		initialValues.put("interestmember_notice_status",
				object.getnotice_status());
		if (issaveremind) {
			initialValues.put("interestmember_remind_status",
					object.getRemind_status());
		}
		initialValues.put("interestmember_qq_nickname", object.getqq_nickname());
		initialValues.put("interestmember_user_age", object.getuser_age());
		initialValues.put("interestmember_user_avatar", object.getuser_avatar());
		initialValues.put("interestmember_user_constellation",
				object.getuser_constellation());
		initialValues.put("interestmember_user_gender", object.getuser_gender());
		initialValues.put("interestmember_user_id", object.getuser_id());
		initialValues.put("interestmember_user_nickname",
				object.getuser_nickname());
		initialValues.put("interestmember_user_signature",
				object.getuser_signature());
		initialValues.put("interestmember_weibo_nickname",
				object.getweibo_nickname());
		return initialValues;
	}

	/**
	 * Plain insert into InterestHelpTable, with the given user_id stored as owner.
	 */
	@Override
	public void addInterestHelpIntoDataBase(InterestHelp object, String user_id) {
		try {
			ContentValues initialValues = initInterestHelp(object, user_id);
			if (initialValues != null) {
				long rowId = m_MyDataBaseAdapter.insertData(
						"InterestHelpTable", initialValues);
				if (rowId != -1) {
					MyMethods.showLog(MyConstants.TAG_DATABASE,
							"\u63d2\u5165\u5174\u8da3\u7ec4\u5c0f\u52a9\u624b\u6210\u529f", 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs synchronously and takes no lock. The existence check and the update both use
	 * MyConstants.user_id; the user_id argument is used only when a new row is inserted.
	 */
	@Override
	public void updateInterestHelpIntoDataBase(InterestHelp object,
			String user_id) {
		try {
			if (queryInterestHelpIntoDataBase(object.gethelp_id()) != null) {
				ContentValues initialValues = initInterestHelp(object,
						MyConstants.user_id);
				String where = "interesthelp_help_id=" + quote(object.gethelp_id())
						+ " and interesthelp_local_user_id="
						+ quote(MyConstants.user_id);
				boolean rowId = m_MyDataBaseAdapter.updateData(
						"InterestHelpTable", where, initialValues);
				if (rowId) {
					MyMethods.showLog(MyConstants.TAG_DATABASE,
							"\u66f4\u65b0\u5174\u8da3\u7ec4\u5c0f\u52a9\u624b\u6210\u529f", 0);
				}
			} else {
				addInterestHelpIntoDataBase(object, user_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes only interesthelp_msgstatus for one help row, on a new thread and without the class
	 * lock, so it returns before the write.
	 */
	@Override
	public void updateInterestHelpMsgStatusInfoIntoDataBase(
			final InterestHelp object) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ContentValues initialValues = new ContentValues();
					initialValues.put("interesthelp_msgstatus",
							object.getmsgstatus());
					String where = "interesthelp_help_id="
							+ quote(object.gethelp_id())
							+ " and interesthelp_local_user_id="
							+ quote(MyConstants.user_id);
					boolean rowId = m_MyDataBaseAdapter.updateData(
							"InterestHelpTable", where, initialValues);
					if (rowId) {
						MyMethods
								.showLog(
										MyConstants.TAG_DATABASE,
										"\u66f4\u65b0\u5174\u8da3\u7ec4\u5c0f\u52a9\u624b\u6570\u636e\u5e93\u7684msgstatus\u804a\u5929\u8bb0\u5f55\u4fe1\u606f\u6210\u529f",
										0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Deletes one help row by help id for the current user; it returns true only on reported
	 * success.
	 */
	@Override
	public boolean deleteInterestHelpIntoDataBase(String help_id) {
		try {
			String where = "interesthelp_help_id=" + quote(help_id)
					+ " and interesthelp_local_user_id=" + quote(MyConstants.user_id);
			boolean rowId = m_MyDataBaseAdapter.deleteData("InterestHelpTable",
					where);
			if (rowId) {
				MyMethods.showLog(MyConstants.TAG_DATABASE,
						"\u5220\u9664\u5355\u4e2a\u5174\u8da3\u7ec4\u5c0f\u52a9\u624b\u6210\u529f", 0);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Deletes all help rows of the current user.
	 */
	@Override
	public boolean deleteAllInterestHelpIntoDataBase() {
		try {
			String where = "interesthelp_local_user_id=" + quote(MyConstants.user_id);
			boolean rowId = m_MyDataBaseAdapter
					.deleteData("InterestHelpTable", where);
			if (rowId) {
				MyMethods.showLog(MyConstants.TAG_DATABASE,
						"\u5220\u9664\u5f53\u524d\u7528\u6237\u7684\u6240\u6709\u5174\u8da3\u7ec4\u5c0f\u52a9\u624b\u6210\u529f", 0);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the current user's help rows newest first by interesthelp_help_time. An empty list
	 * means no rows; null means a null cursor or an error.
	 */
	@Override
	public List<InterestHelp> queryInterestHelpIntoDataBase() {
		Cursor mCursor = null;
		try {
			List<InterestHelp> objectlist = new ArrayList<InterestHelp>();
			String where = "interesthelp_local_user_id=" + quote(MyConstants.user_id)
					+ " order by interesthelp_help_time desc";
			mCursor = m_MyDataBaseAdapter.getAllDatas("InterestHelpTable",
					where);
			if (mCursor == null) {
				return null;
			}
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				InterestHelp object = getInterestHelp(mCursor);
				objectlist.add(object);
				mCursor.moveToNext();
			}
			return objectlist;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns the first help row with this id for the current user, or null;
	 * updateInterestHelpIntoDataBase uses it as its existence check.
	 */
	@Override
	public InterestHelp queryInterestHelpIntoDataBase(String help_id) {
		Cursor mCursor = null;
		try {
			InterestHelp object = null;
			String where = "interesthelp_help_id=" + quote(help_id)
					+ " and interesthelp_local_user_id=" + quote(MyConstants.user_id);
			mCursor = m_MyDataBaseAdapter.getAllDatas("InterestHelpTable",
					where);
			if (mCursor != null && mCursor.moveToFirst()) {
				object = getInterestHelp(mCursor);
				return object;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	/**
	 * Runs a full SQL statement that sorts by help time descending and keeps one row, giving the
	 * newest help entry or null when there is none.
	 */
	@Override
	public InterestHelp queryRecentInterestHelpIntoDataBase() {
		Cursor mCursor = null;
		try {
			InterestHelp object = null;
			String sqliteSQL = "select * from InterestHelpTable where interesthelp_local_user_id="
					+ quote(MyConstants.user_id)
					+ " order by interesthelp_help_time desc limit 1";
			mCursor = m_MyDataBaseAdapter.getAllDatasBySQL(sqliteSQL);
			if (mCursor != null && mCursor.moveToFirst()) {
				object = getInterestHelp(mCursor);
				return object;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return null;
	}

	/**
	 * Counts the current user's help rows whose msgstatus is the string '0'. Unlike the other
	 * filters, this clause text starts with the where keyword itself. It returns 0 on a null
	 * cursor, no rows or an exception.
	 */
	@Override
	public int queryRecentInterestHelpUnreadNumIntoDataBase() {
		Cursor mCursor = null;
		try {
			int unreadnum = 0;
			String wherekey = " where interesthelp_local_user_id="
					+ quote(MyConstants.user_id) + " and interesthelp_msgstatus='0'";
			mCursor = m_MyDataBaseAdapter.getDatasCount("InterestHelpTable", wherekey);
			if (mCursor == null) {
				return 0;
			}
			// Keeps column 0 of the last row read, so a single-row count result becomes the return
			// value.
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				unreadnum = mCursor.getInt(0);
				mCursor.moveToNext();
			}
			return unreadnum;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return 0;
	}

	/**
	 * Reads the current cursor row. help_time is read as a long, isAgree and msgstatus as ints,
	 * and everything else as Strings, matching the types written by initInterestHelp.
	 */
	public InterestHelp getInterestHelp(Cursor mCursor) {
		InterestHelp object = new InterestHelp();
		object.setgroup_avatar(mCursor.getString(mCursor
				.getColumnIndex("interesthelp_group_avatar")));
		object.setgroup_name(mCursor.getString(mCursor
				.getColumnIndex("interesthelp_group_name")));
		object.setgroup_id(mCursor.getString(mCursor
				.getColumnIndex("interesthelp_interest_id")));
		object.sethelp_target(mCursor.getString(mCursor
				.getColumnIndex("interesthelp_help_target")));
		object.sethelp_text(mCursor.getString(mCursor
				.getColumnIndex("interesthelp_help_text")));
		object.sethelp_time(mCursor.getLong(mCursor
				.getColumnIndex("interesthelp_help_time")));
		object.sethelp_id(mCursor.getString(mCursor
				.getColumnIndex("interesthelp_help_id")));
		object.sethelp_type(mCursor.getString(mCursor
				.getColumnIndex("interesthelp_help_type")));
		object.setisAgree(mCursor.getInt(mCursor
				.getColumnIndex("interesthelp_is_agree")));
		object.setread_status(mCursor.getString(mCursor
				.getColumnIndex("interesthelp_read_status")));
		object.setuser_id(mCursor.getString(mCursor
				.getColumnIndex("interesthelp_user_id")));
		object.setmsgstatus(mCursor.getInt(mCursor
				.getColumnIndex("interesthelp_msgstatus")));
		return object;
	}

	/**
	 * Uses the user_id argument as owner, unlike the member helper, which always uses
	 * MyConstants.user_id.
	 */
	public ContentValues initInterestHelp(InterestHelp object, String user_id) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("interesthelp_group_avatar", object.getgroup_avatar());
		initialValues.put("interesthelp_group_name", object.getgroup_name());
		initialValues.put("interesthelp_help_id", object.gethelp_id());
		initialValues.put("interesthelp_help_target", object.gethelp_target());
		initialValues.put("interesthelp_help_text", object.gethelp_text());
		initialValues.put("interesthelp_help_time", object.gethelp_time());
		initialValues.put("interesthelp_help_type", object.gethelp_type());
		initialValues.put("interesthelp_interest_id", object.getgroup_id());
		initialValues.put("interesthelp_is_agree", object.getisAgree());
		initialValues.put("interesthelp_read_status", object.getread_status());
		initialValues.put("interesthelp_user_id", object.getuser_id());
		initialValues.put("interesthelp_local_user_id", user_id);
		initialValues.put("interesthelp_msgstatus", object.getmsgstatus());
		return initialValues;
	}

	/**
	 * Wraps the value in single quotes and doubles any embedded quote, so "12" becomes '12' and
	 * a'b becomes 'a''b'. A null String goes through String.valueOf and becomes the text null, so
	 * it matches only a stored literal 'null'.
	 */
	private static String quote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * After this, every database method here fails on the closed adapter; the network methods keep
	 * working because they never use it.
	 */
	@Override
	public void closeDataBase() {
		m_MyDataBaseAdapter.close();
	}

}
