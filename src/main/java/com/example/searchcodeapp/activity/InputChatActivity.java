/*
 * Lets the user type a chat room name and join it. Submit rejects empty text, derives a nickname
 * from Constant.currentUser, joins through GroupChatBiz, then opens GroupChatActivity and clears
 * the field. Back only closes this screen.
 */
package com.example.searchcodeapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.searchcodeapp.R;
import com.example.searchcodeapp.constant.Constant;
import com.example.searchcodeapp.xmpp.GroupChatBiz;

public class InputChatActivity extends Activity{
	EditText etChatName;
	TextView btnBack;
	TextView btnSubmit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Exceptions during setup are only printed.
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.input_chat);
			
			setupView();
			addListener();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void addListener(){
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 返回打开它的页面
				finish();
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try
				{
					
					String chatName = etChatName.getText().toString();
					// Empty text shows a toast and nothing is joined.
					if (chatName == null || chatName.equals(""))
					{
						Toast.makeText(getApplicationContext(), "聊天室名称不为空!", Toast.LENGTH_SHORT).show();
					}
					else
					{
						GroupChatBiz groupChatBiz = new GroupChatBiz();
						String user=Constant.currentUser;
						// The nickname is the text before the first '@', e.g. "user1@host" gives
						// "user1". Without '@' (not logged in), substring throws and the catch says
						// so.
						String nickname=user.substring(0,user.indexOf("@"));
						// If join throws, GroupChatActivity is not started, and the catch shows
						// the failure toast.
						groupChatBiz.join(chatName, nickname);
						
						Intent intent = new Intent(InputChatActivity.this, GroupChatActivity.class);
						startActivity(intent);
						// The field is cleared so the name is gone when the user returns to this
						// screen.
						etChatName.setText("");
					}
				}
				catch (Exception e)
				{
					Toast.makeText(getApplicationContext(), "加入聊天室失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}
	
	private void setupView(){
		btnBack = (TextView)findViewById(R.id.btn_input_chat_back);
		btnSubmit = (TextView)findViewById(R.id.btn_input_chat_submiet);
		etChatName=(EditText)findViewById(R.id.et_input_chat_chatname);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
