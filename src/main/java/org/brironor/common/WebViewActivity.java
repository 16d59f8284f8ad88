package org.brironor.common;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.brironor.dwt.dwt;

/**
 * Shows the URL given in the "urladdress" extra; dwt.WebViewOpened is true while it is open.
 */
public class WebViewActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// Links open in this view, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("urladdress"));
		dwt.WebViewOpened = true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		dwt.WebViewOpened = false;
	}
}
