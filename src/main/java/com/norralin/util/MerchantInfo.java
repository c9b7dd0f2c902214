/*
 * Fetches merchant data from the server in an AsyncTask while a WaittingDialog is shown, then adds
 * distance and angle from the device location held in MainApplication to each StoreBean.
 * getMerchantsByGroup hands the enriched list to a LoadDataInterface callback.
 * showMerchant(Activity, StoreBean) shows a MerchantWindow; its button dismisses the window and
 * calls showMerchant(Activity, String), which fetches the details and opens MerchantAct. The
 * dialog and result handling run on the UI thread, and the request and geometry run in
 * doInBackground.
 */
package com.norralin.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.android.lbs.util.GeoUtils;
import com.android.lbs.util.MLocation;
import com.net.frame.utils.CMessage;
import com.net.frame.view.WaittingDialog;
import com.norralin.act.MainApplication;
import com.norralin.act.MerchantAct;
import com.norralin.act.R;
import com.norralin.bean.StoreBean;
import com.norralin.bll.BllMerchant;
import com.norralin.view.window.MerchantWindow;

public class MerchantInfo {

	/**
	 * 获得商圈或分类下的商家列表，并计算距离和方位
	 * @param id 商家所在的商圈或分类
	 */
	public static void getMerchantsByGroup(final Activity mSelfAct,final int id,final LoadDataInterface listener) {
		// The dialog's showing state later decides whether results are delivered at all.
		final WaittingDialog waittingDialog = new WaittingDialog(mSelfAct);
		new AsyncTask<Object, Object, BllMerchant>() {

			protected void onPreExecute() {
				super.onPreExecute();
				waittingDialog.show();
			}

			@Override
			protected BllMerchant doInBackground(Object... values) {
				StringBuffer params = new StringBuffer();
				// Category is fixed at 0; for id 7 the query is
				// "act=GetMerchantsByGroup&category=0&group_id=7".
				params.append("act=GetMerchantsByGroup"); 
				params.append("&category=0");
				params.append("&group_id="+id);
				
				BllMerchant result = new BllMerchant();
				// The fresh instance only serves to call GetData, and the returned object replaces
				// it.
				result = result.GetData(mSelfAct, null, params.toString());
				if(result.Beans.size()>0){
					// Location is read once per run; with no fix yet, the beans keep their default
					// distance and angle and are still returned.
					MLocation	location = MainApplication.getInstance().location;
					if(location!=null){
						for(int i = 0;i<result.Beans.size();i++){
							StoreBean bll = result.Beans.get(i);
							double dis = GeoUtils.DistanceOfTwoPoints(bll.getLongitude(), bll.getLatitude(), location.Longitude, location.Latitude, GeoUtils.GaussSphere.Beijing54);
							// Point A is the device and point B the merchant, so the angle is
							// taken from the user toward the merchant.
							com.android.lbs.util.JWD pointA = new com.android.lbs.util.JWD(location.Longitude, location.Latitude);//(x1,y1)
							com.android.lbs.util.JWD pointB = new com.android.lbs.util.JWD(bll.getLongitude(), bll.getLatitude());//(x2,y2);
							double angle = com.android.lbs.util.JWD.angle(pointA, pointB);
							bll.setAngle(angle);
							// The int cast truncates, so 1234.9 is stored as 1234.
							bll.setDistance((int)dis);
						}
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(BllMerchant result) {
				super.onPostExecute(result);
				// Any exception during delivery, including one thrown by listener.success, is
				// swallowed.
				try {
					// Results are used only while the dialog is still showing; if it was dismissed
					// earlier, the list is dropped and no callback runs.
					if(waittingDialog.isShowing()){
						waittingDialog.dismiss();
						// An empty list shows a message and never reaches the listener.
						if(result.Beans.size()==0){
							CMessage.ShowTask(mSelfAct, "抱歉!没有取到数据...");
						}else {
							if(listener!=null)listener.success(result.Beans);
						}
					}
				} catch (Exception e) {
				}
			}

		}.execute("");
	}
	
	public static void showMerchant(final Activity mSelfAct,final StoreBean bean){
		// A failure while building or showing the window is swallowed, so nothing appears.
		try {
			final MerchantWindow mWindow = new MerchantWindow(mSelfAct);
			mWindow.setData(bean);
			mWindow.show();
			mWindow.button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mWindow.dismiss();
					// The detail request uses the bean's numeric id converted to a string.
					showMerchant(mSelfAct, bean.getId()+"");
				}
			});
		} catch (Exception e) {
		}
	}
/**
 * 获取商户信息
 * @param id 商家ID
 */
	public static void showMerchant(final Activity mSelfAct,final String id) {
		final WaittingDialog waittingDialog = new WaittingDialog(mSelfAct);
		new AsyncTask<Object, Object, BllMerchant>() {

			protected void onPreExecute() {
				super.onPreExecute();
				waittingDialog.show();
			}

			@Override
			protected BllMerchant doInBackground(Object... values) {
				StringBuffer params = new StringBuffer();
				params.append("act=GetMerchantDetails"); 
				params.append("&merchant_id="+id);
				BllMerchant bll = new BllMerchant();
				return bll.GetData(mSelfAct, null, params.toString());
				
			}

			@Override
			protected void onPostExecute(BllMerchant result) {
				super.onPostExecute(result);
				if(waittingDialog.isShowing()){
					waittingDialog.dismiss();
					// Exactly one bean is expected; both zero and several show the error message.
					if(result.Beans.size()!=1){
						CMessage.Show(mSelfAct, "好像没请求到数据");
					}else{
						StoreBean bll = result.Beans.get(0);
						// The same distance and angle step as in the group list; with no location,
						// the bean opens without them.
						if(MainApplication.getInstance().location!=null){
							double dis = GeoUtils.DistanceOfTwoPoints(bll.getLongitude(), bll.getLatitude(), MainApplication.getInstance().location.Longitude,
									MainApplication.getInstance().location.Latitude, GeoUtils.GaussSphere.Beijing54);
							com.android.lbs.util.JWD pointA = new com.android.lbs.util.JWD(MainApplication.getInstance().location.Longitude,
									MainApplication.getInstance().location.Latitude);//(x1,y1)
							com.android.lbs.util.JWD pointB = new com.android.lbs.util.JWD(bll.getLongitude(), bll.getLatitude());//(x2,y2);
							double angle = com.android.lbs.util.JWD.angle(pointA, pointB);
							bll.setAngle(angle);
							bll.setDistance((int) dis);
						}
						Intent intent = new Intent(mSelfAct, MerchantAct.class);
						// putExtra requires StoreBean to be Serializable or Parcelable for this
						// overload to compile.
						intent.putExtra("bll", bll);
						mSelfAct.startActivity(intent);
						// overridePendingTransition must come right after startActivity to apply
						// the slide animation.
						mSelfAct.overridePendingTransition(R.anim.slide_left,R.anim.slide_left_out);
					}
				}
			}

		}.execute("");	
	}
}
