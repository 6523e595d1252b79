// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.net;
import android.content.Context; import android.os.Handler;
import com.example.searchcodeapp.bean.UserBean;
public class GetDatasFromWeb implements Runnable {
	public GetDatasFromWeb(UserBean u, Context c, Handler h) {}
	public void run() { throw new UnsupportedOperationException("skeleton"); }
	public void getLocalDatasFromDB(int page) { throw new UnsupportedOperationException("skeleton"); }
	public void clearNoRead(String fakeId) { throw new UnsupportedOperationException("skeleton"); }
}
