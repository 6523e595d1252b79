/*
 * Opens the page given in the "url" extra in a WebView with JavaScript enabled. A loading dialog
 * is shown from creation until the WebViewClient reports a finished page.
 */
package com.example.searchcodeapp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.searchcodeapp.BaseSCAActivity;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.utils.LoadingDialog;

public class WebShowURLActivity extends BaseSCAActivity implements View.OnClickListener{

	private WebView webview;
	private String url ;
	private LoadingDialog dialog;
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.web_view);
		url = getIntent().getStringExtra("url");
		// The dialog is shown before initView starts the load, so it covers the whole time the
		// page loads.
		dialog = new LoadingDialog(this, "正在加载");
		dialog.show();
		initView();
		
	}
	
	public void initView(){
		
		
		findViewById(R.id.tv_title);
		
		webview = (WebView)findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can fire for every page the WebView finishes, including later
				// navigations, and each call dismisses the dialog again.
				dialog.dismiss();
			}
		});
	
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		default:
			break;
		}
		
	}

}
