/*
 * Stand-in for the Sina Weibo sign-in and status service (it cannot be had here).
 * Authorising grants a fresh token; posting a status records its text on the service.
 */
package com.weibo.sdk.android;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Weibo {
	private static final List<String> statuses = new ArrayList<String>();

	public static Oauth2AccessToken authorize() {
		// Grants at once; the SDK signs in via a dialog and listener.
		return new Oauth2AccessToken(UUID.randomUUID().toString().replace("-", ""));
	}

	/** Posts a status; false without a valid token or without text. */
	public static boolean update(Oauth2AccessToken token, String status) {
		if (!token.isSessionValid() || status.length() == 0) {
			return false;
		}
		synchronized (statuses) {
			statuses.add(status);
		}
		return true;
	}
}
