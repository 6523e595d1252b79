// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.net;
public class WechatManager {
	public interface OnActionFinishListener { void onFinish(Object result); }
}
