// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.net;
import android.content.Context; import java.util.*;
import com.example.searchcodeapp.bean.*;
public class DataParser {
	public static int parseLogin(UserBean u, String json, String slaveSid, String slaveUser, Context c) throws Exception { throw new UnsupportedOperationException("skeleton"); }
	public static int parseUserProfile(String s, UserBean u) { throw new UnsupportedOperationException("skeleton"); }
	public static void parUserWeiXinNumber(String s, UserBean u) { throw new UnsupportedOperationException("skeleton"); }
	public static List<MessageBeanDB> getparseNextString(String s) { throw new UnsupportedOperationException("skeleton"); }
	public static ArrayList<Map<String, String>> getMaterialContent(String s) { throw new UnsupportedOperationException("skeleton"); }
	public static ArrayList<Map<String, String>> getMaterialPicture(String s) { throw new UnsupportedOperationException("skeleton"); }
}
