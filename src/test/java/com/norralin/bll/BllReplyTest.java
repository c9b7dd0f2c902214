/*
 * Hands hand-written XML replies to Bll parsers through BllObject.get, for cases the test server
 * does not produce. read writes the XML declaration plus the given body as UTF-8 into a temporary
 * file and passes its path to get. It then returns the same Bll so the test can inspect what was
 * parsed.
 */
package com.norralin.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.net.frame.bll.BllObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Replies the backend stand-in never sends, read from a file through BllObject.get.
 */
@RunWith(RobolectricTestRunner.class)
public class BllReplyTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private <T extends BllObject> T read(T bll, String xml) throws Exception {
		File file = dir.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes("UTF-8"));
		out.close();
		// get receives a file path where a reply would come from; the TemporaryFolder rule deletes
		// the file after each test.
		bll.get(RuntimeEnvironment.getApplication(), file.getPath());
		return bll;
	}

	@Test
	public void aMissingAttributeReadsAsNullAndABrokenReplyAsAnError() throws Exception {
		// An ad without its link attribute still reads (out-of-range positions give null).
		BllBannerAds ads = read(new BllBannerAds(), "<rsp stat=\"ok\"><ads><ad id=\"1\" image=\"http://h/ad1.jpg\" link=\"101\"/><ad id=\"2\" image=\"http://h/ad2.jpg\"/></ads></rsp>");
		assertEquals("101", ads.beans.get(0).getLink());
		// The second ad has no link attribute, so its link reads as null rather than failing the
		// whole list.
		assertNull(ads.beans.get(1).getLink());

		// A reply that is not XML is recorded as an error, not thrown.
		BllSetUser broken = read(new BllSetUser(), "<rsp stat=\"ok\"><unclosed></rsp>");
		// An unclosed element makes the reply unreadable; the test expects IsError on the result,
		// not an exception.
		assertTrue(broken.Result.IsError);
	}
}
