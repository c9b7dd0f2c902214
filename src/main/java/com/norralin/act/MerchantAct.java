/*
 * Shows one store's details, passed in as a serialized StoreBean under the "bll" extra: star
 * rating, address, distance, image gallery and grid, coupons, description, favorite and visit
 * counts, and comment count. Click handlers open comments, the place view, image browsing,
 * sharing, coupon pages and a confirm-then-call dialog. A favorite button posts to the server on a
 * background task. While the screen is resumed, it listens to the orientation sensor and rotates a
 * header image by the store's angle relative to the device heading. onCreate must obtain the store
 * before InitView and InitData run, because their handlers read it.
 */
package com.norralin.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.browserImage.ImageBrowserActivity;
import com.net.frame.utils.CMessage;
import com.net.frame.utils.FileUtil;
import com.net.frame.utils.Http;
import com.net.frame.utils.Util;
import com.net.frame.view.RotateImageView;
import com.net.frame.view.WaittingDialog;
import com.norralin.bean.StoreBean;
import com.norralin.bll.BllComment;
import com.norralin.bll.BllSetUser;
import com.norralin.uri.UriConfig;
import com.norralin.util.AsyncLoadImage;
import com.norralin.util.PersistenceDataUtil;
import com.norralin.view.DiscussView;
import com.norralin.view.ImageGallery;
import com.norralin.view.ImageGrid;
import com.norralin.view.window.EnterWindow;
import com.norralin.view.window.ListWindow;
import com.weibo.act.ShareActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class MerchantAct extends BaseActivity implements SensorEventListener
{

	private RotateImageView header_image02;

	/**
	 * Last azimuth from the orientation sensor. It starts at 361, outside the 0 to 360 range, and
	 * the first orientation event overwrites it.
	 */
	float degree = 361.0F;
	private SensorManager mSensorManager;
	/**
	 * Store shown on this screen, taken from the launching intent. The data views and most click
	 * handlers read from it.
	 */
	StoreBean bllStore;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant);

		Intent intent = getIntent();
		// Without an intent or a "bll" extra, onCreate returns after setting only the layout, so
		// no views are filled and no handlers are set.
		if (intent != null)
		{
			Serializable obj = intent.getSerializableExtra("bll");
			if (obj != null)
			{
				bllStore = (StoreBean) obj;
			}
			else
			{
				return;
			}
		}
		else
		{
			return;
		}

		// Used by StartPreview in onResume and by the unregister calls in onPause and onStop.
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		InitView();
		InitData();
	}

	private void InitView()
	{
		header_image02 = (RotateImageView) findViewById(R.id.header_image02);

		findViewById(R.id.header_image01).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		findViewById(R.id.comment_layout).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Opens the discussion screen for this store's id with type 0.
				Intent intent = new Intent(mSelfAct, DiscussAct.class);
				intent.putExtra("id", bllStore.getId());
				intent.putExtra("type", 0);
				mSelfAct.startActivity(intent);
				mSelfAct.overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);
			}
		});

		findViewById(R.id.place_layout).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mSelfAct, PhantoscopePlace.class);
				intent.putExtra("bll", bllStore);
				mSelfAct.startActivity(intent);
				mSelfAct.overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);
			}
		});

	}

	private void InitData()
	{
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Entry order matters because the item click handler below picks the share type by
				// list position.
				ArrayList<String> list = new ArrayList<String>();
				list.add("腾讯微博");
				list.add("新浪微博");

				final ListWindow listWindow = new ListWindow(mSelfAct);
				listWindow.addTitle("分享到...");
				listWindow.setDataList(list);
				listWindow.setItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3)
					{
						listWindow.dismiss();
						// Each of positions 0 and 1 starts the share screen with its own type
						// string. Any other position only closes the window.
						if (arg2 == 0)
						{
							Intent intent = new Intent(mSelfAct, ShareActivity.class);
							intent.putExtra("type", "qq|share");
							mSelfAct.startActivity(intent);
							mSelfAct.overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);
						}
						if (arg2 == 1)
						{

							Intent intent = new Intent(mSelfAct, ShareActivity.class);
							intent.putExtra("type", "sina|share");
							mSelfAct.startActivity(intent);
							mSelfAct.overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);
						}
					}
				});
				listWindow.show();
			}
		});

		ImageView iv1 = (ImageView) findViewById(R.id.assess_image1);
		ImageView iv2 = (ImageView) findViewById(R.id.assess_image2);
		ImageView iv3 = (ImageView) findViewById(R.id.assess_image3);
		ImageView iv4 = (ImageView) findViewById(R.id.assess_image4);
		ImageView iv5 = (ImageView) findViewById(R.id.assess_image5);
		// The cases fall through, so a rating of N lights images N down to 1. For example, 3 sets
		// images 3, 2 and 1 active. Values outside 1 to 5 leave all five images as they are.
		switch (bllStore.getStar())
		{
		case 5:
			iv5.setBackgroundResource(R.drawable.icon_start_active);
		case 4:
			iv4.setBackgroundResource(R.drawable.icon_start_active);
		case 3:
			iv3.setBackgroundResource(R.drawable.icon_start_active);
		case 2:
			iv2.setBackgroundResource(R.drawable.icon_start_active);
		case 1:
			iv1.setBackgroundResource(R.drawable.icon_start_active);
			break;
		default:
			break;
		}

		TextView name = (TextView) findViewById(R.id.name);
		name.setText(bllStore.getName());
		TextView place = (TextView) findViewById(R.id.place);
		place.setText(bllStore.getAddress());
		TextView distance = (TextView) findViewById(R.id.distance);
		distance.setText(Util.distanceToString(bllStore.getDistance()));

		ImageGallery gallery = (ImageGallery) findViewById(R.id.gallery);
		gallery.setAdapter(bllStore.getMerchantImgs());
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The size check keeps an empty list from opening the browser. The whole list and
				// the tapped position are passed, so the browser can start at that image.
				if (bllStore.getMerchantImgs().size() > 0)
				{
					Intent intent = new Intent(mSelfAct, ImageBrowserActivity.class);
					intent.putExtra("selection", position);
					intent.putExtra("bll", bllStore.getMerchantImgs());
					mSelfAct.startActivity(intent);
					mSelfAct.overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);
				}
			}

		});

		ImageGrid grid = (ImageGrid) findViewById(R.id.grid);
		grid.setAdapter(bllStore.getProductsImgs());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Same rule as the gallery, using the product image list instead.
				if (bllStore.getProductsImgs().size() > 0)
				{
					Intent intent = new Intent(mSelfAct, ImageBrowserActivity.class);
					intent.putExtra("selection", position);
					intent.putExtra("bll", bllStore.getProductsImgs());
					mSelfAct.startActivity(intent);
					mSelfAct.overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);
				}
			}

		});

		// The coupon section becomes visible only when at least one coupon exists. It then gets
		// one inflated row per coupon.
		if (bllStore.getCouponList().size() > 0)
		{
			LinearLayout merchant_layout = (LinearLayout) findViewById(R.id.merchant);
			merchant_layout.setVisibility(View.VISIBLE);

			TextView merchant_text = (TextView) findViewById(R.id.merchant_text);
			merchant_text.setText("优惠详情(共" + bllStore.getCouponList().size() + "个)");
			for (int i = 0; i < bllStore.getCouponList().size(); i++)
			{
				View layout = LayoutInflater.from(mSelfAct).inflate(R.layout.merchant_item, null);
				// The row index is stored as the view tag so the click handler can find which
				// coupon was tapped. The loop variable i changes on each pass, so the anonymous
				// listener cannot capture it.
				layout.findViewById(R.id.more_layout).setTag(i);
				layout.findViewById(R.id.more_layout).setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(mSelfAct, WebViewAct.class);
						// The page address is the configured coupon base URL followed by that
						// coupon's id.
						intent.putExtra("link", UriConfig.getCouponUrl() + bllStore.getCouponList().get((Integer) v.getTag()).getId());
						intent.putExtra("title", "商家优惠");
						mSelfAct.startActivity(intent);
						mSelfAct.overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);
						
					}
				});
				TextView merchant_item_detail = (TextView) layout.findViewById(R.id.merchant_item_detail);
				TextView price = (TextView) layout.findViewById(R.id.price);
				TextView time = (TextView) layout.findViewById(R.id.time);

				ImageView image = (ImageView) layout.findViewById(R.id.image);
				merchant_item_detail.setText(bllStore.getCouponList().get(i).getIntro());
				price.setText(bllStore.getCouponList().get(i).getPrice());

				// End is read as seconds and multiplied by 1000 to compare with the millisecond
				// clock. For an end 90 minutes ahead, (end*1000 - now) / 60000 gives 90, which
				// Util.minToString formats. A past end shows the expired text, and an end of 0 or
				// less shows "N".
				if (bllStore.getCouponList().get(i).getEnd() > 0)
				{
					long end_time = bllStore.getCouponList().get(i).getEnd();
					if ((System.currentTimeMillis() - end_time * 1000) > 0)
					{
						time.setText("已经过期");
					}
					else
					{
						time.setText(" " + Util.minToString(((end_time * 1000 - System.currentTimeMillis()) / (1000 * 60))));
					}
				}
				else
				{
					time.setText("N");
				}

				// Each row's image is loaded from that coupon's own url.
				AsyncLoadImage.getInstance(mSelfAct).loadImage(image, bllStore.getCouponList().get(i).getUrl());
				merchant_layout.addView(layout);
			}
		}

		// A null or empty description hides the detail view instead of showing blank text.
		if (bllStore.getDetail() != null && bllStore.getDetail().length() > 0)
		{
			TextView detail2 = (TextView) findViewById(R.id.detail2);
			detail2.setText(bllStore.getDetail());
		}
		else
		{
			TextView detail2 = (TextView) findViewById(R.id.detail2);
			detail2.setVisibility(View.GONE);
		}

		// The counts are written only when present. Otherwise the layout's own text stays.
		if (bllStore.getFavorited() != null)
		{
			TextView collect_number = (TextView) findViewById(R.id.collect_number);
			collect_number.setText(bllStore.getFavorited() + "");
		}

		if (bllStore.getVisited() != null)
		{
			TextView visited_number = (TextView) findViewById(R.id.visited_number);
			visited_number.setText(bllStore.getVisited() + "");
		}

		final TextView collect = (TextView) findViewById(R.id.collect_text);

		// The id is searched with a comma on each side, so id 12 matches ",12," but not ",123,".
		// When the store is already favorited by a logged-in user, no click handler is attached.
		if (MainApplication.getInstance().userBean.isLoging
				&& PersistenceDataUtil.getCollectMerchant(mSelfAct).contains("," + bllStore.getId() + ","))
		{
			collect.setText("已收藏");
		}
		else
		{
			collect.setText("收藏");

			findViewById(R.id.collect).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Login is checked again at click time, because the handler is also attached
					// for logged-out users.
					if (!MainApplication.getInstance().userBean.isLoging)
					{
						CMessage.Show(mSelfAct, "您还没有登录...");
					}
					else
					{
						final WaittingDialog waittingDialog = new WaittingDialog(mSelfAct);
						new AsyncTask<Object, Object, BllSetUser>()
						{
							@Override
							protected void onPreExecute()
							{
								super.onPreExecute();
								waittingDialog.show("正在提交...");
							}

							@Override
							protected BllSetUser doInBackground(Object... params)
							{
								// Parameters are joined into one query string: action
								// SetFavoriteMerchant, this store's id, the current user's id and
								// type=1.
								StringBuffer sbParams = new StringBuffer();
								sbParams.append("act=SetFavoriteMerchant");
								sbParams.append("&merchant_id=" + bllStore.getId());
								sbParams.append("&user_id=" + MainApplication.getInstance().userBean.getId());
								sbParams.append("&type=1");

								BllSetUser bll = new BllSetUser();
								return bll.GetData(mSelfAct, null, sbParams.toString());
							}

							@Override
							protected void onPostExecute(BllSetUser result)
							{
								super.onPostExecute(result);
								waittingDialog.dismiss();
								// A Result of 0 counts as failure and shows the server message, or
								// a fixed fallback when that message is empty. Any other value
								// counts as success.
								if (result.Result.Result == 0)
								{
									CMessage.Show(mSelfAct, result.Result.Resultmsg.length() == 0 ? "未知错误" : result.Result.Resultmsg);
								}
								else
								{
									// On success, the user's favorite count goes up by one. The id
									// is also saved locally, so the next visit shows the store as
									// favorited. Removing the click handler stops a second submit.
									MainApplication.getInstance().userBean.setFavorite_merchants_count(MainApplication.getInstance().userBean.getFavorite_merchants_count() + 1);
									CMessage.Show(mSelfAct, "添加成功");
									PersistenceDataUtil.addCollectMerchant(mSelfAct, new int[] { bllStore.getId() });
									collect.setText("已收藏");
									findViewById(R.id.collect).setOnClickListener(null);

								}
							}

						}.execute("");
					}
				}
			});
		}

		findViewById(R.id.call_phone_number).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				final EnterWindow mWindow = new EnterWindow(mSelfAct);
				mWindow.setStyle(1);
				mWindow.mEnterView.mTop.setBackgroundResource(R.drawable.transblock);
				mWindow.mEnterView.mTop.setPadding(0, Util.dipTopx(mSelfAct, 15), 0, Util.dipTopx(mSelfAct, 7));
				mWindow.addTitle("拨打电话");
				mWindow.addTextView(bllStore.getPhone_number());
				mWindow.addEnterButton(new String[] { "确定", "取消" }, R.drawable.menu_footer_bg, new EnterWindow.EnterClickListener()
				{

					@Override
					public void onClick(ArrayList<String> str, ArrayList<Boolean> checkStrings, ArrayList<Integer> checkNumbers, int number)
					{
						mWindow.dismiss();
						// Button 0 is the confirm button and starts a direct call with
						// ACTION_CALL, which needs the CALL_PHONE permission. Button 1 only closes
						// the window.
						if (number == 0)
						{
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + bllStore.getPhone_number()));
							MerchantAct.this.startActivity(intent);
						}

					}
				});

				mWindow.show();
			}
		});
	}

	/**
	 * Downloads url into filepath and reports whether it worked. On failure, the file at filepath
	 * is deleted so no leftover file stays.
	 */
	public boolean load(Context context, String url, String filepath)
	{
		File relFile = new File(filepath);
		if (FileUtil.downFile(context, url, filepath, new Http()))
		{
			return true;
		}
		else
		{
			relFile.delete();
			return false;
		}
	}

	/**
	 * Returns null for a null path, a missing file or a zero-length file. Otherwise it decodes the
	 * whole file at full size.
	 */
	public Bitmap getBitmap(String filePath)
	{
		if (filePath != null)
		{

			File relFile = new File(filePath);
			if (relFile.exists() && relFile.length() > 0)
			{
				return BitmapFactory.decodeFile(filePath);
			}
		}
		return null;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Intent intent = new Intent();
		intent.setAction("android.street.LOGING");
		sendBroadcast(intent);
	}

	/**
	 * Every exit through finish, including the header back button, plays the slide-right animation
	 * pair through the base class's two-argument finish.
	 */
	@Override
	public void finish()
	{
		super.finish(R.anim.slide_right, R.anim.slide_right_out);
	}

	/**
	 * Registers for orientation updates at the normal rate. This is paired with the unregister
	 * calls in onPause and onStop.
	 */
	public void StartPreview()
	{
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StartPreview();
		// A new DiscussView is built on each resume. Its loading callback fills in the comment
		// count.
		DiscussView discussView = new DiscussView(this, 1, 0, bllStore.getId());
		discussView.setListItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{

			}
		});

		discussView.setLoadingListener(new DiscussView.LoadingListener()
		{

			@Override
			public void start()
			{

			}

			@Override
			public void end(BllComment bll)
			{

				// Only the first bean's count is shown. With no beans, the comment view keeps its
				// current text.
				if (bll.Beans.size() > 0)
				{
					TextView comment = (TextView) findViewById(R.id.comment);
					comment.setText(bll.Beans.get(0).getCount() + "");

				}
			}
		});

	}

	@Override
	protected void onPause()
	{
		// Unregistering here stops sensor updates while the screen is not in front.
		mSensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		mSensorManager.unregisterListener(this);
		super.onStop();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{

	}

	@SuppressLint("NewApi")
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		int sensorType = event.sensor.getType();
		switch (sensorType)
		{
		case Sensor.TYPE_ORIENTATION:
			// values[0] is the azimuth in degrees. The header image turns by the store angle minus
			// the heading, so angle 90 with heading 30 rotates it 60 degrees. View.setRotation
			// needs API 11, which is why the NewApi warning is suppressed.
			degree = event.values[0];
			header_image02.setRotation((float) bllStore.getAngle() - degree);
			break;
		}
	}
}
