/*
 * Checks the centre page of MainActivity: the hot keyword panel and the merchant search. start
 * builds a fresh MainActivity and lets its posted work run, edit finds the search box, and opened
 * returns the screen a tap started, or null. One test shows keywords being fetched only when the
 * stored list is old. The others open the merchant list from a category tile or a typed search,
 * check the distances and bearings worked out from the location fix, and check that no list opens
 * without a fix or without results.
 */
package com.norralin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.norralin.act.AccountCase;
import com.norralin.act.Host;
import com.norralin.act.MainActivity;
import com.norralin.act.MainApplication;
import com.norralin.act.PhantoscopeListAct;
import com.norralin.act.R;
import com.norralin.bean.StoreBean;
import com.norralin.uri.UriConfig;
import com.norralin.util.PersistenceDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The centre page: hot keywords and the merchant search, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CenterViewTest extends AccountCase {

	private MainActivity start() {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.settle();
		return act;
	}

	private EditText edit(MainActivity act) {
		return (EditText) act.centerView.findViewById(R.id.edit);
	}

	private Intent opened(MainActivity act) {
		Host.settle();
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void hotKeywordsAreFetchedWhenMissingOrOldAndATapFillsTheSearchBox() {
		// Before anything is stored, 16 keywords are expected.
		assertEquals(16, PersistenceDataUtil.getKeywords(null).size());
		PersistenceDataUtil.setKeywords(new ArrayList<String>(Arrays.asList("旧词", "夜宵"))); // fresh: not fetched again
		MainActivity act = start();
		assertEquals(Arrays.asList("旧词", "夜宵"), PersistenceDataUtil.getKeywords(null));
		// the keyboard opens: the page shrinks and the keyword panel shows the stored keywords
		act.centerView.layout(0, 0, act.centerView.getWidth(), act.centerView.getHeight() - 200);
		View panel = Host.findView(act.centerView, v -> v instanceof CenterView_Keyword);
		assertEquals(View.VISIBLE, panel.getVisibility());
		Host.withText(panel, "夜宵").performClick();
		assertEquals("夜宵", edit(act).getText().toString());

		// Dating the keywords file four days back makes the next start fetch them again, and the
		// first keyword becomes 火锅.
		new File(UriConfig.getPackPath() + "/keywords").setLastModified(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
		start();
		assertEquals("火锅", PersistenceDataUtil.getKeywords(null).get(0));
	}

	@Test
	public void categoryIconAndTypedSearchOpenTheListWithDistancesAndBearings() {
		// Distances and bearings need the location fix before searching.
		Host.fix();
		GridView grid = (GridView) Host.findView(main.centerView, v -> v instanceof CenterView_Classify);
		// Each tile shows its category's name, and a recycled tile takes the name of its new place.
		assertEquals("餐厅", Host.texts(grid.getChildAt(1)).trim());
		// Handing tile 2 to getView for position 4 shows 生活, so a recycled tile takes the name of
		// its new place.
		assertEquals("生活", Host.texts(grid.getAdapter().getView(4, grid.getChildAt(2), grid)).trim());
		// Tapping the restaurant tile opens the list with category 1 and no keyword.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent next = opened(main);
		assertEquals(PhantoscopeListAct.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("category", -1));
		assertNull(next.getStringExtra("keyword"));
		StoreBean near = null;
		for (StoreBean bean : MainApplication.getInstance().Beans) {
			if (bean.getName().equals("川味馆")) {
				near = bean;
			}
		}
		// 川味馆 is about 120 m away, within 10 m.
		assertEquals(120, near.getDistance(), 10);
		assertEquals(42, near.getAngle(), 5); // north-east of the fix

		View search = main.centerView.findViewById(R.id.search_looking);
		assertEquals(View.GONE, search.getVisibility());
		// The search button appears once the box holds text.
		edit(main).setText("火锅");
		assertEquals(View.VISIBLE, search.getVisibility());
		search.performClick();
		next = opened(main);
		// A typed search opens the list with category 0 and the keyword, and 老王火锅 comes first.
		assertEquals(0, next.getIntExtra("category", -1));
		assertEquals("火锅", next.getStringExtra("keyword"));
		assertEquals("老王火锅", MainApplication.getInstance().Beans.get(0).getName());
		// The delete button empties the box and hides the search button again.
		main.centerView.findViewById(R.id.search_del).performClick();
		assertEquals("", edit(main).getText().toString());
		assertEquals(View.GONE, search.getVisibility());
	}

	@Test
	public void searchWithoutAFixOrWithoutResultsOpensNothing() {
		GridView grid = (GridView) Host.findView(main.centerView, v -> v instanceof CenterView_Classify);
		// Without a fix, a tile opens nothing and shows 正在定位....
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertNull(opened(main));
		assertEquals("正在定位...", ShadowToast.getTextOfLatestToast());
		Host.fix();
		// With a fix but a keyword matching nothing, no list opens and a no-data toast is shown.
		edit(main).setText("没有这种商家");
		main.centerView.findViewById(R.id.search_looking).performClick();
		assertNull(opened(main));
		assertEquals("抱歉!没有取到数据...", ShadowToast.getTextOfLatestToast());
	}
}
