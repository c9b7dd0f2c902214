/*
 * Shows one store's details from a StoreBean: picture, name, distance, offer text, up to two phone
 * numbers and an address. Optional lines are revealed only when the bean has data for them.
 * Tapping a number opens a confirming EnterWindow that dials on its first button, and tapping the
 * address opens PhantoscopePlace with the bean. setData must run after construction to fill the
 * views.
 */
package com.norralin.view.window;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.frame.utils.Util;
import com.norralin.act.MainApplication;
import com.norralin.act.PhantoscopePlace;
import com.norralin.act.R;
import com.norralin.bean.StoreBean;
import com.norralin.util.AsyncLoadImage;

import java.util.ArrayList;

public class MerchantWindow extends Dialog {

	/**
	 * Public; setData makes it visible only for promotion or VIP stores.
	 */
	public TextView button;
	private LinearLayout contenView;
	private Context context;

	public MerchantWindow(Context context) {
		super(context);
		this.context = context;
		Init();
	}

	private void Init() {
		setCanceledOnTouchOutside(true);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		getWindow().setWindowAnimations(R.style.PopupAnimation);
		// Shorter screen side, so the dialog keeps the same width in both orientations; the
		// content takes 0.85 of it.
		int width = (Util.getWidthPixels(context) < Util
				.getHeightPixels(context)) ? Util.getWidthPixels(context)
				: Util.getHeightPixels(context);
		contenView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.window_merchant, null);
		button = (TextView) contenView.findViewById(R.id.button);
		setContentView(contenView, new ViewGroup.LayoutParams(
				(int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setData(final StoreBean bean) {
		contenView.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MerchantWindow.this.dismiss();
					}
				});
		// Without an image address the image view is left as inflated.
		if (bean.getImg() != null && bean.getImg().length() > 0) {
			ImageView image = (ImageView) contenView.findViewById(R.id.image);
			AsyncLoadImage.getInstance(getContext()).loadImage(image, bean.getImg(), 102400);
		}
		TextView title = (TextView) contenView.findViewById(R.id.title);
		title.setText(bean.getName());
		TextView distance = (TextView) contenView.findViewById(R.id.distance);
		// A distance is shown only when the application has a location and the store has a nonzero
		// longitude; otherwise the placeholder text is used.
		if (MainApplication.getInstance().location != null
				&& bean.getLongitude() != 0) {
			distance.setText(Util.distanceToString(bean.getDistance()));
		} else {
			distance.setText(" N");
		}
		if (bean.getDetail() != null && bean.getDetail().length() > 0) {
			TextView merchant = (TextView) contenView
					.findViewById(R.id.merchant);
			merchant.setVisibility(View.VISIBLE);
			merchant
					.setText("\u4f18\u60e0 : " + bean.getDetail());
		}
		if (bean.getPhone_number() != null && bean.getPhone_number().length() > 0) {
			// Numbers are separated by ';'. Empty pieces are skipped without advancing index, so
			// "123;;456;789" fills phone with 123 and phone2 with 456, and 789 is not shown.
			String[] phoneNumbers = bean.getPhone_number().split(";");
			int index = 0;
			for (String phoneNumber : phoneNumbers) {
				if (phoneNumber == null || phoneNumber.length() <= 0) {
					continue;
				}
				if (index == 0) {
					setPhoneNumber(phoneNumber, "\u7535\u8bdd : " + phoneNumber, R.id.phone);
				}
				if (index == 1) {
					setPhoneNumber(phoneNumber, "\u7535\u8bdd2: " + phoneNumber, R.id.phone2);
				}
				index++;
			}
		}
		if (bean.getAddress() != null && bean.getAddress().length() > 0) {
			TextView place = (TextView) contenView.findViewById(R.id.place);
			place.setVisibility(View.VISIBLE);
			place
					.setText("\u5730\u5740 : " + bean.getAddress());
			place.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					// The whole bean goes to the place screen under the key "bll".
					Intent intent = new Intent(context, PhantoscopePlace.class);
					intent.putExtra("bll", bean);
					context.startActivity(intent);
				}
			});
		}
		if(bean.isPromotion()||bean.isVip()){
			button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reveals one phone line, and each tap on it builds a new confirmation dialog.
	 */
	private void setPhoneNumber(final String phoneNumber, String msg, int id) {
		TextView phone = (TextView) contenView.findViewById(id);
		phone.setVisibility(View.VISIBLE);
		phone.setText(msg);
		phone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final EnterWindow mWindow = new EnterWindow(context);
				// Style 1 is set before the title and buttons are added, so they are created with
				// dark text.
				mWindow.setStyle(1);
				// Reaches into the public sections to give the title band a different background
				// and padding.
				mWindow.mEnterView.mTop.setBackgroundResource(R.drawable.transblock);
				mWindow.mEnterView.mTop.setPadding(0, Util.dipTopx(context, 15), 0, 
						Util.dipTopx(context, 7));
				mWindow.addTitle("\u62e8\u6253\u7535\u8bdd");
				mWindow.addTextView(phoneNumber);
				mWindow.addEnterButton(new String[]{
						"\u786e\u5b9a",
						"\u53d6\u6d88"}, 
						R.drawable.menu_footer_bg, 
						new EnterWindow.EnterClickListener() {
								@Override
								public void onClick(ArrayList<String> editText, ArrayList<Boolean> isCheck, ArrayList<Integer> radioGroup, int tag) {
									// The dialog closes on either button; only tag 0, the first
									// label, places the call.
									mWindow.dismiss();
									if (tag == 0) {
										// ACTION_CALL dials the number directly rather than
										// opening the dialer.
										Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
										context.startActivity(intent);
									}
								}
							});
				mWindow.show();
			}
		});
	}
}
