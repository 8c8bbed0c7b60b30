/*
 * Holds the signed-in IM user's profile in memory, built lazily from the SDK's current user name
 * plus the nickname and avatar saved in ImUserStore. The setters update the cached EaseUser and
 * also save the new value to that store. A profile built later therefore starts from the saved
 * values.
 */
package com.ixbeza.yueka.im.profile;

import android.content.Context;

import com.ixbeza.yueka.im.CallManager;
import com.ixbeza.yueka.im.cache.ImUserStore;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

public class UserProfile {
	private List<CallManager.Listener> listeners;
	protected Context appContext = null;
	
	private EaseUser currentUser;
	private boolean initialized = false;
	private boolean dirty = false;


	/**
	 * Only the first call creates the listener list; later calls change nothing, and every call
	 * returns true.
	 */
	public synchronized boolean init(Context context) {
		if(!initialized) {
			listeners = new ArrayList<CallManager.Listener>();
			initialized = true;
		}
		
		return true;
	}
	
	/**
	 * get current user's info, created lazily from the saved nickname and avatar
	 */
	public synchronized EaseUser getCurrentUser() {
		if (currentUser == null){
			String username = EMClient.getInstance().getCurrentUser();
			currentUser =  new EaseUser(username);
			String nick = getSavedNickname();
			// When no nickname has been saved, the username is used as the nickname.
			currentUser.setNick((nick != null) ? nick : username);
			currentUser.setAvatar(getSavedAvatar());
		}
		
		return currentUser;
	}
	/**
	 * set user's nickname
	 */
	public void setNickname(final String nickname){
		getCurrentUser().setNick(nickname);

		/**
		 * 保存用户的个人信息到sharedPreference中
		 */
		ImUserStore.getInstance().setNickname(nickname);
	}
	/**
	 * set user's avatar
	 */
	public void setAvatar(String url){
		getCurrentUser().setAvatar(url);

		/**
		 * 保存头像部分信息进入sharedPreference
		 */
		ImUserStore.getInstance().setAvatar(url);
	}
	
	private String getSavedNickname(){
		return ImUserStore.getInstance().getNickname();
	}

	private String getSavedAvatar(){
		return ImUserStore.getInstance().getAvatar();
	}



}
