/*
 * Stand-in for the Tencent Weibo sign-in and status service (it cannot be had here).
 * Authorising grants a fresh open id; adding a status records its text on the service.
 */
package com.tencent.weibo.oauthv2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OAuthV2Client {
	private static final List<String> statuses = new ArrayList<String>();

	public static OAuthV2 authorize() {
		return new OAuthV2(UUID.randomUUID().toString().replace("-", "").toUpperCase());
	}

	/** Adds a status for the signed-in user; false without text. */
	public static boolean add(OAuthV2 oAuth, String content) {
		// oAuth is ignored here; the real service requires a valid sign-in.
		if (content.length() == 0) {
			return false;
		}
		synchronized (statuses) {
			statuses.add(content);
		}
		return true;
	}
}
