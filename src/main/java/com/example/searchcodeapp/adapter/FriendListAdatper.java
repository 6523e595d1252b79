// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.adapter;
import android.content.Context; import android.view.*; import android.widget.BaseAdapter; import java.util.*;
import org.jivesoftware.smack.RosterEntry;
public class FriendListAdatper extends BaseAdapter {
	public FriendListAdatper(ArrayList<RosterEntry> l, Context c) {}
	public int getCount() { throw new UnsupportedOperationException("skeleton"); } public Object getItem(int p) { throw new UnsupportedOperationException("skeleton"); } public long getItemId(int p) { throw new UnsupportedOperationException("skeleton"); }
	public View getView(int p, View v, ViewGroup g) { throw new UnsupportedOperationException("skeleton"); }
}
