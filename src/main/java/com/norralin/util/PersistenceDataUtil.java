/*
 * Stores small pieces of app state in two places. Serialized objects (keywords, city, location) go
 * through ObjectIO into files under UriConfig.getPackPath(). Flags, counts and strings go into the
 * private SharedPreferences file "street". Every preference accessor reopens that file and commits
 * synchronously. Collected merchants are kept as one comma-delimited string whose key is the
 * stored user name, so the list follows whichever user name was last saved with setUserName.
 */
package com.norralin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.net.frame.utils.ObjectIO;
import com.norralin.act.MainApplication;
import com.norralin.bean.CityBean;
import com.norralin.uri.UriConfig;

import java.io.File;
import java.util.ArrayList;

public class PersistenceDataUtil   {
	public static ArrayList<String> getKeywords(Context context) {
		Object obj = ObjectIO.readObject(UriConfig
				.getPackPath() + "/" + "keywords");
		// The cast checks only ArrayList; the element type is unchecked until elements are used.
		return (ArrayList<String>)obj;
	}
	public static void setKeywords(ArrayList<String> keywords) {
		// A null list is ignored, and the previous file stays in place.
		if (keywords != null) {
			ObjectIO.saveObject(keywords, UriConfig
					.getPackPath() + "/" + "keywords");
		}
	}
	
	/**
	 * The keywords file's modification time serves as the time they were last saved; -1 means no
	 * file or an error.
	 */
	public static Long getKeywordsTime(Context context) {
		try {
			File file = new File(UriConfig.getPackPath() + "/" + "keywords");
			if(file.isFile()){
				return file.lastModified();
			}
		} catch (Exception e) {
		}
		return -1L;
	}
	public static boolean getGuide1(Context context) {
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		// Defaults to false, and setGuide1 only ever writes true, so this class offers no way to
		// clear it.
		return shareData.getBoolean("guide1", false);
	}

	public static void setGuide1(Context context) {
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shareData.edit();
		editor.putBoolean("guide1", true);
		// commit writes synchronously, so the value is on disk before the method returns.
		editor.commit();
	}
	
	public static boolean getDisposable(Context context) {
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		return shareData.getBoolean("disposable", false);
	}

	public static void setDisposable(Context context) {
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shareData.edit();
		editor.putBoolean("disposable", true);
		editor.commit();
	}
	
	

	public static boolean getGuide2(Context context) {
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		return shareData.getBoolean("guide2", false);
	}

	public static void setGuide2(Context context) {
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shareData.edit();
		editor.putBoolean("guide2", true);
		editor.commit();
	}

	public static CityBean getCityBean(Context context) {
		Object obj = ObjectIO.readObject(UriConfig
				.getPackPath() + "/" + "cityBean");
		return (CityBean)obj;
	}
	public static void setCityBean(CityBean cityBean) {
		if (cityBean != null) {
			ObjectIO.saveObject(cityBean, UriConfig
					.getPackPath() + "/" + "cityBean");
		}
	}
	public static com.android.lbs.util.MLocation getLocation(Context context) {
		Object obj = ObjectIO.readObject(UriConfig
				.getPackPath() + "/" + "location");
		// Returns whatever setLocation last saved, which may be older than the current fix.
		return (com.android.lbs.util.MLocation)obj;
	}
	//// 全局的位置
	public static void setLocation(Context context) {
		// With no current location nothing is written, and the earlier file is kept.
		if (MainApplication.getInstance().location != null) {
			ObjectIO.saveObject(MainApplication.getInstance().location, UriConfig
					.getPackPath() + "/" + "location");
		}
	}
	public static String getUserName(Context context) {
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		// The empty-string default is also the key that the collected-merchant methods use when no
		// user name is stored.
		return shareData.getString("user_name", "");
	}
	
	public static void setUserName(Context context, String user_name) {
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shareData.edit();
		editor.putString("user_name", user_name);
		editor.commit();
	}
	
	public static String getPassword(Context context) {
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		return shareData.getString("password", "");
	}
	
	public static void setPassword(Context context, String password) {
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shareData.edit();
		editor.putString("password", password);
		editor.commit();
	}
	
	public static int getMessageSize(Context context) {
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		// Starts at 0; AlarmReceiver adds one for each non-empty message batch.
		int  size = shareData.getInt("message", 0);
		return size;
	}
	
	public static void setMessageSize(Context context, int size) {
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shareData.edit();
		editor.putInt("message", size);
		editor.commit();
	}
	
	public static int getPrompt(Context context) {
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		// Defaults to 3. AlarmReceiver reads 1 as sound, 2 as vibration and 3 as both.
		int  prompt = shareData.getInt("prompt", 3);
		return prompt;
	}

	public static void setPrompt(Context context,int type) {
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shareData.edit();
		editor.putInt("prompt", type);
		editor.commit();
	}
	
	//////////收藏的商家
	
	public static String getCollectMerchant(Context context) {
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		// The default "," means the string always starts and ends with a comma, for example
		// ",12,45,".
		String collectMerchants  = shareData.getString(getUserName(context), ",");
		return collectMerchants;
	}
	public static void addCollectMerchant(Context context, int[] ids) {
		StringBuffer oldIds = new StringBuffer(getCollectMerchant(context));
		for (int id : ids) {
			// Wrapping the id in commas avoids partial matches, so 2 is not found in ",12,".
			// Adding [2, 12] to ",12," gives ",12,2,".
			if (!oldIds.toString().contains("," + id + ",")) {
				oldIds.append(id + ",");
			}
		}
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shareData.edit();
		editor.putString(getUserName(context), oldIds.toString());
		editor.commit();
	}
	public static void renewCollectMerchant(Context context, int[] ids) {
		// Replaces the whole list, and duplicate ids in the array are kept.
		StringBuffer oldIds = new StringBuffer(",");
		for (int id : ids) {
				oldIds.append(id + ",");
		}
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shareData.edit();
		editor.putString(getUserName(context), oldIds.toString());
		editor.commit();
	}
	
	public static void removeCollectMerchant(Context context, int id) {
		String collect = getCollectMerchant(context);
		// Removing 5 from ",3,5,7," gives ",3,7,"; an id that is absent leaves the string
		// unchanged.
		collect = collect.replace("," + id + ",", ",");
		SharedPreferences shareData = context.getSharedPreferences("street",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shareData.edit();
		editor.putString(getUserName(context), collect);
		editor.commit();
	}
}
