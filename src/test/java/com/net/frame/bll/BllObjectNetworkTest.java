/*
 * A Robolectric test of how BllSetUser.post reports two failures: a refused connection and a
 * device with no network. Each case checks the fields of Result and then which toast, if any,
 * appears after the main looper runs.
 */
package com.net.frame.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.net.frame.object.NetWorkResult;
import com.norralin.bll.BllSetUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * A request that cannot reach the server ends in Result, and NetWorkResult tells the user what it can.
 */
@RunWith(RobolectricTestRunner.class)
public class BllObjectNetworkTest {
	@Test
	public void failuresReachTheResult() throws Exception {
		Application ct = RuntimeEnvironment.getApplication();
		// Binding port 0 takes a free port; closing it right away leaves an address where nothing
		// listens, so the connection is refused.
		ServerSocket socket = new ServerSocket(0);
		String closed = "http://127.0.0.1:" + socket.getLocalPort() + "/streetar/";
		socket.close();

		// Refused connection: recorded as the exception's text; IsSuccess is false and says nothing.
		BllSetUser refused = new BllSetUser();
		refused.post(ct, closed, "act=PostInstall&type=1", null);
		assertTrue(refused.Result.IsError);
		assertTrue(refused.Result.ErrorMsg, refused.Result.ErrorMsg.contains("ConnectException"));
		// Result stays 0 when no reply arrives.
		assertEquals(0, refused.Result.Result);
		// Runs the work posted to the main thread, so any toast would already exist when checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());

		// No network at all: nothing is sent and the user is told so.
		ConnectivityManager cm = (ConnectivityManager) ct.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to the request code.
		shadowOf(cm).setActiveNetworkInfo(null);
		BllSetUser offline = new BllSetUser();
		offline.post(ct, closed, "act=PostInstall&type=1", null);
		// The missing network is recorded in IsHaveNet, which lets this case be told apart from
		// the refused one.
		assertFalse(offline.Result.IsHaveNet);
		assertFalse(NetWorkResult.IsSuccess(ct, offline.Result));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未连接网络!", ShadowToast.getTextOfLatestToast());
	}
}
