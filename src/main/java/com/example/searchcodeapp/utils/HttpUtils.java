// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.utils;
import java.io.IOException; import java.io.InputStream; import org.apache.http.HttpEntity;
public class HttpUtils {
	public static HttpEntity getEntity(String url, java.util.ArrayList<org.apache.http.NameValuePair> params, int method) throws IOException { throw new UnsupportedOperationException("skeleton"); }
	public static InputStream getStream(HttpEntity e) throws IOException { throw new UnsupportedOperationException("skeleton"); }
}
