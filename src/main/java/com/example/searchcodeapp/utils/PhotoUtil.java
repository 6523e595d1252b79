// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.utils;
import android.graphics.Bitmap; import java.util.Map;
public class PhotoUtil {
	public static Map<String, Object> loadImageFromUrl(String url) throws Exception { throw new UnsupportedOperationException("skeleton"); }
	public static void savePhotoBitmap(Bitmap b, String name) { throw new UnsupportedOperationException("skeleton"); }
}
