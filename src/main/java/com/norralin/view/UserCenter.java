/*
 * Builds the user-center page shown inside MainActivity. The constructor inflates the layout,
 * wires every row to an activity or popup, registers a broadcast receiver and shows the newest
 * message title. initUserData redraws the parts that depend on login, reading MainApplication's
 * shared userBean and message list plus persisted counters; it runs at build time, after logout
 * and on each login broadcast. Avatars are cached on disk under the image save path, named by the
 * image URL's hashCode, and downloaded in an AsyncTask when missing. Photo capture and gallery
 * pick go through MainActivity with CropUtil request codes, and reviseUserData uploads the result
 * afterwards.
 */
package com.norralin.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.frame.utils.CMessage;
import com.net.frame.utils.FileUtil;
import com.net.frame.utils.Http;
import com.net.frame.utils.HttpPostUtil;
import com.net.frame.utils.Util;
import com.net.frame.view.WaittingDialog;
import com.norralin.act.AboutAct;
import com.norralin.act.IssueMerchantAct;
import com.norralin.act.IssueOpinionAct;
import com.norralin.act.LoginAct;
import com.norralin.act.MainActivity;
import com.norralin.act.MainApplication;
import com.norralin.act.MerchantApplyAct;
import com.norralin.act.MessageAct;
import com.norralin.act.MyMerchantAct;
import com.norralin.act.R;
import com.norralin.act.RegisterAct;
import com.norralin.act.RenameAct;
import com.norralin.bean.MessageBean;
import com.norralin.bean.UserBean;
import com.norralin.bll.BllSetUser;
import com.norralin.crop.CropUtil;
import com.norralin.uri.UriConfig;
import com.norralin.util.PersistenceDataUtil;
import com.norralin.view.window.EnterWindow;
import com.norralin.view.window.ListWindow;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the host as MainActivity rather than a plain Context because the handlers reach its
 * viewPager, centerView and startActivityForResult.
 */
public class UserCenter extends LinearLayout {
	MainActivity context;
	/**
	 * Set in InitData, so it is non-null only once the constructor has finished;
	 * unregisterReceiver checks for that.
	 */
	SmsBroadCastReceiver smsBroadCastReceiver;

	public UserCenter(MainActivity context) {
		super(context);
		this.context = context;
		// IniView must run first, because InitData looks up message_content, which exists only
		// after the layout is inflated.
		IniView();
		InitData();
	}

