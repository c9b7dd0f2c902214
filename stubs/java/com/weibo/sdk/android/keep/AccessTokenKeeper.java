/*
 * Stand-in for the Sina Weibo SDK's AccessTokenKeeper (the SDK cannot be had here).
 * The token is kept in the app's SharedPreferences.
 */
package com.weibo.sdk.android.keep;

import android.content.Context;

import com.weibo.sdk.android.Oauth2AccessToken;

public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		// Only the token is kept; the SDK's keeper also stores its expiry time.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("token", token.getToken()).commit();
	}

	/** The kept token, or an empty one (not valid) when none was kept. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		return new Oauth2AccessToken(context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).getString("token", ""));
	}
}
