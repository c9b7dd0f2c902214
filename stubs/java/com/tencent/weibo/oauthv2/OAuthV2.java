/*
 * Stand-in for the Tencent Weibo SDK's OAuthV2 (the SDK cannot be had here).
 */
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String openid;

	OAuthV2(String openid) {
		this.openid = openid;
	}

	public String getOpenid() {
		return openid;
	}
}
