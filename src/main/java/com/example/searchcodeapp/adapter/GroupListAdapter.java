package com.example.searchcodeapp.adapter;

import android.widget.BaseExpandableListAdapter;

import com.example.searchcodeapp.constant.Constant;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 分组列表的数据: group names and, at the same index, the user names of each group's members.
 * updateData refills these same lists in place from the roster, so whoever shares them (the
 * screen's child click) stays in step with what is shown.
 */
public abstract class GroupListAdapter extends BaseExpandableListAdapter {
	protected ArrayList<String> mGroups;
	protected ArrayList<List<String>> mMembers;

	protected GroupListAdapter(ArrayList<String> groups, ArrayList<List<String>> members) {
		this.mGroups = groups;
		this.mMembers = members;
	}

	public void updateData(ArrayList<RosterGroup> list) {
		mGroups.clear();
		mMembers.clear();
		for (RosterGroup rosterGroup : list) {
			List<String> users = new ArrayList<String>();
			for (RosterEntry entry : rosterGroup.getEntries()) {
				users.add(StringUtils.parseName(entry.getUser()));
			}
			mGroups.add(rosterGroup.getName());
			mMembers.add(users);
		}
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mMembers.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mMembers.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
