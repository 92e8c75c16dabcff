/*
 * Shows a web page inside the app in a WebView with JavaScript on. A progress bar follows loading
 * and is hidden at 100, and back first walks the view's own history. The view is destroyed
 * together with the activity.
 */
package com.garsavik.function.ad;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;

/**
 * 推广页: shows the ad's page (extra "Ad_Url") under the title of extra "mtitle".
 */
public class AdvertisActivity extends BaseActivity {
	ImageView iv_left_advertis;
	TextView tv_title_advertis;
	ProgressBar progress_bar;
	WebView webView_advertis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertis);
		iv_left_advertis = (ImageView) findViewById(R.id.iv_left_advertis);
		iv_left_advertis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title_advertis = (TextView) findViewById(R.id.tv_title_advertis);
		tv_title_advertis.setText(getIntent().getStringExtra("mtitle"));
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);

		webView_advertis = (WebView) findViewById(R.id.webView_advertis);
		webView_advertis.getSettings().setJavaScriptEnabled(true);
		// Links open in this view, not in a browser.
		webView_advertis.setWebViewClient(new WebViewClient());
		webView_advertis.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress_bar.setProgress(newProgress);
				// Hidden at 100 and shown again below it, so each new navigation brings the bar
				// back.
				progress_bar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		String url = getIntent().getStringExtra("Ad_Url");
		// Without the extra nothing is loaded and the view stays blank.
		if (url != null)
			webView_advertis.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Back goes one page back while the view has history; only at its first page does it close
		// the screen.
		if (webView_advertis.canGoBack())
			webView_advertis.goBack();
		else
			finish();
	}

	@Override
	protected void onDestroy() {
		// The view is destroyed first, while the activity is still alive, releasing its page and
		// resources.
		webView_advertis.destroy();
		super.onDestroy();
	}
}
