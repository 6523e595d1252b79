/*
 * Turns WeChatLoader requests for message images, avatars, voice clips and the account's own
 * profile image into calls to OnActionFinishListener.onFinish, and hands out the shared
 * ImageCacheManager and one VoiceManager. Every request passes an error listener with an empty
 * body, so network errors are ignored. Exceptions thrown inside a result callback are caught and
 * dropped, so in that case the caller's listener may not run.
 */
package com.example.searchcodeapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.widget.ImageView;

import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.images.ImageCacheManager;
import com.example.searchcodeapp.net.DataParser;
import com.example.searchcodeapp.net.WeChatLoader;
import com.example.searchcodeapp.net.WeChatLoader.WechatExceptionListener;
import com.example.searchcodeapp.net.WeChatLoader.WechatGetHeadImgCallBack;
import com.example.searchcodeapp.net.WeChatLoader.WechatGetMessageImgCallBack;
import com.example.searchcodeapp.net.WeChatLoader.WechatGetUserProfleCallBack;
import com.example.searchcodeapp.net.WeChatLoader.WechatGetVoiceMsgCallBack;
import com.example.searchcodeapp.net.WechatManager.OnActionFinishListener;
import com.example.searchcodeapp.utils.Util;
import com.example.searchcodeapp.voice.VoiceManager;

public class MessageAdapterUtil {	
	
	private ImageCacheManager mImageCacheManager;
	private VoiceManager mVoiceManager;
	/**
	 * The disk cache is 1024*1024*10 = 10,485,760 bytes. Bitmaps are stored as PNG, which is
	 * lossless, so the quality of 100 has no effect on the output.
	 */
	private static int DISK_IMAGECACHE_SIZE = 1024*1024*10;
	private static CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = CompressFormat.PNG;
	private static int DISK_IMAGECACHE_QUALITY = 100;
	
	public MessageAdapterUtil(Context mContext){
		// Each new instance calls init on the shared singleton again, passing the package code
		// path as the second argument.
		mImageCacheManager=ImageCacheManager.getInstance();
		mImageCacheManager.init(mContext, mContext.getPackageCodePath(), DISK_IMAGECACHE_SIZE, DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY);
		mVoiceManager=new VoiceManager(mContext);
	}
	
	public ImageCacheManager getCacheManager(){
		return mImageCacheManager;
	}
	
	/**
	 * The position argument carries the message id. The bitmap is set on the given view before the
	 * listener gets it.
	 */
	public void getMessageImg(int action,String position,final String slaveSid,final String slaveUser,final String token,final String referer,ImageView mProfileImg,final String type,final OnActionFinishListener listener){
		WechatExceptionListener listenerInternetError = new WechatExceptionListener() {
			@Override
			public void onError() {
			}
		};
		WechatGetMessageImgCallBack wechatGetMessageImgCallBack=new WechatGetMessageImgCallBack() {
			
			@Override
			public void onBack(Bitmap bm, ImageView mProfileImg) {
				try {
					mProfileImg.setImageBitmap(bm);
					listener.onFinish(bm);
				} catch (Exception e) {
				}
			}
		};	
			
		WeChatLoader.wechatGetMessageImg(listenerInternetError, wechatGetMessageImgCallBack, position, slaveSid, slaveUser, token, referer, mProfileImg,"large");
	}
	
	/**
	 * Rounds the avatar with a 10f corner radius. The rounded bitmap is what the view shows and
	 * what the listener receives.
	 */
	public void getMessageHeadImg(final UserBean user, String fakeId,String referer,ImageView mProfileImg,final OnActionFinishListener listener){
		WechatExceptionListener listenerInternetError = new WechatExceptionListener() {
			@Override
			public void onError() {
			}
		};	
		WechatGetHeadImgCallBack wechatGetHeadImgCallBack=new WechatGetHeadImgCallBack() {
			@Override
			public void onBack(Bitmap bm, String imgUrl, ImageView mProfileImg) {
				try {
					Bitmap roundBitmap=Util.roundCorner(bm, 10f);
					mProfileImg.setImageBitmap(roundBitmap);
					listener.onFinish(roundBitmap);
				} catch (Exception e) {
				}
			}
		};
		WeChatLoader.wechatGetHeadImg(listenerInternetError, wechatGetHeadImgCallBack, user,fakeId, referer, mProfileImg);
	}
	
	/**
	 * The voice bytes go to the listener unchanged.
	 */
	public void getMessageVoice(String msgId,int msgLength,UserBean userBean,final OnActionFinishListener listener){
		WechatExceptionListener listenerInternetError = new WechatExceptionListener() {
			@Override
			public void onError() {
			}
		};	
		WechatGetVoiceMsgCallBack wechatGetVoiceMsgCallBack=new WechatGetVoiceMsgCallBack() {
			public void onBack(byte[] byteString) {
				listener.onFinish(byteString);
			}
		};
		WeChatLoader.wechatGetVoiceMsg(listenerInternetError, wechatGetVoiceMsgCallBack, userBean, msgId, msgLength);
	}

	public VoiceManager getVoiceManager() {
		return mVoiceManager;
	}
	
	
	/**
	 * First loads the profile and parses it into user. Only a parse state of 1 goes on to fetch
	 * the image with the returned imgUrl; any other state ends without calling the listener.
	 */
	public void getUserImgDirectly(final UserBean user, final ImageView userProfileImageView,final OnActionFinishListener listener) {
		WechatExceptionListener listenerInternetError = new WechatExceptionListener() {
			@Override
			public void onError() {
			}
		};	
		
		WechatGetUserProfleCallBack wechatGetUserProfleCallBack = new WechatGetUserProfleCallBack() {
			@Override
			public void onBack(String strResult, String imgUrl) {
				try {
					int getUserProfileState = DataParser.parseUserProfile(
							strResult, user);
					switch (getUserProfileState) {
					case 1:
						getUserImgWithReferer(user, userProfileImageView,
								listener,imgUrl);
						break;
					default:
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		
		WeChatLoader.wechatGetUserProfile(listenerInternetError,wechatGetUserProfleCallBack, user);
	}
	
	
	/**
	 * Caches the bitmap on disk as "userProfile" plus the user name before anything else. The view
	 * is optional and skipped when null. The request uses the user's own fakeid with imgUrl as the
	 * referer.
	 */
	public void getUserImgWithReferer(final UserBean user,ImageView userProfileImageView,final OnActionFinishListener listener,String imgUrl) {
	
		WechatExceptionListener listenerInternetError = new WechatExceptionListener() {
			@Override
			public void onError() {
			}
		};	
		
		WechatGetHeadImgCallBack wechatGetHeadImgCallBack=new WechatGetHeadImgCallBack() {
			@Override
			public void onBack(Bitmap bm, String imgUrl, ImageView mProfileImg) {
				try {
					getCacheManager().putDiskBitmap("userProfile" + user.getUserName(), bm);
					if(mProfileImg != null) {
						mProfileImg.setImageBitmap(bm);
					}
					listener.onFinish(bm);
				} catch (Exception e) {
				}
			}
		};
		WeChatLoader.wechatGetHeadImg(listenerInternetError, wechatGetHeadImgCallBack, user,user.getFakeId(), imgUrl, userProfileImageView);
	}

}
