/*
 * Base for XML-pull parsers that report into one NetWorkResult. SetResult and SetError record
 * transport status and failures, and StartTag reads the status attributes of the "rsp" and "error"
 * elements into the same Result.
 */
package com.net.frame.bll;

import com.net.frame.object.CPage;
import com.net.frame.object.NetWorkResult;
import com.net.frame.utils.Http;
import com.net.frame.utils.XmlPull;

import java.io.Serializable;

public abstract class BllXmlPull extends XmlPull implements Serializable
{
	private static final long serialVersionUID = 2027716254771379870L;
	public NetWorkResult Result = new NetWorkResult();
	public CPage Page = new CPage();

	public void SetResult(Http http)
	{
		Result.IsError = http.isError();
		Result.ErrorMsg = http.getErrorMsg();
		Result.IsHaveNet = http.haveNet();
		Result.NetType = http.getNetType();
		Result.APNType = http.getAPNType();
		Result.IP = http.getIP();
	}

	public void SetError(Exception e)
	{
		Result.IsError = true;
		Result.ErrorMsg = e.toString();
	}

	public void SetStartTag() throws Exception
	{

	}

	public void StartTag() throws Exception
	{
		// An "ok" first attribute on rsp sets Result.Result to 1, the value isSucceed checks; any
		// other value sets 0.
		if (isName("rsp") && getAttributeCount() > 0)
		{
			String temp = getAttributeValue(0);
			if (temp != null && temp.equals("ok"))
			{
				Result.Result = 1;
			}
			else
			{
				Result.Result = 0;
			}
		}

		if (isName("error") && getAttributeCount() > 0)
		{
			// Expects the numeric code as the first attribute and the message as the second.
			Result.code = getAttributeValueInt(0);
			Result.Resultmsg = getAttributeValue(1);
		}
	}

	public int getP()
	{
		return 0;
	}

	public abstract int getSize();

}
