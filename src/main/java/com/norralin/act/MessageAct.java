/*
 * Shows the app-wide message store as a list of groups, one row per group, with up to four
 * image-and-title entries each. On creation it resets the stored message count to zero and builds
 * the title bar and list. It scrolls to the last group, then starts a background image download
 * for entries whose cache file does not exist yet, redrawing the list as each image arrives.
 * Cached images are found by a path built from the image save directory plus the hash code of the
 * entry's image value. Tapping an entry opens WebViewAct on that entry's link; destroying the
 * screen stops the downloader and sends a broadcast.
 */
package com.norralin.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.frame.utils.CMessage;
import com.net.frame.utils.ImageSaverY;
import com.net.frame.utils.Util;
import com.norralin.bean.MessageBean;
import com.norralin.uri.UriConfig;
import com.norralin.util.PersistenceDataUtil;
import com.norralin.view.TitleBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageAct extends BaseActivity{
	
	ListView mListView;
	
	/**
	 * Created in loadImg, which InitView calls, and stopped in onDestroy, so onDestroy expects
	 * InitView to have run.
	 */
	ImageSaverY mImgSaver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_periphery);
		InitView();
	}
	

	private void InitView() {
		// Zeroes the persisted message count on every visit to this screen.
		PersistenceDataUtil.setMessageSize(mSelfAct, 0);
        TitleBar mTitleBar = new TitleBar(this);
        mTitleBar.setBackgroundResource(R.drawable.header_bg);
        mTitleBar.setText("返回",
                "城市镜头消息", null);
        mTitleBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Only position 0, the "返回" item, does anything: it closes the screen with a
                // slide-right animation.
                if (position == 0) {
                    finish(R.anim.slide_right, R.anim.slide_right_out);
                }
            }
        });

        LinearLayout title = (LinearLayout) findViewById(R.id.title);
        title.addView(mTitleBar);
        
        
        LinearLayout main = (LinearLayout) findViewById(R.id.main);

    	// Built in code rather than inflated; it is added to the main container after its layout
    	// params are set.
    	mListView = new ListView(mSelfAct);
    	mListView.setPadding(0, Util.dipTopx(mSelfAct, 2), 0, Util.dipTopx(mSelfAct, 2));
    	mListView.setDividerHeight(0);
        mListView.setCacheColorHint(0);
        mListView.setFadingEdgeLength(0);
        mListView.setFastScrollEnabled(true);
        mListView.setFooterDividersEnabled(true);
        mListView.setSelector(R.drawable.transblock);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = Util.dipTopx(mSelfAct, 10);
        mLayoutParams.rightMargin = Util.dipTopx(mSelfAct, 10);
        mLayoutParams.topMargin = Util.dipTopx(mSelfAct, 10);
        mLayoutParams.bottomMargin = Util.dipTopx(mSelfAct, 10);
        mListView.setLayoutParams(mLayoutParams);
        // Returns false, so a long press is not consumed and has no effect of its own.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					
					return false;
				}
			});
        main.addView(mListView);
        
        // The adapter reads straight from MainApplication's message list, so the list shows
        // whatever that shared list holds at draw time.
        mListView.setAdapter(baseAdapter);
        
        // Jumps to the last group when there is at least one; with an empty list, no selection is
        // made.
        if(baseAdapter.getCount()>0){
        	mListView.setSelection(baseAdapter.getCount()-1);
        }
        
        loadImg();
	}
	
	
	/**
	 * Gathers the image addresses whose cache files are missing and hands them to ImageSaverY with
	 * matching save paths.
	 */
	private void loadImg(){
		ArrayList<ArrayList<MessageBean>> messages = MainApplication.getInstance().message;
		int size=0;
		// The first pass counts every entry, so both arrays are sized for the whole store even
		// when some images are already cached.
		for(ArrayList<MessageBean> beans:messages){
			for(MessageBean bean:beans){
				size++;
			}
		}
		String[] urlArray = new String[size];
		String[] saveAbsPath = new String[size];
		// The counter is reused as the write index, so the entries needing a download are packed
		// at the front of the arrays in store order.
		size=0;
		for(ArrayList<MessageBean> beans:messages){
			for(MessageBean bean:beans){
				// The cache file name is the hash code of the image value, the same name getView
				// later reads back.
				if(!new File(UriConfig.getImageSavePath()+bean.getImg().hashCode()).exists()){
					urlArray[size] = ""+bean.getImg();
					saveAbsPath[size] = UriConfig.getImageSavePath()+urlArray[size].hashCode();
					size++;
				}
			}
		}
		
		mImgSaver = new ImageSaverY(this,urlArray,saveAbsPath);
		mImgSaver.setOnLoadedListener(new ImageSaverY.LoadedListener() {
			
			@Override
			public void call(int position,String url, String saveAbsPath,boolean isWellDone) {
				// Each finished download, whatever the result flag, redraws the visible rows so
				// the new cache file gets picked up.
				baseAdapter.notifyDataSetChanged();
				
			}
		});
		mImgSaver.start();
	}
	
	
	Boolean isHaveNextPage = false;
	/**
	 * Each list position maps to one inner list of MessageBean, shown in a single inflated
	 * item_message row.
	 */
	BaseAdapter baseAdapter = new BaseAdapter() {
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				ArrayList<MessageBean> beans = MainApplication.getInstance().message.get(position);
				LinearLayout layout = null;
				
				// A recycled row keeps its old visibility and backgrounds, which is why the three
				// layouts are set visible again below before the size switch hides the unused
				// ones.
				if (convertView == null) {
					layout = (LinearLayout)LayoutInflater.from(mSelfAct).inflate(R.layout.item_message, null);
				} else {
					layout = (LinearLayout)convertView;
				}
				
				TextView title1 = (TextView)layout.findViewById(R.id.title1);
				TextView title2 = (TextView)layout.findViewById(R.id.title2);
				TextView title3 = (TextView)layout.findViewById(R.id.title3);
				TextView title4 = (TextView)layout.findViewById(R.id.title4);
				TextView time = (TextView)layout.findViewById(R.id.time);

				ImageView img01 = (ImageView)layout.findViewById(R.id.img01);
				ImageView img02 = (ImageView)layout.findViewById(R.id.img02);
				ImageView img03 = (ImageView)layout.findViewById(R.id.img03);
				ImageView img04 = (ImageView)layout.findViewById(R.id.img04);
				
				layout.findViewById(R.id.layout01).setVisibility(View.VISIBLE);
				layout.findViewById(R.id.layout02).setVisibility(View.VISIBLE );
				layout.findViewById(R.id.layout03).setVisibility(View.VISIBLE);
				
				// Entry 0 fills the large header slot and supplies both the title and the row's
				// timestamp.
				title1.setText(beans.get(0).getTitle());
				Bitmap head_bitmap = getBitmap(
						UriConfig.getImageSavePath() + beans.get(0).getImg()
								.hashCode());

				// Header width is the screen width minus 20 dip, matching the list's 10 dip left
				// and right margins.
				int w = Util.getWidthPixels(mSelfAct)  - Util.dipTopx(mSelfAct, 20);
				
				if(head_bitmap!=null){
					// Height keeps the bitmap's aspect ratio: if w is 1020 px and the image is
					// 640x480, h = 1020 / 640 * 480 = 765.
					int h = (int) ((w + 0.0f)
							/ head_bitmap.getWidth() 
							* head_bitmap.getHeight() 
							);
					
					
					img01.setLayoutParams(new RelativeLayout.LayoutParams(w,h));
					img01.setBackgroundDrawable(
							new BitmapDrawable(UriConfig.getImageSavePath() + beans.get(0)
											.getImg().hashCode()));
				}else{
					// With no cached image yet, a 100 dip translucent black placeholder stands in
					// until a download triggers a redraw.
					img01.setLayoutParams(new RelativeLayout.LayoutParams(w,Util.dipTopx(mSelfAct, 100)));
					img01.setBackgroundColor(0x77000000);
				}
				
				// Group size picks how many extra slots show: 1 hides all three, 2 shows slot 1, 3
				// shows slots 1 and 2, and 4 or more shows slots 1 to 3. Entries past the fourth
				// are not shown.
				switch (beans.size()) { //顺便也设置标题
					case 1:
						layout.findViewById(R.id.layout01).setVisibility(View.GONE);
						layout.findViewById(R.id.layout02).setVisibility(View.GONE);
						layout.findViewById(R.id.layout03).setVisibility(View.GONE);
						img02.setBackgroundResource(R.drawable.transblock);
						img03.setBackgroundResource(R.drawable.transblock);
						img04.setBackgroundResource(R.drawable.transblock);
						
						break;
					case 2:
						layout.findViewById(R.id.layout02).setVisibility(View.GONE);
						layout.findViewById(R.id.layout03).setVisibility(View.GONE);
						img02.setBackgroundDrawable(
								new BitmapDrawable(UriConfig.getImageSavePath() + beans.get(1)
										.getImg().hashCode()));
						
						img03.setBackgroundResource(R.drawable.transblock);
						img04.setBackgroundResource(R.drawable.transblock);
						
						title2.setText(beans.get(1).getTitle());
						
						break;
					case 3:
						layout.findViewById(R.id.layout03).setVisibility(View.GONE);
											
						img02.setBackgroundDrawable(
								new BitmapDrawable(UriConfig.getImageSavePath() + beans.get(1)
										.getImg().hashCode()));
						img03.setBackgroundDrawable(
								new BitmapDrawable(UriConfig.getImageSavePath() + beans.get(2)
										.getImg().hashCode()));
						img04.setBackgroundResource(R.drawable.transblock);
						
						title2.setText(beans.get(1).getTitle());
						title3.setText(beans.get(2).getTitle());
						break;
					default:
						img02.setBackgroundDrawable(
								new BitmapDrawable(UriConfig.getImageSavePath() + beans.get(1)
										.getImg().hashCode()));
						img03.setBackgroundDrawable(
								new BitmapDrawable(UriConfig.getImageSavePath() + beans.get(2)
										.getImg().hashCode()));
						img04.setBackgroundDrawable(
								new BitmapDrawable(UriConfig.getImageSavePath() + beans.get(3)
										.getImg().hashCode()));
						
						title2.setText(beans.get(1).getTitle());
						title3.setText(beans.get(2).getTitle());
						title4.setText(beans.get(3).getTitle());
						break;
				}
				
				
				// Each clickable area is tagged "position,slot", for example "3,2" for the third
				// slot of group 3, which the click listener parses back.
				layout.findViewById(R.id.r00).setTag(position+","+0);
				layout.findViewById(R.id.r01).setTag(position+","+1);
				layout.findViewById(R.id.r02).setTag(position+","+2);
				layout.findViewById(R.id.r03).setTag(position+","+3);

				layout.findViewById(R.id.r00).setOnClickListener(mOnClickListener);
				layout.findViewById(R.id.r01).setOnClickListener(mOnClickListener);
				layout.findViewById(R.id.r02).setOnClickListener(mOnClickListener);
				layout.findViewById(R.id.r03).setOnClickListener(mOnClickListener);
				
				
				// getTime is read as epoch milliseconds and printed as "yyyy-MM-dd  HH:mm", with
				// two spaces.
				Date date = new Date(beans.get(0).getTime());
				SimpleDateFormat newStr = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
				String dstr1 = newStr.format(date);
	
				time.setText(dstr1);
			
				
			return layout;
		}
		
		@Override
		public long getItemId(int position) {
			
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			
			return null;
		}
		
		@Override
		public int getCount() {
			// One row per group, not per entry.
			return MainApplication.getInstance().message.size();
		}
	};		
	
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Untagged views are ignored.
			if(v.getTag()!=null){
				try{
					String tag = (String) v.getTag();
					
					// The row position picks the group and the slot index picks the entry. Any
					// parse or index failure falls to the catch and shows "参数错误".
					int position = Integer.parseInt(tag.split(",")[0]);
					int index = Integer.parseInt(tag.split(",")[1]);
					
					Intent intent = new Intent(mSelfAct,WebViewAct.class);
					intent.putExtra("link", MainApplication.getInstance().message.get(position).get(index).getLink());
					intent.putExtra("title", "城市镜头消息");
					mSelfAct.startActivity(intent);
					mSelfAct.overridePendingTransition(R.anim.slide_left, R.anim.slide_left_out);
					
				}catch(Exception e){CMessage.Show(mSelfAct, "参数错误");};
				
			}

			
			
		}
	};
	
	
	/**
	 * 获取一个SD卡bitmap
	 * 
	 * @param absPath
	 * @return
	 */
	public Bitmap getBitmap(String absPath) {
		// Returns null when the path is null, the file is missing or the file is empty. Otherwise
		// it returns whatever BitmapFactory decodes.
		Bitmap bitmap = null;
		if (absPath != null) {
			File file = new File(absPath);
			if (file.exists()) {
				if (file.length() > 0) {
					bitmap = BitmapFactory.decodeFile(absPath);
				}
			}

		}
		return bitmap;
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any downloads still running so their callbacks do not redraw a destroyed list.
		mImgSaver.stop();
		Intent intent = new Intent();
		// Announces with this custom action that the screen has closed.
		intent.setAction("android.street.LOGING");
		sendBroadcast(intent);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide-right animation and returns false. All other keys go to the
		// default handling.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish(R.anim.slide_right, R.anim.slide_right_out);
			result = false;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
