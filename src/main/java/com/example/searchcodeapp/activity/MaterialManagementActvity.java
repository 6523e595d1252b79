/*
 * Lets the user pick a saved item from one of three material lists and send it as a reply to the
 * recipient passed in the "tofakeid" extra. Each tab sets Type, shows a fresh loading dialog and
 * requests its list through WeChatLoader, and the callback parses the response into arr and builds
 * an adapter over it. Type is shared state: the adapters, the callbacks and onItemClick all branch
 * on it. arr must match the rows on screen, because a tap reads arr by position. The
 * text-and-picture tab is loaded when the screen opens.
 */
package com.example.searchcodeapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.searchcodeapp.BaseSCAActivity;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.adapter.MaterialPictureAdapter;
import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.net.DataParser;
import com.example.searchcodeapp.net.WeChatLoader;
import com.example.searchcodeapp.utils.GetUserUtil;
import com.example.searchcodeapp.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.Map;

public class MaterialManagementActvity extends BaseSCAActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	private ListView list;
	/**
	 * Starts false and is set only in onBaseCreate, so the first create always triggers the
	 * initial load.
	 */
	private boolean isShowData = false;// 默认无数据。
	private UserBean nowBean;// 当前用户的bean
	/**
	 * 加载素材时弹出的等待提示框
	 */
	private LoadingDialog dialog;
	private TextView tv_head_return;
	private ArrayList<Map<String, String>> arr;// 素材数据
	private MaterialPictureAdapter madapter;// 图文显示
	/**
	 * Recipient id from the launching intent, passed unchanged to both send calls in onItemClick.
	 */
	private String tofakeid = null;
	// 10 图文消息
	// 2 图片格式
	// 3语音
	private int Type = 10;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.material_text_picture);
		nowBean = GetUserUtil.getUser(this);
		arr = new ArrayList<Map<String, String>>();
		// The load starts before initViews assigns list, and its callback calls list.setAdapter,
		// so it relies on the response being delivered after onBaseCreate has finished.
		if (!isShowData) {
			// 默认刚开始进来时访问图文的
			getContentInitialization();
			isShowData = true;
		}
		tofakeid = getIntent().getStringExtra("tofakeid");
		initViews();
	}

	@Override
	public void initViews() {
		RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup);// 单选按钮

		/**
		 * 左上角标题返回按钮
		 */
		tv_head_return = (TextView) findViewById(R.id.tv_head_return);
		list = (ListView) findViewById(R.id.list);
		tv_head_return.setOnClickListener(this);
		group.setOnCheckedChangeListener(this);
		list.setOnItemClickListener(this);
	}

	/**
	 * 初始化图文布局数据
	 */
	public void getContentInitialization() {
		// Each callback drops its answer once another tab has set Type, since the adapter and
		// onItemClick both branch on it.
		Type = 10;
		// A new dialog replaces the field on every tab switch. A callback that passes its Type
		// check dismisses whatever dialog the field then holds, which is the one shown for the
		// latest tab.
		dialog = new LoadingDialog(this);
		dialog.show();
		// The query asks for type 10 items from offset 0 with a count of 10, so only the first
		// page is listed.
		String url = "https://mp.weixin.qq.com/cgi-bin/appmsg?begin=0&count=10&t=media/appmsg_list&type=10&action=list&token=";
		WeChatLoader.PictureMessage(new WeChatLoader.GetPictureCallBack() {

			@Override
			public void onBack(String strResult) {
				// 已切到别的标签：这个应答作废
				if (Type != 10) {
					return;
				}
				dialog.dismiss();
				// A null or empty response only closes the dialog, and arr and the list keep their
				// previous contents.
				if (strResult != null && !strResult.equals("")) {
					// This parser handles the text-and-picture format, while the picture and voice
					// tabs both use getMaterialPicture.
					arr = DataParser.getMaterialContent(strResult);
					// 图文数据
					if (arr.size() > 0) {
						MaterialPictureAdapter madapter = new MaterialPictureAdapter(
								MaterialManagementActvity.this, arr, Type, list);
						list.setAdapter(madapter);
					} else {
						// 旧的条目不再对应arr
						list.setAdapter(null);
						Toast.makeText(getApplicationContext(), "\u6682\u65e0\u6570\u636e", 100)
								.show();
					}
				}
			}
		}, nowBean, url);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Branches on the group's currently checked button, and any id outside the three cases
		// changes nothing.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.rb_content:
			getContentInitialization();
			break;
		case R.id.rb_picture:
			// Type is set before the request, so a still-pending response from another tab fails
			// its own Type check and is dropped.
			Type = 2;
			dialog = new LoadingDialog(this);
			dialog.show();
			String url2 = "https://mp.weixin.qq.com/cgi-bin/filepage?type=2&begin=0&count=10&t=media/list&token=";
			WeChatLoader.PictureMessage(new WeChatLoader.GetPictureCallBack() {

				@Override
				public void onBack(String strResult) {
					if (Type != 2) {
						return;
					}
					dialog.dismiss();
					if (strResult != null && !strResult.equals("")) {

						arr = DataParser.getMaterialPicture(strResult);
						// 图片数据
						if (arr.size() > 0) {
							MaterialPictureAdapter madapter = new MaterialPictureAdapter(
									MaterialManagementActvity.this, arr, Type,
									list);
							list.setAdapter(madapter);
						} else {
							list.setAdapter(null);
							Toast.makeText(getApplicationContext(), "\u6682\u65e0\u6570\u636e",
									100).show();
						}
					}
				}
			}, nowBean, url2);
			break;
		case R.id.rb_voice:
			// Same flow as the picture tab with type 3, parsed by the same getMaterialPicture
			// parser.
			Type = 3;
			dialog = new LoadingDialog(this);
			dialog.show();
			String url3 = "https://mp.weixin.qq.com/cgi-bin/filepage?type=3&begin=0&count=10&t=media/list&token=";
			WeChatLoader.PictureMessage(new WeChatLoader.GetPictureCallBack() {

				@Override
				public void onBack(String strResult) {
					if (Type != 3) {
						return;
					}
					dialog.dismiss();
					if (strResult != null && !strResult.equals("")) {
						arr = DataParser.getMaterialPicture(strResult);
						// 音频数据
						if (arr.size() > 0) {
							MaterialPictureAdapter madapter = new MaterialPictureAdapter(
									MaterialManagementActvity.this, arr, Type,
									list);
							list.setAdapter(madapter);
						} else {
							list.setAdapter(null);
							Toast.makeText(getApplicationContext(), "\u6682\u65e0\u6570\u636e",
									100).show();
						}
						Log.i("info", strResult);
					}
				}
			}, nowBean, url3);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This is read for every type, but only the picture and voice branch sends it.
		final String fileid = arr.get(position).get("file_id");
		try {
			if (Type == 10) {
				String contentUrl = arr.get(position).get("content_url");
				// Cuts the message id out of the article link. For a content_url containing
				// "mid=123&idx=1", the first substring gives "mid=123&", the second gives "=123",
				// and mid1 becomes "123". If "mid", "idx", "=" or "&" is missing, substring
				// throws, the outer catch only logs it, and nothing is sent.
				String content = contentUrl.substring(
						contentUrl.indexOf("mid"), contentUrl.indexOf("idx"));
				String mid = content.substring(content.indexOf("="),
						content.indexOf("&"));
				final String mid1 = mid.substring(1, mid.length());
				WeChatLoader.GraphicMessage(new WeChatLoader.GraphicMessageCallBack() {

					@Override
					public void onBack(String strResult) {
						try {
							// Success means the response text contains "ok". A null response
							// throws inside this try and is only logged, so the screen stays open.
							if (strResult.contains("ok")) {
								Toast.makeText(MaterialManagementActvity.this,
										"\u56de\u590d\u6210\u529f", Toast.LENGTH_SHORT).show();
								MaterialManagementActvity.this.finish();
							} else {
								Toast.makeText(MaterialManagementActvity.this,
										"\u8be5\u7528\u623724\u5c0f\u65f6\u672a\u4e0e\u4f60\u4e92\u52a8\uff0c\u4f60\u4e0d\u80fd\u518d\u4e3b\u52a8\u53d1\u6d88\u606f\u7ed9\u4ed6\u3002\u76f4\u5230\u7528\u6237\u4e0b\u6b21\u4e3b\u52a8\u53d1\u6d88\u606f\u7ed9\u4f60\u624d\u53ef\u4ee5\u5bf9\u5176\u8fdb\u884c\u56de\u590d\u3002",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, nowBean, mid1, tofakeid, Type);
			} else {
				// Picture and voice items are sent by their file_id rather than by a message id.
				WeChatLoader.MaterialMessage(new WeChatLoader.MaterialMessageCallBack() {
					@Override
					public void onBack(String strResult) {
						try {
							if (strResult.contains("ok")) {
								Toast.makeText(MaterialManagementActvity.this,
										"\u56de\u590d\u6210\u529f", Toast.LENGTH_SHORT).show();
								// RESULT_OK makes MessageDialogueActivity reload the
								// conversation. The text-and-picture branch finishes without
								// setting a result.
								MaterialManagementActvity.this.setResult(RESULT_OK);
								MaterialManagementActvity.this.finish();
							} else {
								Toast.makeText(MaterialManagementActvity.this,
										"\u8be5\u7528\u623724\u5c0f\u65f6\u672a\u4e0e\u4f60\u4e92\u52a8\uff0c\u4f60\u4e0d\u80fd\u518d\u4e3b\u52a8\u53d1\u6d88\u606f\u7ed9\u4ed6\u3002\u76f4\u5230\u7528\u6237\u4e0b\u6b21\u4e3b\u52a8\u53d1\u6d88\u606f\u7ed9\u4f60\u624d\u53ef\u4ee5\u5bf9\u5176\u8fdb\u884c\u56de\u590d\u3002",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, nowBean, fileid, tofakeid, Type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		// Stops the player held statically by MaterialPictureAdapter so that playback does not
		// continue after this screen is destroyed.
		MaterialPictureAdapter.stopMediaPlayer();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 左上角返回
		 */
		case R.id.tv_head_return:
			this.finish();
			break;
		}
	}
}
