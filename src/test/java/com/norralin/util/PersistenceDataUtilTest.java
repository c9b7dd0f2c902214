/*
 * Saves settings through PersistenceDataUtil and reads them back. The chosen city is written and
 * reloaded through MainApplication.Init; the file is then overwritten with bytes that are not a
 * saved city, and Init must fall back to city 519. Favourite merchant ids are added and removed
 * for one user and read back as a comma-wrapped set.
 */
package com.norralin.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.norralin.act.MainApplication;
import com.norralin.bean.CityBean;
import com.norralin.uri.UriConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * What PersistenceDataUtil saves is there on the next read (the screens' tests read back the rest),
 * and a damaged file falls back to the default.
 */
@RunWith(RobolectricTestRunner.class)
public class PersistenceDataUtilTest {
	@Test
	public void savedFilesAndSettingsAreReadBack() throws Exception {
		Context ct = RuntimeEnvironment.getApplication();
		MainApplication app = MainApplication.getInstance();

		// The chosen city is what the app starts with next time; a damaged file falls back to the default.
		CityBean city = new CityBean();
		city.setId("025");
		city.setName("南京");
		PersistenceDataUtil.setCityBean(city);
		// Init reads the saved city back into app.city.
		app.Init();
		assertEquals("南京", app.city.getName());
		// Overwrites the saved city file with bytes it cannot read as a city.
		FileOutputStream out = new FileOutputStream(UriConfig.getPackPath() + "/cityBean");
		out.write("damaged".getBytes());
		out.close();
		app.Init();
		assertEquals("519", app.city.getId());

		// A merchant id is kept once per user.
		PersistenceDataUtil.setUserName(ct, "ming@example.com");
		PersistenceDataUtil.addCollectMerchant(ct, new int[] { 101, 105 });
		PersistenceDataUtil.addCollectMerchant(ct, new int[] { 105, 201 });
		PersistenceDataUtil.removeCollectMerchant(ct, 105);
		// 105 was added twice but kept once, and removing it leaves ",101,201,".
		assertEquals(",101,201,", PersistenceDataUtil.getCollectMerchant(ct));
	}
}
