/*
 * Shows a web page whose URL and title come from the launching Intent's "link" and "title" extras.
 * InitView reads the extras and sets up the title bar and WebView. InitData then loads the URL and
 * shows or hides a progress bar as loading progresses.
 */
package com.norralin.act;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.net.frame.utils.CMessage;
import com.norralin.view.TitleBar;

/***
 * 网页
 */
public class WebViewAct extends BaseActivity {
	WebView mWebView;
	String link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		InitView();
		InitData();
	}

	private void InitView() {
		// Any exception while reading extras, such as a null extras Bundle, leaves link null,
		// which shows an error toast and calls finish.
		link = null;
		String tit = "";
		try {
			link = getIntent().getExtras().getString("link");
			tit = getIntent().getExtras().getString("title");
		} catch (Exception e) {
			link = null;
		}
		if (link == null) {
			CMessage.Show(mSelfAct, "参数错误");
			finish(R.anim.slide_right, R.anim.slide_right_out);
		}
		TitleBar mTitleBar = new TitleBar(this);
		mTitleBar.setBackgroundResource(R.drawable.header_bg);
		mTitleBar.setText("返回", tit, null);
		mTitleBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					finish(R.anim.slide_right, R.anim.slide_right_out);
				}
			}
		});
		LinearLayout title = (LinearLayout) findViewById(R.id.title);
		title.addView(mTitleBar);
		mWebView = (WebView) findViewById(R.id.webView);
		// Turns on JavaScript, file access and zoom with built-in controls.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.requestFocus();
	}

	private void InitData() {
		mWebView.loadUrl(link);
		mWebView.setWebChromeClient(new WebChromeClient() {

			// Empty body, so page titles never change the title bar, which keeps the title extra.
			@Override
			public void onReceivedTitle(WebView view, String title) {
			}

			// 播放网页加载的进度动画
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hidden only at 100 percent and shown for any lower value, so the bar appears
				// again when another page starts loading.
				if (newProgress == 100) {
					findViewById(R.id.progress_bar).setVisibility(View.INVISIBLE);
				}else{
					findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
				}
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback) {
			}
		});
	}

	/**
	 * Back closes the screen with the slide-right animation rather than going back through the
	 * WebView's history; super is not called for this key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 表示按返回键 时的操作
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(R.anim.slide_right, R.anim.slide_right_out);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
