/*
 * Robolectric tests of MerchantWindow, the dialog that shows one merchant. The first test reaches
 * it through a keyword search on main's centre view and a tap on the first row of the
 * PhantoscopeListAct that the search starts. It then follows each control in turn: place, phone
 * with its confirm dialog, close, and the details button. The second test builds a StoreBean and a
 * window on main by hand. It checks how a missing fix, the phone list and the promotion flag
 * change what the window shows.
 */
package com.norralin.view.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.net.frame.view.PullRefreshListView;
import com.norralin.act.AccountCase;
import com.norralin.act.Host;
import com.norralin.act.MerchantAct;
import com.norralin.act.PhantoscopeListAct;
import com.norralin.act.PhantoscopePlace;
import com.norralin.act.R;
import com.norralin.bean.StoreBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The merchant popup that lists, the AR view and the map open for a merchant. */
@RunWith(RobolectricTestRunner.class)
public class MerchantWindowTest extends AccountCase {

	@Test
	public void popupShowsTheMerchantAndLeadsToPlaceCallAndDetails() {
		Host.fix();
		((EditText) main.centerView.findViewById(R.id.edit)).setText("火锅");
		main.centerView.findViewById(R.id.search_looking).performClick();
		Host.settle();
		// The search result opens in its own activity. Later starts are read off that activity's
		// shadow, not main's.
		PhantoscopeListAct list = started(main, PhantoscopeListAct.class);
		ListView rows = (ListView) Host.findView(list.getWindow().getDecorView(), v -> v instanceof PullRefreshListView);
		// A null view is enough here, because the tap is handled by position only.
		rows.performItemClick(null, 0, 0);
		MerchantWindow window = (MerchantWindow) ShadowDialog.getLatestDialog();
		// The decor view's texts come one per line in layout order: name, distance, the close
		// label, promotion, phone, address and the details button.
		assertEquals("老王火锅\n4米\n关闭\n优惠 : 正宗重庆火锅，双人套餐8折\n电话 : 0519-88880001\n地址 : 常州市天宁区延陵西路1号\n查看商家详情\n",
				Host.texts(window.getWindow().getDecorView()));
		ImageView image = (ImageView) window.findViewById(R.id.image);
		// The image is not set together with the text, so the test waits for a drawable instead of
		// checking at once.
		assertTrue(Host.waitFor(() -> image.getDrawable() != null));

		window.findViewById(R.id.place).performClick();
		Intent place = shadowOf(list).getNextStartedActivity();
		assertEquals(PhantoscopePlace.class.getName(), place.getComponent().getClassName());
		assertEquals(101, ((StoreBean) place.getSerializableExtra("bll")).getId());

		window.findViewById(R.id.phone).performClick();
		View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The phone button does not dial at once. It opens a confirm dialog whose text starts with
		// the number.
		assertTrue(Host.texts(ask).startsWith("拨打电话\n0519-88880001\n"));
		Host.withText(ask, "确定").performClick();
		Intent call = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Only 确定 leads to an ACTION_CALL with a tel: URI of the same number.
		assertEquals("tel:0519-88880001", call.getDataString());

		window.findViewById(R.id.close).performClick();
		assertFalse(window.isShowing());

		// Close dismissed the first window, so the row is tapped again to get a new one.
		rows.performItemClick(null, 0, 0);
		window = (MerchantWindow) ShadowDialog.getLatestDialog();
		window.button.performClick();
		Host.settle();
		// The details button dismisses the window and starts MerchantAct from the list activity.
		assertFalse(window.isShowing());
		MerchantAct details = started(list, MerchantAct.class);
		assertTrue(Host.texts(details.getWindow().getDecorView()).contains("老王火锅\n"));
	}

	@Test
	public void popupBranches() {
		StoreBean bean = new StoreBean();
		bean.setName("甲店");
		bean.setLongitude(119.97);
		bean.setDistance(120);
		// Split on ';' this gives "", "0519-1", "", "0519-2" and "0519-3". The empty entries are
		// dropped, the first two numbers fill 电话 and 电话2, and 0519-3 is not shown.
		bean.setPhone_number(";0519-1;;0519-2;0519-3");
		MerchantWindow window = new MerchantWindow(main);
		window.setData(bean);
		// Only a longitude and a raw distance of 120 are set, and no fix is taken, so the distance
		// line reads N.
		window.show();
		// Without a fix the distance is a placeholder; empty numbers are skipped and two at most
		// shown; a plain merchant has no details button.
		assertEquals("甲店\nN\n关闭\n电话 : 0519-1\n电话2: 0519-2\n", Host.texts(window.getWindow().getDecorView()));
		assertEquals(View.GONE, window.button.getVisibility());

		bean.setPromotion(true);
		window = new MerchantWindow(main);
		window.setData(bean);
		// show() is not called this time, so the button's visibility is decided in setData.
		assertEquals(View.VISIBLE, window.button.getVisibility());
	}
}
