/*
 * Builds the app's storage paths and server addresses from two roots: the private files folder
 * and, when present and writable, external storage. Image and interim folders sit under a "street"
 * folder on that storage root, while the message file always stays in the private folder.
 */
package com.norralin.uri;

import android.os.Environment;

import com.norralin.act.MainApplication;

public class UriConfig {

	
	/**
	 * 获取图片存放目录
	 */
	public static String getImageSavePath() {
		// The trailing slash lets callers append a bare file name, as AsyncLoadImage does with a
		// URL hash.
		return getSavePath()+"/image/";
	}
	
	/**
	 * 获取临时图片存放目录
	 */
	public static String getInterimImageSavePath() {
		return getSavePath()+"/interim/";
	}
	

	/**
	 *获取存储根路径
	 */
    public static String getSavePath() {
    	return getExternalStoragePath()+"/street";
    }
	
	/**
	 *获取本地消息存放路径
	 */
    public static String getMessagePath() {
    	// This path never depends on the card state, so saved messages survive a removed or
    	// read-only card.
    	return getPackPath()+"/message.dat";
    }
	

    
	/**
	 *获取手机包名根路径
	 */
    public static String getPackPath(){
        return MainApplication.getInstance().getFilesDir().toString();
    }
   
    /**
	 *获取SD卡路径
	 */
	public static String getExternalStoragePath(){
		// Without a writable card, the app's own files folder stands in.
		String sdcardPath = getPackPath();
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(
	    Environment.getExternalStorageState());  
		// Being mounted is not enough; an unwritable root also falls back to the private folder.
		if(sdCardExist && Environment.getExternalStorageDirectory().canWrite()){  
			sdcardPath = Environment.getExternalStorageDirectory().getPath();  
			
		}
		return sdcardPath;
	}
	
	public static String  getCouponUrl(){
		// The address ends in "id=", so the caller appends the promotion id.
		return getServerUrl()+"promotion/?id=";
	}
	
	/**
	 * The backend address; the system property street.server overrides it, e.g.
	 * http://127.0.0.1:8080/streetar/
	 */
	public static String getServerUrl(){
		return System.getProperty("street.server", "http://203.0.113.10/streetar/");
	}
	
}
