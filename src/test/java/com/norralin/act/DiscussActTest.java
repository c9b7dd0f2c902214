package com.norralin.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.net.frame.view.ListViewWithLoadMore;
import com.norralin.bll.BllSetUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

/** A merchant's comments (DiscussAct) and posting one (IssueDiscussAct). */
@RunWith(RobolectricTestRunner.class)
public class DiscussActTest {
	private BackendServer server;

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void commentingNeedsALoginAndThePostedCommentShows() throws Exception {
		server = Host.startServer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.settle();
		Host.fix();
		main.findViewById(R.id.ads_layout).performClick();
		Host.settle();
		ActivityController<MerchantAct> details = Robolectric.buildActivity(MerchantAct.class,
				shadowOf(main).getNextStartedActivity()).setup();
		MerchantAct act = details.get();
		Host.settle();
		act.findViewById(R.id.comment_layout).performClick();
		DiscussAct comments = MerchantActTest.next(act, DiscussAct.class);
		comments.findViewById(R.id.button_right).performClick();
		assertEquals("需要先登录", ShadowToast.getTextOfLatestToast());

		MerchantActTest.signIn(main);
		comments.findViewById(R.id.button_right).performClick();
		assertTrue(comments.isFinishing());
		IssueDiscussAct issue = MerchantActTest.next(comments, IssueDiscussAct.class);
		issue.findViewById(R.id.button_right).performClick();
		assertEquals("没有内容", ShadowToast.getTextOfLatestToast());
		EditText edit = (EditText) issue.findViewById(R.id.edit01);
		TextView left = (TextView) issue.findViewById(R.id.text_index);
		edit.setText(new String(new char[141]).replace('\0', '好'));
		assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		assertEquals(140, edit.length());
		assertEquals("0X", left.getText().toString());
		edit.setText("好吃不贵");
		assertEquals("136X", left.getText().toString());
		issue.findViewById(R.id.button_right).performClick();
		Host.settle();
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(issue.isFinishing());

		// Back on the details the preview counts it, and the comments show it.
		details.pause().resume();
		Host.settle();
		assertEquals("1", ((TextView) act.findViewById(R.id.comment)).getText().toString());
		act.findViewById(R.id.comment_layout).performClick();
		comments = MerchantActTest.next(act, DiscussAct.class);
		assertTrue(Host.texts(comments.getWindow().getDecorView()).contains("好吃不贵\n"));
	}

	@Test
	public void commentsNeedTheirExtrasAndComeThirtyAtATime() throws Exception {
		server = Host.startServer();
		DiscussAct bare = Robolectric.buildActivity(DiscussAct.class).setup().get();
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
		assertTrue(bare.isFinishing());

		for (int i = 0; i < 31; i++)
			new BllSetUser().GetData(bare, null, "act=AddMerchantComment&merchant_id=102&text=c" + i + "&user_id=1");
		DiscussAct comments = Robolectric.buildActivity(DiscussAct.class,
				new Intent(bare, DiscussAct.class).putExtra("id", 102).putExtra("type", 0)).setup().get();
		Host.settle();
		ListViewWithLoadMore list = (ListViewWithLoadMore) Host.findView(comments.getWindow().getDecorView(), v -> v instanceof ListViewWithLoadMore);
		assertEquals(30, list.getGyAdapter().getCount());
	}
}
