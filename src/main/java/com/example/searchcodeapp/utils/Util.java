// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.utils;
import android.app.Dialog; import android.content.Context; import android.graphics.Bitmap;
public class Util {
	public static Dialog createLoadingDialog(Context c, String msg, boolean cancelable) { throw new UnsupportedOperationException("skeleton"); }
	public static Bitmap roundCorner(Bitmap b, float r) { throw new UnsupportedOperationException("skeleton"); }
}
