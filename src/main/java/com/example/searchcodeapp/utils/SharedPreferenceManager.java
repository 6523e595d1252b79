// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.utils;
import android.content.Context; import com.example.searchcodeapp.bean.UserBean;
public class SharedPreferenceManager {
	public static String getAccount(Context c) { throw new UnsupportedOperationException("skeleton"); }
	public static void saveAccount(Context c, String a) { throw new UnsupportedOperationException("skeleton"); }
	public static void insertUser(Context c, UserBean u) { throw new UnsupportedOperationException("skeleton"); }
}
