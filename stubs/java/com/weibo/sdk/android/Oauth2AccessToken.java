/*
 * Stand-in for the Sina Weibo SDK's Oauth2AccessToken (the sign-in service cannot be had here).
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private final String token;

	public Oauth2AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	/** A token granted by Weibo.authorize; an empty one means no sign-in. */
	public boolean isSessionValid() {
		// Unlike the SDK, expiry is not checked.
		return token != null && token.length() > 0;
	}
}
