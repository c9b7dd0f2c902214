package com.norralin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.android.lbs.util.MLocation;
import com.norralin.act.MainApplication;
import com.norralin.bean.CityBean;
import com.norralin.uri.UriConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * What PersistenceDataUtil saves is there on the next read, and the app picks it up at start.
 */
@RunWith(RobolectricTestRunner.class)
public class PersistenceDataUtilTest {
	@Test
	public void savedFilesAndSettingsAreReadBack() throws Exception {
		Context ct = RuntimeEnvironment.getApplication();
		MainApplication app = MainApplication.getInstance();

		PersistenceDataUtil.setKeywords(new ArrayList<String>(Arrays.asList("火锅", "电影")));
		assertEquals("[火锅, 电影]", PersistenceDataUtil.getKeywords(ct).toString());
		assertNotEquals(-1L, (long) PersistenceDataUtil.getKeywordsTime(ct));

		MLocation location = new MLocation();
		location.City = "常州市";
		location.Latitude = 31.81;
		app.setLocation(location);
		PersistenceDataUtil.setLocation(ct);
		assertEquals("常州市", PersistenceDataUtil.getLocation(ct).City);
		assertEquals(31.81, PersistenceDataUtil.getLocation(ct).Latitude, 0);

		// The chosen city is what the app starts with next time; a damaged file falls back to the default.
		CityBean city = new CityBean();
		city.setId("025");
		city.setName("南京");
		PersistenceDataUtil.setCityBean(city);
		app.Init();
		assertEquals("南京", app.city.getName());
		FileOutputStream out = new FileOutputStream(UriConfig.getPackPath() + "/cityBean");
		out.write("damaged".getBytes());
		out.close();
		app.Init();
		assertEquals("519", app.city.getId());

		PersistenceDataUtil.setUserName(ct, "ming@example.com");
		PersistenceDataUtil.setPassword(ct, "secret1");
		PersistenceDataUtil.addCollectMerchant(ct, new int[] { 101, 105 });
		PersistenceDataUtil.addCollectMerchant(ct, new int[] { 105, 201 });
		PersistenceDataUtil.removeCollectMerchant(ct, 105);
		assertEquals("secret1", PersistenceDataUtil.getPassword(ct));
		assertEquals(",101,201,", PersistenceDataUtil.getCollectMerchant(ct));
	}
}
