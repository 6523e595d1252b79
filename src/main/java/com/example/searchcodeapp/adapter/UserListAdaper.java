// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.adapter;
import android.content.Context; import android.view.*; import android.widget.BaseExpandableListAdapter; import java.util.*;
public class UserListAdaper extends BaseExpandableListAdapter {
	public UserListAdaper(Context c, ArrayList<String> groups, ArrayList<List<String>> members, ArrayList<List<String>> online) {}
	public int getGroupCount() { throw new UnsupportedOperationException("skeleton"); } public int getChildrenCount(int g) { throw new UnsupportedOperationException("skeleton"); } public Object getGroup(int g) { throw new UnsupportedOperationException("skeleton"); }
	public Object getChild(int g, int c) { throw new UnsupportedOperationException("skeleton"); } public long getGroupId(int g) { throw new UnsupportedOperationException("skeleton"); } public long getChildId(int g, int c) { throw new UnsupportedOperationException("skeleton"); }
	public boolean hasStableIds() { throw new UnsupportedOperationException("skeleton"); } public View getGroupView(int g, boolean e, View v, ViewGroup p) { throw new UnsupportedOperationException("skeleton"); }
	public View getChildView(int g, int c, boolean l, View v, ViewGroup p) { throw new UnsupportedOperationException("skeleton"); } public boolean isChildSelectable(int g, int c) { throw new UnsupportedOperationException("skeleton"); }
}
