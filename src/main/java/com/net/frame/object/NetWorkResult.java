package com.net.frame.object;

import android.content.Context;

import com.net.frame.utils.CMessage;

import java.io.Serializable;

/**
 * Holds the outcome of one call: transport status from Http, the parsed rsp and error values, and
 * display flags. IsSuccess turns it into a user message, checking connectivity and errors first.
 * isSucceed reads only the parsed Result flag.
 */
public class NetWorkResult implements Serializable
{
	public static final int SUCCEED_CODE=100000;
	
	private static final long serialVersionUID = 787202799008448597L;

	public int code;

	public int Result = 0;

	public String Resultmsg = "";

	public boolean IsError = false;

	public String ErrorMsg = "";

	public int IsShowMsg = 0;

	public int IsGotoLogin = 0;

	public boolean IsHaveNet = true;

	public String NetType = "";//cmwap cmnet wifi 000000000

	public String APNType = "";//noNet

	public String IP="";//本机IP
	
	/**
	 * 判断网络解析是否正常
	 * 
	 * @param context
	 * @param Result
	 *            NetWorkResult
	 */
	public static boolean IsSuccess(Context context, NetWorkResult Result)
	{
		// Cases are checked in order (null, no network, error), and each shows a message and
		// returns false; true comes only from the final branch.
		if (Result == null)
		{
			CMessage.ShowTask(context, "未获取到内容!");
		}
		// 未连接网络
		else if (!Result.IsHaveNet)
		{
			CMessage.ShowTask(context, "未连接网络!");
		}
		else if (Result.IsError)
		{
			// 有网络时接口访问有误,没有取到内容是在此处处理,例操作超时或是服务器未响应或已崩溃等

			String tempErrorStr = Result.ErrorMsg.toLowerCase();

			// 请求超时(the operation timed out)
			if (tempErrorStr.indexOf("the operation timed out") > -1)
			{
				CMessage.ShowTask(context, "抱歉, 操作超时!");
			}
			// 在连接通道中的终点未连接(Transport endpoint is not connected):cmwap网络链接失败
			else if (tempErrorStr.indexOf("transport endpoint is not connected") > -1)
			{
				CMessage.ShowTask(context, "cmwap网络链接失败!");
			}
			else if (tempErrorStr.indexOf("timeout") > -1 || tempErrorStr.indexOf("timed out") > -1)
			{
				// Reached only when neither earlier phrase matched, so
				// "java.net.SocketTimeoutException: timeout" lands here.
				CMessage.ShowTask(context, "您当前网络太慢,访问超时!");
			}
			else
			{
				// An error whose non-empty text matches no phrase shows nothing and still returns
				// false.
				if (Result.ErrorMsg.length() <= 0)
				{
					CMessage.ShowTask(context, "没有取到数据");
				}

			}
		}
		// 提示内容
		else
		{
			// Resultmsg is shown only when IsShowMsg is 1.
			if (Result.IsShowMsg == 1)
			{
				CMessage.ShowTask(context, Result.Resultmsg);
			}
			
			return true;
		}

		return false;
	}

	/**
	 * 是否调用成功
	 */
	public boolean isSucceed()
	{
		return Result == 1;
	}
}