	private void IniView() {
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		// Inflates into this view itself, so every findViewById call below searches the
		// user_center layout.
		inflate(getContext(), R.layout.user_center, this);
		TitleBar mTitleBar = new TitleBar(getContext());
		mTitleBar.setText(R.drawable.header_button_07_select, "个人中心", -1);
		mTitleBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the title bar's button; it moves the host pager to page 1.
				if (position == 0) {
					context.viewPager.setCurrentItem(1);
				}

			}
		});
		LinearLayout titleBar = (LinearLayout) findViewById(R.id.title);
		titleBar.addView(mTitleBar);
		
		findViewById(R.id.item01).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,LoginAct.class);				
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.slide_left,
						R.anim.slide_left_out);
			}
		});
		findViewById(R.id.item02).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,RegisterAct.class);				
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.slide_left,
						R.anim.slide_left_out);
			}
		});
		findViewById(R.id.head_item).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> data = new ArrayList<String>();
				data.add("照相机");
				data.add("相册");
				final ListWindow listWindow = new ListWindow(context);
				listWindow.addTitle("修改头像");
				listWindow.setDataList(data);
				listWindow.setItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The popup closes before either choice runs. Position 0 opens the camera
						// and position 1 opens the gallery, matching the order of the two labels
						// added above.
						listWindow.dismiss();
						if (position == 0) {
							// The camera app writes the full image to a fixed file on external
							// storage, and MainActivity receives the result under
							// TAKE_PHOTO_WITH_DATA.
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
									.parse("file:///sdcard/" + "TEMPIMG"));
							context.startActivityForResult(intent, CropUtil.TAKE_PHOTO_WITH_DATA);
						}
						if (position == 1) {
							pickPhotoFromGallery();
						}
					}
				});
				listWindow.show();
			}
		});
		findViewById(R.id.head_item02).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MyMerchantAct.class);
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.slide_left,
						R.anim.slide_left_out);
			}
		});
		findViewById(R.id.head_item03).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,RenameAct.class);
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.slide_left,
						R.anim.slide_left_out);
			}
		});
		
		findViewById(R.id.item03).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MessageAct.class);
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.slide_left,
						R.anim.slide_left_out);
			}
		});
		findViewById(R.id.item04).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user who is not signed in only gets a toast. Type 1 users go to posting goods,
				// and every other type goes to the merchant application.
				if (!MainApplication.getInstance().userBean.isLoging) {
					CMessage.Show(context, "您必须先登录...");
				} else {
					if (MainApplication.getInstance().userBean.getType() == 1) {
						Intent intent = new Intent(context,
								IssueMerchantAct.class);
						context.startActivity(intent);
						context.overridePendingTransition(R.anim.slide_left,
								R.anim.slide_left_out);
					} else {
						Intent intent = new Intent(context,
								MerchantApplyAct.class);
						context.startActivity(intent);
						context.overridePendingTransition(R.anim.slide_left,
								R.anim.slide_left_out);
					}
				}
			}
		});
		findViewById(R.id.item05).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The smsto URI carries no number, so the composer opens with the text pre-filled
				// and the user picks the recipient.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body",
						"亲：推荐你一款非常神奇好玩实用的“城市镜头”应用软件，你只需打开手机镜头，软件都会告诉你前方有哪些你想要的任何信息（景点、餐饮、住宿、娱乐、购物）;赶快下载吧 http://www.download.example");
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.slide_left,
						R.anim.slide_left_out);
			}
		});
		findViewById(R.id.item06).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<String> data = new ArrayList<String>();
				data.add("不提醒");
				data.add("声音");
				data.add("震动");
				data.add("声音+震动");
				ArrayList<Integer> imgs = new ArrayList<Integer>();
				imgs.add(R.drawable.transblock);
				imgs.add(R.drawable.transblock);
				imgs.add(R.drawable.transblock);
				imgs.add(R.drawable.transblock);
				// The saved prompt index, 0 to 3, decides which row gets the selected marker.
				int prompt = PersistenceDataUtil.getPrompt(getContext());
				// add(index, e) inserts rather than replaces, so later entries shift one place.
				// For example, a saved 2 gives [blank, blank, marked, blank, blank]. An index
				// outside 0..4 would throw IndexOutOfBoundsException.
				imgs.add(prompt, R.drawable.menu_list_selected);
				final ListWindow listWindow = new ListWindow(context);
				listWindow.addTitle("消息提醒");
				listWindow.setDataList(data, imgs);
				listWindow.setItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position is stored first and then read back, so the label shows
						// whatever PersistenceDataUtil actually kept.
						PersistenceDataUtil.setPrompt(getContext(), position);
						setPrompt(PersistenceDataUtil.getPrompt(getContext()));
						listWindow.dismiss();
					}
				});
				listWindow.show();
			}
		});
		findViewById(R.id.item07).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,IssueOpinionAct.class);
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.slide_left,
						R.anim.slide_left_out);
			}
		});
		findViewById(R.id.item08).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,AboutAct.class);
				
				context.startActivity(intent);
				context.overridePendingTransition(R.anim.slide_left,
						R.anim.slide_left_out);
			}
		});
		findViewById(R.id.exit_login).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds a confirm dialog: style 1 with a transparent, padded top and two buttons
				// sharing one listener.
				final EnterWindow mWindow = new EnterWindow(context);
				mWindow.setStyle(1);
				mWindow.mEnterView.mTop
						.setBackgroundResource(R.drawable.transblock);
				mWindow.mEnterView.mTop.setPadding(0,
						Util.dipTopx(context, 15), 0, Util.dipTopx(context, 7));
				mWindow.addTitle("退出登录");
				mWindow.addTextView("确定退出登录?");
				mWindow.addEnterButton(new String[]{"确定","取消"},R.drawable.menu_footer_bg, new EnterWindow.EnterClickListener() {
					@Override
					public void onClick(ArrayList<String> editText,
							ArrayList<Boolean> isCheck,
							ArrayList<Integer> radioGroup, int tag) {
						mWindow.dismiss();
						// Only tag 0 signs out; any other tag just closes the window.
						if (tag==0) {
							// Replaces the whole user object, then redraws the panel from it. The saved
							// password is cleared so the next start stays signed out; the email is kept.
							MainApplication.getInstance().userBean = new UserBean();
							PersistenceDataUtil.setPassword(context, "");
							initUserData();
						}
					}
				});
				mWindow.show();
			}
		});
		// Draws the panel for the current login state and the saved prompt once the views exist.
		initUserData();
		setPrompt(PersistenceDataUtil.getPrompt(getContext()));
	}
	
	public void pickPhotoFromGallery() {
		// The gallery pick asks for JPEG images only, and the result returns to MainActivity under
		// PHOTO_PICKED_WITH_DATA.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/jpeg");
		intent.putExtra("return-data", true);
		context.startActivityForResult(intent, CropUtil.PHOTO_PICKED_WITH_DATA);
	}
	
	/**
	 * Sends the avatar path and current name for the signed-in user, with a waiting dialog shown
	 * around the background call. On success the file HEAD under the image save path becomes the
	 * displayed avatar.
	 */
	public void reviseUserData() {
		final WaittingDialog waittingDialog = new WaittingDialog(context);
		new AsyncTask<Object, Object, BllSetUser>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waittingDialog.show("正在提交...");
			}
			
			@Override
			protected BllSetUser doInBackground(Object... args) {
				StringBuffer params = new StringBuffer();
				params.append("act=SetUserInfo");
				params.append("&avatar=" + UriConfig.getImageSavePath() + "HEAD");
				// Only the name is URL-encoded; the avatar path and the id are appended as they
				// are.
				params.append("&name=" + HttpPostUtil.encodeParam(MainApplication.getInstance().userBean.getName()));
				params.append("&user_id=" + MainApplication.getInstance().userBean.getId());
				BllSetUser bll = new BllSetUser();
				return bll.GetData(context, null, params.toString());
			}
			
			@Override
			protected void onPostExecute(BllSetUser result) {
				super.onPostExecute(result);
				waittingDialog.dismiss();
				// A Result of 0 means failure, and an empty server message falls back to a generic
				// error text.
				if (result.Result.Result == 0) {
					String msg = result.Result.Resultmsg;
					CMessage.Show(context, msg.length() == 0 ? "未知错误"
							: msg);
				} else {
					CMessage.Show(context, "修改成功");
					ImageView head_img = (ImageView) findViewById(R.id.head_img);
					head_img.setBackgroundDrawable(BitmapDrawable
							.createFromPath(UriConfig.getImageSavePath()+"HEAD"));
					// The old cached avatar, named by the hashCode of the previous image URL, is
					// deleted so that the next cache lookup for that URL misses and downloads
					// again.
					File file = new File(UriConfig.getImageSavePath()
							+ MainApplication.getInstance().userBean.getImg()
									.hashCode());
					file.delete();
				}
			}
		}.execute("");
	}
	
	private void InitData() {
		smsBroadCastReceiver = new  SmsBroadCastReceiver();
	   	// Every broadcast with this action redraws the panel through SmsBroadCastReceiver, and the
	   	// registration lasts until unregisterReceiver is called.
	   	IntentFilter intentFilter = new IntentFilter("android.street.LOGING");
	   	context.registerReceiver(smsBroadCastReceiver, intentFilter);
	   	
	   	ArrayList<ArrayList<MessageBean>> message = MainApplication.getInstance().message;
	   	// Shows the title of the first entry in the last message group; an empty outer list leaves
	   	// the layout's own text.
	   	if (message.size()>0) {
	   		ArrayList<MessageBean> bean = message.get(message.size()-1);
		   	TextView message_content = (TextView) findViewById(R.id.message_content);
		   	message_content.setText(bean.get(0).getTitle());
	   	}
	}

	/**
	 * Does nothing if InitData never ran. A second call would make Android throw
	 * IllegalArgumentException, because the receiver would no longer be registered.
	 */
	public void unregisterReceiver() {
		if (smsBroadCastReceiver != null) {
			context.unregisterReceiver(smsBroadCastReceiver);
		}
	}
	
	/**
	 * Hidden sections keep their space in the layout.
	 */
	private void initUserData() {
		Bitmap head_bitmap = null;
		 
		// Signed in: hide the login/register block and show the profile with its favorites count,
		// name and avatar. Signed out: do the reverse and leave the profile values as they were.
		if (MainApplication.getInstance().userBean.isLoging) {
			findViewById(R.id.exit_login).setVisibility(View.VISIBLE);
			if (MainApplication.getInstance().userBean.getType() == 1) {
				((TextView) findViewById(R.id.text_merchant)).setText("发布商品");
				((ImageView) findViewById(R.id.img_merchant))
						.setBackgroundResource(R.drawable.icon_08);
			} else {
				// Other users get the application entry back, as the layout first shows it.
				((TextView) findViewById(R.id.text_merchant)).setText("商家申请");
				((ImageView) findViewById(R.id.img_merchant)).setBackgroundColor(0xFFe67e22);
			}
			findViewById(R.id.login_register).setVisibility(View.INVISIBLE);
			findViewById(R.id.login_success).setVisibility(View.VISIBLE);
			
			TextView sc = (TextView) findViewById(R.id.user_sc);
			sc.setText(""+MainApplication.getInstance().userBean.getFavorite_merchants_count());
			
			TextView user_name = (TextView) findViewById(R.id.user_name);
			// Concatenating with "" turns a null name into the text null instead of throwing.
			user_name.setText(""+MainApplication.getInstance().userBean.getName());
			final ImageView head_img = (ImageView) findViewById(R.id.head_img);
			final String url_img = MainApplication.getInstance().userBean
					.getImg();
			// The avatar is looked up in this order. An empty URL gives the default face;
			// otherwise the cache file is named by url_img.hashCode(), so a URL of "a" maps to
			// file 97. On a cache miss the image is downloaded in the background and drawn when
			// the download finishes.
			if (url_img.length() > 0) {
				head_bitmap = getBitmap(UriConfig.getImageSavePath() + url_img.hashCode());
				if (head_bitmap!=null) {
			     	head_img.setBackgroundDrawable(new BitmapDrawable(head_bitmap));
				} else {
					new AsyncTask<Object, Object, Boolean>() {
						@Override
						protected Boolean doInBackground(Object... params) {
							return load(
									context,
									url_img,
									UriConfig.getImageSavePath()
											+ url_img.hashCode());
						}

						@Override
						protected void onPostExecute(Boolean result) {
							// A failed download leaves the avatar as it was; a downloaded file
							// that cannot be decoded gets the default face.
							if (result) {
								Bitmap head_bitmap = getBitmap(UriConfig
										.getImageSavePath()
										+ url_img.hashCode());
								if (head_bitmap != null) {
									head_img.setBackgroundDrawable(new BitmapDrawable(
											head_bitmap));
								} else {
									head_img.setBackgroundResource(R.drawable.face_normal);
								}
							}
						}
					}.execute("");
				}
			} else {
				head_img.setBackgroundResource(R.drawable.face_normal);
			}
		} else {
			findViewById(R.id.exit_login).setVisibility(View.INVISIBLE);
			findViewById(R.id.login_register).setVisibility(View.VISIBLE);
			findViewById(R.id.login_success).setVisibility(View.INVISIBLE);
		}
		// An unread count above 10 shows N, so 11 gives N and 10 gives 10. A count of zero or less
		// hides both this badge and the one on the main activity's center view.
		int message_size = PersistenceDataUtil.getMessageSize(getContext());
		if (message_size > 0) {
			TextView message2 = (TextView) findViewById(R.id.message2);
			message2.setVisibility(View.VISIBLE);
			context.centerView.findViewById(R.id.header_image02_new)
					.setVisibility(View.VISIBLE);
			if (message_size>10) {
				message2.setText("N");
			} else {
				message2.setText(""+message_size);
			}
			ArrayList<ArrayList<MessageBean>> message = MainApplication.getInstance().message;
			if (message.size()>0) {
		   		ArrayList<MessageBean> bean = message.get(message.size()-1);
			   	TextView message_content = (TextView) findViewById(R.id.message_content);
			   	message_content.setText(bean.get(0).getTitle());
		   	}
		}else{
			findViewById(R.id.message2).setVisibility(View.INVISIBLE);
			context.centerView.findViewById(R.id.header_image02_new)
					.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * A blocking download, called here from a background task. On success it also writes a JPEG
	 * thumbnail that fits 68dp to absPath plus .s and returns true. On failure it deletes the
	 * partial file and returns false.
	 */
	public boolean load(Context context, String urlStr, String absPath) {
		File relFile = new File(absPath);
		boolean saved = false;
		boolean flag = FileUtil.downFile(context, urlStr, absPath,new Http());

		if (flag) {
			Bitmap bitmap = Util.getThumbnailBitmap(absPath, Util.dipTopx(getContext(), 68),Util.dipTopx(getContext(), 68));
			FileUtil.bitmapToFile(bitmap, absPath + ".s", Bitmap.CompressFormat.JPEG);
			saved = true;
		} else {
			relFile.delete();
		}
		return saved;
	}

	/**
	 * Returns null when the path is null or the file is missing or empty; otherwise it returns a
	 * thumbnail decoded to fit a 68dp square. initUserData uses the null result to tell a cache
	 * miss from a hit.
	 */
	public Bitmap getBitmap(String absPath) {
		// 根据路径获得Bitmap图片
		Bitmap b = null;
		if (absPath != null) {
			File file = new File(absPath);
			if (file.exists() && file.length() > 0) {
				b = Util.getThumbnailBitmap(absPath, Util.dipTopx(getContext(), 68),Util.dipTopx(getContext(), 68));
			}
		}
		return b;
	}
	
	/**
	 * Maps a saved prompt index to its label, in the same order as the choices in the
	 * message-reminder popup; any other value leaves the text unchanged.
	 */
	public void setPrompt(int type) {
		TextView prompt = (TextView) findViewById(R.id.prompt);
		switch (type) {
		case 0:
			prompt.setText("不提醒");
			break;
		case 1:
			prompt.setText("声音");
			break;
		case 2:
			prompt.setText("震动");
			break;
		case 3:
			prompt.setText("声音+震动");
			break;
		}
	}
	
	/**
	 * Registered in InitData. Each broadcast runs onReceive on the main thread, which redraws the
	 * whole panel from current state.
	 */
	public class SmsBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, final Intent intent) {
			initUserData();
		}
	}

}
