/*
 * Shows details for a scanned barcode. The "code" extra is passed to WeChatLoader.productCode, and
 * the JSON result comes back through a ProductgetContext callback. It is turned into display
 * lines, each with a fixed label prefix, in arr and shown through ProductContextAdapter. The
 * header's return view closes the screen.
 */
package com.example.searchcodeapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.searchcodeapp.BaseSCAActivity;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.adapter.ProductContextAdapter;
import com.example.searchcodeapp.net.WeChatLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCodesActivtiy extends BaseSCAActivity implements View.OnClickListener {

	private ListView list;
	ArrayList<String> arr ;
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.product_show_content);	
		// arr must exist before setView, because the loader callback appends to it.
		arr = new ArrayList<String>();
		setView();
		}
	
	public void setView(){
		//设置title
		TextView tv_return = (TextView)(findViewById(R.id.txt_title)).findViewById(R.id.tv_head_return);
		tv_return.setVisibility(View.VISIBLE);
		tv_return.setOnClickListener(this);	
		
		//获取条形码传过来的值
		 list = (ListView)findViewById(R.id.product_list);
		String code = getIntent().getStringExtra("code");
		
	// onError is empty, so a failed load leaves the list blank with no message.
	WeChatLoader.productCode(new WeChatLoader.WechatExceptionListener(){
			@Override
			public void onError() {}

		}, new WeChatLoader.ProductgetContext() {
					
					@Override
					public void onBack(String strResult, String referer) {
						try{
							// Each field is read with getString, so one missing key throws
							// JSONException. The adapter is then never set and nothing shows,
							// although earlier lines were added to arr.
							JSONObject nowJsonObject = new JSONObject(strResult);
							
							// The first line is the raw ean value with no label, and every
							// following line gets a label prefix.
							arr.add(nowJsonObject.getString("ean"));
							arr.add("\u4ea7\u54c1\u6807\u9898:"+nowJsonObject.getString("titleSrc"));
							arr.add("\u5546\u54c1\u522b\u56fd:"+nowJsonObject.getString("guobie"));
							arr.add("\u5546\u54c1\u4ea7\u5730:"+nowJsonObject.getString("place"));
							arr.add("\u53c2\u8003\u4ef7\u683c:"+nowJsonObject.getString("price"));
							arr.add("\u5382\u5546\u540d\u79f0:"+nowJsonObject.getString("supplier"));
							arr.add("\u5382\u5546\u4ee3\u7801:"+nowJsonObject.getString("sort_id"));
							arr.add("\u6ce8\u518c\u72b6\u6001:"+nowJsonObject.getString("fac_status"));
							
							ProductContextAdapter adapter = new ProductContextAdapter(ProductCodesActivtiy.this,arr);
							list.setAdapter(adapter);
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
		}, code);
		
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
