/*
 * Shows a courier company name and waybill number from the intent extras and loads that shipment's
 * tracking page in an embedded WebView; the header's return button closes the screen.
 */
package com.example.searchcodeapp.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.searchcodeapp.BaseSCAActivity;
import com.example.searchcodeapp.R;

/**
 * 快递查询：显示快递公司和运单号，并打开该公司这一单号的跟踪页面
 * （extras：code 运单号，id 快递公司代码 R.array.zw_name，name 公司名）
 */
public class ScanningContentShwoActivity extends BaseSCAActivity implements
		View.OnClickListener {

	// 快递跟踪页：type 为公司代码，postid 为运单号
	private static final String TRACK_URL = "https://m.kuaidi100.com/index_all.html?type=%s&postid=%s";

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.show_content);
		String code = getIntent().getStringExtra("code");
		String id = getIntent().getStringExtra("id");
		String name = getIntent().getStringExtra("name");

		View title = findViewById(R.id.tv_title);
		TextView tv_return = (TextView) title.findViewById(R.id.tv_head_return);
		tv_return.setVisibility(View.VISIBLE);
		tv_return.setOnClickListener(this);
		((TextView) title.findViewById(R.id.tv_head_content)).setText("快递查询");

		((TextView) findViewById(R.id.tv_Name)).setText("快递公司：" + name);
		((TextView) findViewById(R.id.tv_content)).setText("运单号：" + code);

		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webview.setWebViewClient(new WebViewClient());
		// Both values are URL-encoded so spaces or symbols cannot break the query string; a
		// missing extra shows up as the text null in both the labels and the URL.
		webview.loadUrl(String.format(TRACK_URL, Uri.encode(id), Uri.encode(code)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_head_return:
			finish();
			break;

		default:
			break;
		}
	}
}
