// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.utils;
import android.app.Dialog; import android.content.Context;
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context c, String msg) { super(c); }
	public LoadingDialog(Context c) { super(c); }
}
