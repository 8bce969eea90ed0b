/*
 * Shows one fixed add-group row followed by the groups from the GroupContacts list, so each
 * position above 0 maps to index position - 1. Each group row's check box reflects isInGroup,
 * which compares the group's name against the names in the contact's own group list. The screen
 * changes that list and redraws; nothing here writes to it.
 */
package com.android.mtalk.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.mtalk.R;
import com.android.mtalk.dao.Contact;
import com.android.mtalk.dao.ContactGroup;
import com.android.mtalk.entity.GroupContacts;

import java.util.List;

/**
 * Rows of the move-to-group screen: row 0 adds a new group, rows 1..n are the contact groups, each
 * checked when the contact belongs to it (by group name, from the contact's group list, which the
 * screen changes in place). Taps go to the list's item click listener.
 */
public class MoveGroupAdapter extends BaseAdapter {

	private final List<GroupContacts> groupContacts;
	private final Contact contact;
	private final LayoutInflater inflater;

	public MoveGroupAdapter(Context context, List<GroupContacts> groupContacts, Contact contact) {
		this.groupContacts = groupContacts;
		this.contact = contact;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The add-group row is always there, even with a null list: null gives 1 row, and three
		// groups give 4.
		return 1 + (groupContacts == null ? 0 : groupContacts.size());
	}

	@Override
	public Object getItem(int position) {
		// Row 0 has no item, so item click handlers get null there.
		return position == 0 ? null : groupContacts.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.move_group_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.move_group_item_name);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.move_group_item_check);
		// Taps go to the row.
		check.setFocusable(false);
		// Otherwise the check box would take the tap and the list's item click would not fire.
		check.setClickable(false);
		if (position == 0) {
			name.setText(R.string.add_group);
			check.setVisibility(View.GONE);
		} else {
			ContactGroup group = groupContacts.get(position - 1).getGroup();
			name.setText(group.getName());
			check.setVisibility(View.VISIBLE);
			check.setChecked(isInGroup(group.getName()));
		}
		return convertView;
	}

	private boolean isInGroup(String groupName) {
		List<ContactGroup> groups = contact == null ? null : contact.getGroupList();
		if (groups == null) {
			return false;
		}
		for (ContactGroup group : groups) {
			// TextUtils.equals treats two nulls as equal, so a group with no name matches a listed
			// group with no name.
			if (TextUtils.equals(groupName, group.getName())) {
				return true;
			}
		}
		return false;
	}
}
