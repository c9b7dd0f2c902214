/*
 * Posts the request but keeps no result: every start tag goes to the superclass handler, EndTag
 * does nothing, and getP and getSize both return 0.
 */
package com.norralin.bll;

import android.content.Context;

import com.net.frame.bll.BllObject;
import com.net.frame.object.CPage;
import com.norralin.uri.UriConfig;

import java.io.Serializable;

public class BllSetUser extends BllObject implements Serializable
{
	private static final long serialVersionUID = 1985211781334657901L;

	@Override
	public int getP() {
		return 0;
	}
	
	public BllSetUser GetData(Context ct, CPage page,String postData)
	{
		String wsURL = UriConfig.getServerUrl();
		// Returns this so a caller can chain calls on the same object.
		post(ct, wsURL,postData,page);
		return this;
	}

	@Override
	public void StartTag() throws Exception
	{
		 super.StartTag();
	}

	@Override
	public void EndTag()
	{

	}

	@Override
	public int getSize()
	{
		return 0;
	}
}
