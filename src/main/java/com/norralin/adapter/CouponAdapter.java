/*
 * Shows each coupon in a BllCoupon's Beans list as a coupon_item row with image, merchant name,
 * intro, price, distance from the device and time left until its end. Distance uses the location
 * held by MainApplication. The last three overrides give each position an image URL, a cache path
 * built from that URL and a 68 by 68 dp image size. addBll and clearBll change the same Beans list
 * and Page that the row methods read.
 */
package com.norralin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lbs.util.GeoUtils;
import com.net.frame.base.GyAdapter;
import com.net.frame.utils.Util;
import com.norralin.act.MainApplication;
import com.norralin.act.R;
import com.norralin.bll.BllCoupon;
import com.norralin.uri.UriConfig;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CouponAdapter extends GyAdapter<BllCoupon> {

	public CouponAdapter(Context context, BllCoupon bll, boolean isImgToFileCache, boolean isImgDeleteAfter,
			View.OnClickListener mOnClickListener) {
		super(context, bll, isImgToFileCache, isImgDeleteAfter);
	}

	@Override
	public int getCount() {
		return mBll.Beans.size();
	}

	@Override
	public Object getData() {
		return mBll.Beans;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view;
		if (convertView == null) {
			view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.coupon_item, null);
		} else
			view = (LinearLayout) convertView;
		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView distance = (TextView) view.findViewById(R.id.distance);
		TextView details = (TextView) view.findViewById(R.id.details);
		TextView price02 = (TextView) view.findViewById(R.id.price02);
		// With no bitmap, the placeholder background stops a recycled row from keeping another
		// coupon's image.
		Bitmap bit = getBitmap(position);
		if (bit == null)
			img.setBackgroundResource(R.drawable.transblock);
		else
			img.setBackgroundDrawable(new BitmapDrawable(bit));

		// Without a device location, or with a longitude of 0 treated as no position, the distance
		// shows N.
		if (MainApplication.getInstance().location != null && mBll.Beans.get(position).getLongitude() != 0) {
			double dis = GeoUtils.DistanceOfTwoPoints(mBll.Beans.get(position).getLongitude(), mBll.Beans.get(position)
					.getLatitude(), MainApplication.getInstance().location.Longitude,
					MainApplication.getInstance().location.Latitude, GeoUtils.GaussSphere.Beijing54);
			DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
			df.setMaximumFractionDigits(2);
			// Dividing by 1000 before the km suffix treats the distance as metres: 1234.5 becomes
			// 1.23 in the default locale's number format.
			distance.setText(df.format(dis / 1000) + "km");
		}else{
			distance.setText("N");
		}

		name.setText(mBll.Beans.get(position).getMerchant_name() + "");
		details.setText(mBll.Beans.get(position).getIntro() + "");
		price02.setText(mBll.Beans.get(position).getPrice() + "");
		if (mBll.Beans.get(position).getEnd() > 0) {
			long end_time = mBll.Beans.get(position).getEnd();
			// End is in seconds, so it is scaled to milliseconds before it is compared with the
			// clock.
			if (System.currentTimeMillis() - end_time * 1000L > 0) {
				time.setText("已经过期");
			} else {
				// Remaining time is truncated to whole minutes: an end 630 seconds away gives 10.
				time.setText(Util.minToString((end_time * 1000L - System.currentTimeMillis()) / (1000L * 60)));

			}
		} else {
			// An end of 0 or less means no end time and shows N.
			time.setText("N");
		}
		return view;
	}

	@Override
	public void addBll(BllCoupon bll) {
		mBll.Beans.addAll(bll.Beans);
		mBll.Page = bll.Page;
	}

	@Override
	public void clearBll() {
		mBll.Beans.clear();
		mBll.Page.reset();

	}

	@Override
	public String getItemImgUrl(int position) {
		// Out-of-range positions and null or empty URLs yield null, meaning there is no image for
		// that row.
		if (position < getCount() && mBll.Beans.get(position).getUrl() != null
				&& mBll.Beans.get(position).getUrl().length() != 0)
			return mBll.Beans.get(position).getUrl();

		return null;
	}

	@Override
	public String getItemImgLocalPath(int position) {
		// The same URL always maps to the same file, named by its hash code under the image save
		// path.
		return getItemImgUrl(position) == null ? null : UriConfig.getImageSavePath()
				+ getItemImgUrl(position).hashCode();
	}

	@Override
	public int[] getImageScaleDrawing() {
		return new int[] { Util.dipTopx(mContext, 68), Util.dipTopx(mContext, 68) };
	}

}
