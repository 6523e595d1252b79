// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.utils;
import android.content.Context; import android.util.AttributeSet; import android.view.View;
public class MyLetterListView extends View {
	public interface OnTouchingLetterChangedListener { void onTouchingLetterChanged(String s); }
	public MyLetterListView(Context c, AttributeSet a) { super(c, a); }
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) { throw new UnsupportedOperationException("skeleton"); }
}
