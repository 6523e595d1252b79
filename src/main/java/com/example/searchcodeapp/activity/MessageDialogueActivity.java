/*
 * Shows the conversation with the recipient given by the "fakeid" extra and lets the user reply
 * with text or open the material screen to send a stored item. onBaseCreate shows a loading dialog
 * that only getRecord's callback dismisses. initViews reads the recipient id and starts the first
 * getRecord. A successful text reply and a RESULT_OK from the material screen both call getRecord
 * again, which rebuilds the list from a fresh response.
 */
package com.example.searchcodeapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.searchcodeapp.BaseSCAActivity;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.adapter.MessageInfoAdapter1;
import com.example.searchcodeapp.bean.MessageBeanDB;
import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.net.DataParser;
import com.example.searchcodeapp.net.WeChatLoader;
import com.example.searchcodeapp.utils.GetUserUtil;
import com.example.searchcodeapp.utils.LoadingDialog;

import java.util.List;

/**
 * 查看对话内容！
 * 
 * @ClassName: MessageDialogueActivity
 * 
 */
public class MessageDialogueActivity extends BaseSCAActivity implements
		View.OnClickListener {
	private UserBean nowBean;// 当前bean用户
	private LoadingDialog dialog;
	private List<MessageBeanDB> arrlist;// 消息内容
	private Button btn_Send;//发送
	private EditText et_Tomessage;// 回复内容
	private ImageView image_Recording;//打开素材管理
	// 回复消息时的接收者
	private String tofakeid;
	private ListView list;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.messagedialog_view);
		nowBean = GetUserUtil.getUser(this);
		dialog = new LoadingDialog(this);
		dialog.show();

	}

	@Override
	public void initViews() {
		// getExtras is used without a null check, so the launching intent must carry extras that
		// include "fakeid".
		Bundle bundle = getIntent().getExtras();
		bundle.getString("nName");
		tofakeid = bundle.getString("fakeid");
		TextView tv_titleName = (TextView) findViewById(R.id.tv_title)
				.findViewById(R.id.tv_head_return);
		tv_titleName.setVisibility(View.VISIBLE);
		btn_Send = (Button) findViewById(R.id.btn_sendinformation);//发送
		et_Tomessage = (EditText) findViewById(R.id.et_Tomessage);
		image_Recording = (ImageView) findViewById(R.id.image_Recording);
		tv_titleName.setOnClickListener(this);
		image_Recording.setOnClickListener(this);
		list = (ListView) findViewById(R.id.list);
		getRecord(tofakeid);

		btn_Send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String replyContent = et_Tomessage.getText().toString();
				// Empty input is rejected, and more than 140 characters is refused before any
				// request is made.
				if (replyContent != null && !replyContent.equals("")) {
					if (replyContent.length() > 140) {
						Toast.makeText(MessageDialogueActivity.this, "\u5b57\u6570\u8d85\u8fc7\u9650\u5236", Toast.LENGTH_LONG)
								.show();
						return;
					} else {
						// 发送信息方法！
						WeChatLoader.replyMessage(new WeChatLoader.ReplyMessageCallBack() {

							@Override
							public void onBack(String strResult) {
								// A response containing "ok" counts as sent and reloads the
								// conversation so the new reply appears.
								if (strResult.contains("ok")) {
									Toast.makeText(
											MessageDialogueActivity.this, "\u56de\u590d\u6210\u529f",
											Toast.LENGTH_SHORT).show();
									getRecord(tofakeid);
								} else {
									Toast.makeText(
											MessageDialogueActivity.this,
											"\u8be5\u7528\u623724\u5c0f\u65f6\u672a\u4e0e\u4f60\u4e92\u52a8\uff0c\u4f60\u4e0d\u80fd\u518d\u4e3b\u52a8\u53d1\u6d88\u606f\u7ed9\u4ed6\u3002\u76f4\u5230\u7528\u6237\u4e0b\u6b21\u4e3b\u52a8\u53d1\u6d88\u606f\u7ed9\u4f60\u624d\u53ef\u4ee5\u5bf9\u5176\u8fdb\u884c\u56de\u590d\u3002",Toast.LENGTH_LONG).show();
								}
							}
						}, nowBean, replyContent, tofakeid);
						// The field is cleared as soon as the request is handed off, before its
						// result is known.
						et_Tomessage.setText("");
					}
				} else {
					Toast.makeText(MessageDialogueActivity.this, "\u56de\u590d\u5185\u5bb9\u4e0d\u4e3a\u7a7a!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 得到Record列表信息
	 */
	private void getRecord(final String id) {
		WeChatLoader.wechatGetUserMessageList(new WeChatLoader.WechatMessageListCallBack() {

			@Override
			public void onBack(String strResult, String referer) {
				Log.i("info", strResult);
				// arrlist is replaced on each response. If the parser returns null, size() throws,
				// the catch logs it, and the dialog stays open.
				arrlist = DataParser.parseConversation(strResult);
				try {
					if (arrlist.size() > 0) {
						dialog.dismiss();
						MessageInfoAdapter1 adapter = new MessageInfoAdapter1(
								MessageDialogueActivity.this, arrlist, id);
						list.setAdapter(adapter);
						// Selecting the position equal to the count scrolls to the end of the
						// list, so the newest message is visible.
						list.setSelection(adapter.getCount());
					} else {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, nowBean, id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_head_return:
			finish();
			break;
		case R.id.image_Recording:
			// 打开素材
			Intent intent = new Intent(this, MaterialManagementActvity.class);
			intent.putExtra("tofakeid", tofakeid);
			// Request code 0 is never checked in onActivityResult; only the result code matters.
			startActivityForResult(intent, 0);
			break;
		}
	}

	/**
	 * 此方法时接受返回的数据！
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK, such as the one the material screen sets after sending a picture or voice
		// item, reloads the conversation. Other results are ignored.
		switch (resultCode) {
		case RESULT_OK:
			getRecord(tofakeid);
			break;
		}
	}
}
