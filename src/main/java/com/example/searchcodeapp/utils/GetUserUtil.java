// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.utils;
import android.content.Context; import com.example.searchcodeapp.bean.UserBean;
public class GetUserUtil {
	public static UserBean getUser(Context c) { throw new UnsupportedOperationException("skeleton"); }
	public static void updateUser(Context c, UserBean u) { throw new UnsupportedOperationException("skeleton"); }
	public static int autoLoginBackGroud(Context c, UserBean u) { throw new UnsupportedOperationException("skeleton"); }
}
