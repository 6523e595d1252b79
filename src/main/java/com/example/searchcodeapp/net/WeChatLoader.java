// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.net;
import android.graphics.Bitmap; import android.widget.ImageView; import java.util.ArrayList;
import org.apache.http.HttpResponse; import org.apache.http.NameValuePair;
import com.example.searchcodeapp.bean.UserBean;
public class WeChatLoader {
	public interface WechatExceptionListener { void onError(); }
	public interface WechatLoginCallBack { void onBack(String strResult, String slaveSid, String slaveUser); }
	public interface WechatGetUserProfleCallBack { void onBack(String strResult, String referer); }
	public interface WechatGetUserWeixinNumberCallBack { void onBack(String strResult); }
	public interface ReplyMessageCallBack { void onBack(String strResult); }
	public interface WechatMessageListCallBack { void onBack(String strResult, String referer); }
	public interface GetPictureCallBack { void onBack(String strResult); }
	public interface GraphicMessageCallBack { void onBack(String strResult); }
	public interface MaterialMessageCallBack { void onBack(String strResult); }
	public interface ProductgetContext { void onBack(String strResult, String referer); }
	public interface WechatGetMessageImgCallBack { void onBack(Bitmap bitmap, ImageView imageView); }
	public interface WechatGetHeadImgCallBack { void onBack(Bitmap bitmap, String imgUrl, ImageView imageView); }
	public interface WechatGetVoiceMsgCallBack { void onBack(byte[] bytes); }
	public static void wechatLogin(WechatExceptionListener e, WechatLoginCallBack c, String user, String pwdMd5, String verifyCode, String f, String cookie) { throw new UnsupportedOperationException("skeleton"); }
	public static void wechatGetUserProfile(WechatExceptionListener e, WechatGetUserProfleCallBack c, UserBean u) { throw new UnsupportedOperationException("skeleton"); }
	public static void wechatGetUserWeixinNumber(WechatExceptionListener e, WechatGetUserWeixinNumberCallBack c, UserBean u) { throw new UnsupportedOperationException("skeleton"); }
	public static void replyMessage(ReplyMessageCallBack c, UserBean u, String content, String toFakeId) { throw new UnsupportedOperationException("skeleton"); }
	public static void wechatGetUserMessageList(WechatMessageListCallBack c, UserBean u, String fakeId) { throw new UnsupportedOperationException("skeleton"); }
	public static void PictureMessage(GetPictureCallBack c, UserBean u, String url) { throw new UnsupportedOperationException("skeleton"); }
	public static void GraphicMessage(GraphicMessageCallBack c, UserBean u, String mid, String toFakeId, int type) { throw new UnsupportedOperationException("skeleton"); }
	public static void MaterialMessage(MaterialMessageCallBack c, UserBean u, String fileId, String toFakeId, int type) { throw new UnsupportedOperationException("skeleton"); }
	public static void productCode(WechatExceptionListener e, ProductgetContext c, String ean) { throw new UnsupportedOperationException("skeleton"); }
	public static void wechatGetMessageImg(WechatExceptionListener e, WechatGetMessageImgCallBack c, String msgId, String slaveSid, String slaveUser, String token, String referer, ImageView v, String size) { throw new UnsupportedOperationException("skeleton"); }
	public static void wechatGetHeadImg(WechatExceptionListener e, WechatGetHeadImgCallBack c, UserBean u, String fakeId, String referer, ImageView v) { throw new UnsupportedOperationException("skeleton"); }
	public static void wechatGetVoiceMsg(WechatExceptionListener e, WechatGetVoiceMsgCallBack c, UserBean u, String msgId, int length) { throw new UnsupportedOperationException("skeleton"); }
	public static HttpResponse httpGet(String url, ArrayList<NameValuePair> headers) throws java.io.IOException { throw new UnsupportedOperationException("skeleton"); }
	public static int getNewMessage(UserBean u) { throw new UnsupportedOperationException("skeleton"); }
}
