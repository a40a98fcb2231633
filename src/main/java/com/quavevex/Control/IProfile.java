/*
 * Declares profile and album operations. Methods taking a UICallBackDao return void and report
 * only through that callback. Database methods return their result directly.
 */
package com.quavevex.Control;

import com.quavevex.Model.Album;
import com.quavevex.Model.Profile;
import com.quavevex.Network.UICallBackDao;

import java.util.List;

public interface IProfile {

	public void getProfile(String access_token, String user_id,UICallBackDao callback);

	public void setAvatar(String access_token, String file,UICallBackDao callback);
	
	public void setProfile(String access_token, Profile object,UICallBackDao callback);
	
	public void setCover(String access_token, String file,UICallBackDao callback);
	
	public void setUserStealth(String access_token, String user_id,UICallBackDao callback);
	
	public void setCode(String access_token, String code,UICallBackDao callback);
	
	/**
	 * Only an access token is passed, with no user id.
	 */
	public void getAlbum(String access_token,UICallBackDao callback);
	
	public boolean addProfileIntoDataBase(Profile object);
	
	/**
	 * Returns void, unlike addProfileIntoDataBase, so callers get no success flag.
	 */
	public void addAlbumIntoDataBase(Album object);
	
	public boolean deleteProfileInfoIntoDataBase(String user_id);

	public boolean deleteAlbumInfoIntoDataBase(String user_id, String album_id);
	
	public boolean deleteAllProfileIntoDataBase();

	public boolean deleteAllAlbumIntoDataBase(String user_id);
	
	public boolean updateProfileInfoIntoDataBase(Profile object, String user_id);
	
	public boolean updateProfileOpenHuhuIntoDataBase(String openhuhu,String user_id);
	
	/**
	 * Returns void, and its only argument is the album, with no separate user id.
	 */
	public void updateAlbumInfoIntoDataBase(Album object);
	
	public Profile queryProfileIntoDataBase(String user_id);
	
	public Album queryAlbumIntoDataBase(String user_id,String album_id);
	
	public List<Profile> queryAllProfileIntoDataBase();
	
	public List<Album> queryAllAlbumIntoDataBase(String user_id);

	public void uploadAlbum(String access_token, String files,UICallBackDao callback);

	public void replaceAlbum(String access_token,
			String album_id, String files,UICallBackDao callback);

	/**
	 * Several album ids are passed as one String, not as a list.
	 */
	public void destroyAlbum(String access_token, String album_ids,UICallBackDao callback);
	
	/**
	 * Lets callers release the local database when they no longer need it.
	 */
	public void closeDataBase();
	
}
