/*
 * Builds the management rows from one CrowdDetail. isOwner() (role 1) decides both the row count
 * and which position carries the join validation mode. getCount returns 0 for a null group, so
 * getView, which reads the group without a null check, is never reached then. All rows share one
 * layout, so each bind resets the value text and the toggle's listener.
 */
package com.android.mtalk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.mtalk.R;
import com.android.mtalk.dao.CrowdDetail;

/**
 * Rows of the group management screen, in the order its item clicks expect. The owner (role 1)
 * gets 0 info edit, 1 managers, 2 join validation, 3 upgrade; others get 0 info edit, 1 join
 * validation. The validation row shows the current mode; the first row also holds the anonymity
 * toggle (group_manage_item1_toggle), drawn on or off from the group and clicked through the given
 * listener.
 */
public class GroupManageAdapter extends BaseAdapter {

	private final View.OnClickListener listener;
	private final CrowdDetail crowdDetail;
	private final LayoutInflater inflater;

	public GroupManageAdapter(Context context, View.OnClickListener listener, CrowdDetail crowdDetail) {
		this.listener = listener;
		this.crowdDetail = crowdDetail;
		this.inflater = LayoutInflater.from(context);
	}

	private boolean isOwner() {
		return crowdDetail != null && crowdDetail.getGRole() == 1;
	}

	@Override
	public int getCount() {
		if (crowdDetail == null) {
			return 0;
		}
		// Example: an owner sees 4 rows, and any other role sees 2.
		return isOwner() ? 4 : 2;
	}

	@Override
	public Object getItem(int position) {
		return crowdDetail;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_manage_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.group_manage_item_title);
		TextView value = (TextView) convertView.findViewById(R.id.group_manage_item_value);
		View anonymousLayout = convertView.findViewById(R.id.group_manage_item_anonymous_layout);
		View toggle = convertView.findViewById(R.id.group_manage_item1_toggle);

		// For the owner, position 1 falls through to managers and 3 to upgrade. Other roles only
		// reach 0 and 1, so their 1 is validation.
		int validationRow = isOwner() ? 2 : 1;
		// Cleared first, so a recycled validation row leaves no mode text on another row; an
		// unknown mode also leaves it empty.
		value.setText("");
		if (position == 0) {
			title.setText(R.string.group_manage_info_edit);
		} else if (position == validationRow) {
			title.setText(R.string.group_manage_validation);
			// Join validation modes: 3 anyone, 1 authentication, 2 nobody.
			switch (crowdDetail.getGValidate()) {
			case 1:
				value.setText(R.string.group_manage_authentication);
				break;
			case 2:
				value.setText(R.string.group_manage_forbid);
				break;
			case 3:
				value.setText(R.string.group_manage_allow_all);
				break;
			default:
				break;
			}
		} else if (position == 1) {
			title.setText(R.string.group_manage_managers);
		} else {
			title.setText(R.string.group_manage_upgrade);
		}

		if (position == 0) {
			anonymousLayout.setVisibility(View.VISIBLE);
			// Anonymity value 1 draws the toggle on; any other value draws it off.
			toggle.setBackgroundResource(crowdDetail.getGIsAnonymous() == 1
					? R.drawable.btn_toggle_on : R.drawable.btn_toggle_off);
			toggle.setOnClickListener(listener);
		} else {
			anonymousLayout.setVisibility(View.GONE);
			// Cleared so that a view reused from position 0 no longer sends clicks from its hidden
			// toggle.
			toggle.setOnClickListener(null);
		}
		return convertView;
	}
}
