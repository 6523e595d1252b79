/*
 * Shows one message image full screen with a maximum zoom of 4 and closes when tapped. The picture
 * ID, message id and referer come from the intent. The image is read from the cache first and is
 * fetched in the "large" size only on a miss, after which the listener stores it for later opens.
 */
package com.example.searchcodeapp.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.example.searchcodeapp.R;
import com.example.searchcodeapp.adapter.MessageAdapterUtil;
import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.net.WechatManager;
import com.example.searchcodeapp.utils.GetUserUtil;
import com.example.searchcodeapp.utils.TouchImageView;

/**
 * 点击消息图片可以大图显示！
 * @ClassName: MessagePictureActivity 
 *
 */
public class MessagePictureActivity extends Activity {
	private TouchImageView iv_image;
	private MessageAdapterUtil maUtil;
	private UserBean user;
	// 图片ID、消息ID和请求来源
	private String pictureID = null;
	private String msgID = null;
	private String msgRefer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_zoom_picture);
		initViews();
	}

	private void initViews() {
		user = GetUserUtil.getUser(this);
		maUtil = new MessageAdapterUtil(this);
		try {
			// A missing extra leaves its field null, and the cache key then contains the text
			// "null" in its place.
			pictureID = getIntent().getStringExtra("pictureID");
			msgID = getIntent().getStringExtra("msgID");
			msgRefer = getIntent().getStringExtra("msgRefer");
		} catch (Exception e) {
			e.printStackTrace();
		}
		iv_image = (TouchImageView) findViewById(R.id.iv_record_picture_show_image);
		// The cache key is "messageContent" plus the picture ID and the message id. The download
		// callback stores under the same key, so the next open is served from the cache.
		Bitmap contentBitmap = maUtil.getCacheManager().getRomBitmap(
				"messageContent" + pictureID + "_" + msgID);
		try {
			if (contentBitmap == null) {
				// On a cache miss the image is requested with values read from the current user
				// and the referer from the intent. If user is null the call throws and the catch
				// only logs it.
				maUtil.getMessageImg(0, msgID, user.getSlaveSid(),
						user.getSlaveUser(), user.getToken(), msgRefer,
						iv_image, "large", new WechatManager.OnActionFinishListener() {

							@Override
							public void onFinish(Object object) {
								// The listener receives the downloaded image as an Object and
								// casts it to Bitmap before caching it.
								Bitmap bitmap = (Bitmap) object;
								maUtil.getCacheManager().putRomBitmap(
										"messageContent" + pictureID + "_" + msgID, bitmap);
							}
						});
			} else {
				iv_image.setImageBitmap(contentBitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		iv_image.setMaxZoom(4F);
		iv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessagePictureActivity.this.finish();
			}
		});
	}
}
