/*
 * Checks a merchant's comment list and the form for posting a comment, against the local backend.
 * Commenting needs a sign-in, the form caps the length and counts down what is left, and the list
 * loads thirty comments at a time, by scrolling or by a footer tap. Screens are reached by taps,
 * and the inherited started helper turns each started intent into the next activity. Host.settle
 * follows each step that sends a request.
 */
package com.norralin.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.net.frame.view.ListViewWithLoadMore;
import com.norralin.bll.BllComment;
import com.norralin.bll.BllSetUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A merchant's comments (DiscussAct) and posting one (IssueDiscussAct). */
@RunWith(RobolectricTestRunner.class)
public class DiscussActTest extends AccountCase {

	@Test
	public void commentingNeedsALoginAndThePostedCommentShows() {
		// The banner opens merchant details, as MerchantActTest's banner helper does.
		main.findViewById(R.id.ads_layout).performClick();
		Host.settle();
		// The controller is kept so the details can later be paused and resumed, which reloads
		// them.
		ActivityController<MerchantAct> details = Robolectric.buildActivity(MerchantAct.class,
				shadowOf(main).getNextStartedActivity()).setup();
		MerchantAct act = details.get();
		Host.settle();
		act.findViewById(R.id.comment_layout).performClick();
		DiscussAct comments = started(act, DiscussAct.class);
		// Nobody is signed in yet, so the title button only toasts the need to sign in.
		comments.findViewById(R.id.button_right).performClick();
		assertEquals("需要先登录", ShadowToast.getTextOfLatestToast());

		login("shop@example.com", "123456");
		comments.findViewById(R.id.button_right).performClick();
		// Once signed in, the list finishes itself and starts IssueDiscussAct.
		assertTrue(comments.isFinishing());
		IssueDiscussAct issue = started(comments, IssueDiscussAct.class);
		// With no text, the title's right button answers with the no-content message instead of
		// posting.
		assertEquals("没有内容", titleRight(issue));
		EditText edit = (EditText) issue.findViewById(R.id.edit01);
		// Types 141 copies of one character. The field keeps 140, toasts the over-limit warning,
		// and the counter shows 0 left.
		edit.setText(new String(new char[141]).replace('\0', '好'));
		assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		assertEquals(140, edit.length());
		assertEquals("0X", text(issue, R.id.text_index));
		edit.setText("好吃不贵&实惠");
		// The counter shows 140 minus the length: the 7 characters typed leave 133.
		assertEquals("133X", text(issue, R.id.text_index));
		assertEquals("发布成功", titleRight(issue));
		assertTrue(issue.isFinishing());

		// Back on the details the preview counts it, and the comments show it.
		details.pause().resume();
		Host.settle();
		assertEquals("1", text(act, R.id.comment));
		act.findViewById(R.id.comment_layout).performClick();
		comments = started(act, DiscussAct.class);
		assertTrue(Host.texts(comments.getWindow().getDecorView()).contains("好吃不贵&实惠\n"));
	}

	@Test
	public void commentsNeedTheirExtrasAndComeThirtyAtATime() {
		// Without the id and type extras the list refuses to load, toasts a parameter error and
		// finishes.
		DiscussAct bare = Robolectric.buildActivity(DiscussAct.class).setup().get();
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
		assertTrue(bare.isFinishing());

		// 31 comments are added to merchant 102 directly, one more than a page holds.
		for (int i = 0; i < 31; i++)
			new BllSetUser().GetData(main, null, "act=AddMerchantComment&merchant_id=102&text=c" + i + "&user_id=1");
		DiscussAct comments = Robolectric.buildActivity(DiscussAct.class,
				new Intent(main, DiscussAct.class).putExtra("id", 102).putExtra("type", 0)).setup().get();
		Host.settle();
		ListViewWithLoadMore list = (ListViewWithLoadMore) Host.findView(comments.getWindow().getDecorView(), v -> v instanceof ListViewWithLoadMore);
		assertEquals(30, list.getGyAdapter().getCount());
		// At the end of the list the next page starts below the last comment shown.
		scrollToEnd(list.mListView);
		assertEquals(31, list.getGyAdapter().getCount());
		// c0, the first comment added, is the 31st entry at index 30, so the second page continues
		// where the first stopped.
		assertEquals("c0", ((BllComment) list.getGyAdapter().mBll).Beans.get(30).getText());

		// A tap on the footer asks for the same next page.
		comments = Robolectric.buildActivity(DiscussAct.class, comments.getIntent()).setup().get();
		Host.settle();
		list = (ListViewWithLoadMore) Host.findView(comments.getWindow().getDecorView(), v -> v instanceof ListViewWithLoadMore);
		list.mFooterView.performClick();
		Host.settle();
		assertEquals(31, list.getGyAdapter().getCount());
	}
}
