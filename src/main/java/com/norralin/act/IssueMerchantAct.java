/*
 * Collects up to three image-and-text entries for a new listing and hands the complete ones to
 * IssueMerchantAct2. Tapping a head item records its slot in imageId and offers camera or gallery;
 * onActivityResult sends the chosen image to CropUtil.cropPhoto, and the crop result is saved as a
 * per-slot file under UriConfig.getImageSavePath(). A non-null tag on a slot's ImageView marks
 * that its file was saved, and getUpData uses that tag together with the slot's text. imageId
 * carries the slot from the click to the later crop result, so it must not change in between.
 */
package com.norralin.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.net.frame.utils.CMessage;
import com.norralin.crop.CropUtil;
import com.norralin.uri.UriConfig;
import com.norralin.util.ImageUtils;
import com.norralin.view.TitleBar;
import com.norralin.view.window.ListWindow;

import java.io.File;
import java.util.ArrayList;

public class IssueMerchantAct extends BaseActivity
{
	/**
	 * Slot n is saved as the save path plus this name plus n, for example "Merchant2" for slot 2,
	 * and getUpData rebuilds the same path.
	 */
	public static String IMAGENAME="Merchant";
	
	EditText et_periphery1,et_periphery2,et_periphery3;
	
	/**
	 * A tag of 1 is set after a successful crop; remove02 and remove03 set it back to null.
	 */
	ImageView img01,img02,img03;
	/**
	 * Set only when a crop result arrives, and reset to null if the file could not be written.
	 */
	String savePath;
	/**
	 * Set by mOnClickListener and read when PHOTO_CROP_DATA returns; it defaults to slot 1.
	 */
	int imageId=1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.issue_merchant_content);
		
		InitView();
		
		InitData();

	}
	private void InitView() {
		TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setText("返回", "发布商品", "下一步");
		mTitleBar.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 closes with the slide-right animation; position 2 checks the entries
				// and moves on.
				if (position == 0)
					finish(R.anim.slide_right, R.anim.slide_right_out);
				if (position == 2)
				{
					ArrayList<String[]> data=getUpData();
					// An empty list means no slot has both an image and text. Incomplete slots are
					// simply left out, so one complete slot is enough to continue.
					if(data.size()==0)
					{
						CMessage.Show(mSelfAct, "数据不完整...");
					}
					else
					{
						Intent intent = new Intent(mSelfAct, IssueMerchantAct2.class);
						// An ArrayList of String[] is Serializable, so it travels as one extra;
						// IssueMerchantAct2 reads it back under the same "et_data" key.
						intent.putExtra("et_data",data);
						mSelfAct.startActivity(intent);
						mSelfAct.overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);
						// This screen finishes after starting the next one, so it is no longer on
						// the back stack.
						finish();
					}
				}
			}
		});
		LinearLayout title = (LinearLayout) findViewById(R.id.title);
		title.addView(mTitleBar);
		
		et_periphery1=(EditText) findViewById(R.id.edit01);
		et_periphery2=(EditText) findViewById(R.id.edit02);
		et_periphery3=(EditText) findViewById(R.id.edit03);
		
		
		img01=(ImageView) findViewById(R.id.img01);
		img02=(ImageView) findViewById(R.id.img02);
		img03=(ImageView) findViewById(R.id.img03);
		
		// All three head items share one listener, which tells them apart by view identity.
		findViewById(R.id.head_item01).setOnClickListener(mOnClickListener);
		findViewById(R.id.head_item02).setOnClickListener(mOnClickListener);
		findViewById(R.id.head_item03).setOnClickListener(mOnClickListener);
	}
	
	private ArrayList<String[]> getUpData()
	{
		ArrayList<String[]> data=new ArrayList<String[]>();
		// Only the tag's presence matters, not its value. Text counts as soon as it has any
		// character, spaces included.
		if(img01.getTag()!=null && et_periphery1.getText().toString().length()>0)
		{
			String[] item01={UriConfig.getImageSavePath()+IMAGENAME+1,et_periphery1.getText().toString()};
			data.add(item01);
		}
		if(img02.getTag()!=null && et_periphery2.getText().toString().length()>0)
		{
			String[] item={UriConfig.getImageSavePath()+IMAGENAME+2,et_periphery2.getText().toString()};
			data.add(item);
		}
		if(img03.getTag()!=null && et_periphery3.getText().toString().length()>0)
		{
			String[] item={UriConfig.getImageSavePath()+IMAGENAME+3,et_periphery3.getText().toString()};
			data.add(item);
		}
		return data;
	}
	private void InitData()
	{
		
		findViewById(R.id.add).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reveals item02 first, then item03. item01 is never hidden here, so three slots
				// are the most.
				if(findViewById(R.id.item02).getVisibility()!=View.VISIBLE)
					findViewById(R.id.item02).setVisibility(View.VISIBLE);
				else if(findViewById(R.id.item03).getVisibility()!=View.VISIBLE)
					findViewById(R.id.item03).setVisibility(View.VISIBLE);
				else
					CMessage.Show(mSelfAct, "最多添加3个...");
			}

			
		});
		
		findViewById(R.id.remove02).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing the tag is what drops slot 2 from getUpData; the image and text are
				// reset so a re-added slot starts empty.
				img02.setTag(null);
				img02.setImageBitmap(null);
				et_periphery2.setText("");
				findViewById(R.id.item02).setVisibility(View.GONE);
			}
		});
		
		findViewById(R.id.remove03).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				img03.setTag(null);
				img03.setImageBitmap(null);
				et_periphery3.setText("");
				findViewById(R.id.item03).setVisibility(View.GONE);
			}
		});
		
		//注册事件
		et_periphery1.addTextChangedListener(new TextWatcher() {
			// Where the text just typed or pasted ends.
			int end;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {end = start + count;}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				final int length = s.length();
				
				// Text over 140 characters is cut in one pass from the end of the new text. The
				// delete and setText re-enter this watcher, which then finds 140.
				if (length > 140) {
					Toast.makeText(mSelfAct, "你输入的字数已经超过了限制！",
							Toast.LENGTH_SHORT).show();
					// Example: with 138 characters, pasting 5 at position 10 gives start 10, count
					// 5, end 15 and length 143. The delete removes 12 to 15 and keeps the first 2
					// pasted characters.
					s.delete(end - (length - 140), end);
					et_periphery1.setText(s);
					et_periphery1.setSelection(s.length());
				}
				
			}
		});
		
		et_periphery2.addTextChangedListener(new TextWatcher() {
			// Where the text just typed or pasted ends.
			int end;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {end = start + count;}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				final int length = s.length();
				
				if (length > 140) {
					Toast.makeText(mSelfAct, "你输入的字数已经超过了限制！",
							Toast.LENGTH_SHORT).show();
					s.delete(end - (length - 140), end);
					et_periphery2.setText(s);
					et_periphery2.setSelection(s.length());
				}
				
			}
		});
		
		et_periphery3.addTextChangedListener(new TextWatcher() {
			// Where the text just typed or pasted ends.
			int end;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {end = start + count;}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				final int length = s.length();
				
				if (length > 140) {
					Toast.makeText(mSelfAct, "你输入的字数已经超过了限制！",
							Toast.LENGTH_SHORT).show();
					s.delete(end - (length - 140), end);
					et_periphery3.setText(s);
					et_periphery3.setSelection(s.length());
				}
				
			}
		});
	}
	View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// findViewById returns the same view instance each time, so reference comparison
			// identifies the clicked item.
			if (v == findViewById(R.id.head_item01))
				imageId=1;
			else if (v == findViewById(R.id.head_item02))
				imageId=2;
			else if (v == findViewById(R.id.head_item03))
				imageId=3;
			
			// The order of this list fixes the positions handled below: 0 is the camera and 1 is
			// the gallery.
			ArrayList<String> data = new ArrayList<String>();
			data.add("照相机");
			data.add("相册");
			final ListWindow listWindow = new ListWindow(mSelfAct);
			listWindow.addTitle("选择图片");
			listWindow.setDataList(data);
			listWindow.setItemClickListener(new AdapterView.OnItemClickListener()
			{// 给Item添加事件
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							listWindow.dismiss();
							if (position == 0)
							{
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes to a fixed file. The TAKE_PHOTO_WITH_DATA
								// branch of onActivityResult parses the same literal, so the two
								// must stay equal.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///sdcard/TEMPIMG"));
								mSelfAct.startActivityForResult(intent, CropUtil.TAKE_PHOTO_WITH_DATA);
							}
							if (position == 1)
							{
		                        // 调用android的图库
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
								intent.setType("image/jpeg");
								intent.putExtra("return-data", true);
								mSelfAct.startActivityForResult(intent, CropUtil.PHOTO_PICKED_WITH_DATA);
							}
						}
					});
			listWindow.show();
		}
	};
	
	/**
	 * Back closes with the slide-right animation and returns false; other keys go to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish(R.anim.slide_right, R.anim.slide_right_out);
		}
		else
			return (super.onKeyDown(keyCode, event));
		return false;
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, and the slot keeps its previous image.
		if (resultCode == RESULT_OK)
		{
			// uri stays null for any other request code, so no crop is started.
			Uri uri = null;
			switch (requestCode)
			{
				case CropUtil.PHOTO_PICKED_WITH_DATA:
					// The gallery result carries the picked image's Uri, which is then cropped
					// like a camera photo.
					uri = data.getData();
					break;
				case CropUtil.PHOTO_CROP_DATA:
					boolean result = data.getBooleanExtra("result", false);
					if (result)
					{
						// The cropped image is read back from "IMAGE_CUT" under the save path.
						Bitmap tempPhoto = BitmapFactory.decodeFile(UriConfig.getImageSavePath()+"IMAGE_CUT");
						savePath=UriConfig.getImageSavePath()+IMAGENAME+imageId;
						// A null file means the image was not saved. The slot's tag and preview
						// are left as they were, so getUpData still sees the old state.
						File file=CropUtil.makeTempFile(tempPhoto, savePath, 1000, 1024*200);
						// The full-size bitmap is freed once the file exists; the preview is
						// decoded from the saved file instead.
						tempPhoto.recycle();
						
						if(file==null)
						{
							savePath=null;
							return;
						}
						// Setting the tag after the file is written keeps the rule that a tagged
						// slot has a file at the path getUpData builds.
						switch(imageId)
						{
							case 1:
								img01.setTag(1);
								img01.setImageBitmap(ImageUtils.getBitmap(savePath, 1024 * 20));
								break;
							case 2:
								img02.setTag(1);
								img02.setImageBitmap(ImageUtils.getBitmap(savePath, 1024 * 20));
								break;
							case 3:
								img03.setTag(1);
								img03.setImageBitmap(ImageUtils.getBitmap(savePath, 1024 * 20));
								break;
						}
					}
					else
					{
						CMessage.Show(mSelfAct, "图片剪切失败");
					}
					// Returns so that a crop result is not fed into cropPhoto again.
					return;
				case CropUtil.TAKE_PHOTO_WITH_DATA:
					uri = Uri.parse("file:///sdcard/TEMPIMG");
					break;
			}
			if (uri != null)
			{
				// Both the camera and gallery paths end here; the cropped result comes back as
				// PHOTO_CROP_DATA.
				CropUtil.cropPhoto(this, uri, true);
			}
		}
	}
}
