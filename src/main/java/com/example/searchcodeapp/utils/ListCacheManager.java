// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.utils;
import android.view.View;
public class ListCacheManager {
	public void clearData() { throw new UnsupportedOperationException("skeleton"); } public boolean containView(String k) { throw new UnsupportedOperationException("skeleton"); }
	public void putView(View v, String k) { throw new UnsupportedOperationException("skeleton"); } public View getView(String k) { throw new UnsupportedOperationException("skeleton"); }
}
