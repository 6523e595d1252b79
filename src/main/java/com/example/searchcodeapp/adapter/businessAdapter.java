// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.adapter;
import android.content.Context; import android.view.*; import android.widget.BaseAdapter; import java.util.*;
public class businessAdapter extends BaseAdapter {
	public businessAdapter(Context c, ArrayList<Map<String, String>> l) {}
	public int getCount() { throw new UnsupportedOperationException("skeleton"); } public Object getItem(int p) { throw new UnsupportedOperationException("skeleton"); } public long getItemId(int p) { throw new UnsupportedOperationException("skeleton"); }
	public View getView(int p, View v, ViewGroup g) { throw new UnsupportedOperationException("skeleton"); }
}
