// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.adapter;
import android.view.*; import android.widget.BaseAdapter; import java.util.*;
import org.jivesoftware.smack.RosterGroup;
public class GroupListAdapter extends BaseAdapter {
	public void updateData(ArrayList<RosterGroup> l) { throw new UnsupportedOperationException("skeleton"); }
	public int getCount() { throw new UnsupportedOperationException("skeleton"); } public Object getItem(int p) { throw new UnsupportedOperationException("skeleton"); } public long getItemId(int p) { throw new UnsupportedOperationException("skeleton"); }
	public View getView(int p, View v, ViewGroup g) { throw new UnsupportedOperationException("skeleton"); }
}
