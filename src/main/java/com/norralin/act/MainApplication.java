/*
 * Holds app-wide state in one Application object reached through a static accessor: message lists,
 * current city, user, location and a distance value. At startup it restores saved messages and the
 * saved city, and falls back to a fixed default city when none is stored.
 */
package com.norralin.act;

import android.app.Application;

import com.android.lbs.util.MLocation;
import com.net.frame.utils.ObjectIO;
import com.norralin.bean.CityBean;
import com.norralin.bean.MessageBean;
import com.norralin.bean.StoreBean;
import com.norralin.bean.UserBean;
import com.norralin.uri.UriConfig;
import com.norralin.util.PersistenceDataUtil;

import java.util.ArrayList;

public class MainApplication extends Application
{
	public static final String TAG = "street";

	public MLocation location;

	public int distance = 3000;

	public ArrayList<ArrayList<MessageBean>> message;

	public CityBean city;
	
	public UserBean userBean = new UserBean(); 

	private static MainApplication instance;

	public static MainApplication getInstance()
	{
		return instance;
	}

	public MainApplication()
	{
		super();
		message  = new ArrayList<ArrayList<MessageBean>>();
		
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// getInstance returns null until this assignment runs.
		instance = this;

		Init();
	}
	
	public void Init()
	{
		// If nothing is stored, message keeps the empty list created in the constructor.
		Object mes  =  ObjectIO.readObject(UriConfig.getMessagePath());
		if (mes != null) {
			message = (ArrayList<ArrayList<MessageBean>>)mes;
		}
		
		city = PersistenceDataUtil.getCityBean(this);
		if (city  == null)
		{
			city = new CityBean();
			city.setId("519");
			city.setName("常州");
		}
	}
	
	public void setLocation(MLocation location)
	{
		this.location = location;
	}
		

	public ArrayList<StoreBean> Beans;

		
	
}
