/*
 * Feeds the contacts list. fixedRows() decides whether two header rows come before the contacts,
 * and every position is shifted by it when mapped to a contact index. updateLetterPositions runs
 * at construction and on each notifyDataSetChanged, and gives the alphabet bar the list position
 * where each bar letter first appears. getView binds either a header row or a ContactViewHolder
 * row, and shows a letter heading only on the first contact of a letter run. After
 * setMultiSelectMode the caller must call notifyDataSetChanged, or the row count and the bar's
 * positions keep the old offset.
 */
package com.android.mtalk.view.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mtalk.R;
import com.android.mtalk.dao.Contact;
import com.android.mtalk.view.QuickAlphabeticBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the contacts screen. Normally two fixed rows come first ("new friends", "add contact"),
 * then one row per contact, under a letter heading where its letter starts. In multi-select mode
 * the fixed rows are left out, so a row's position is the contact's index, and each row shows a
 * check box for the contact's selected flag. Each time the rows change, the alphabet bar learns
 * where each letter starts.
 */
public class ContactAdapter extends BaseAdapter {

	/**
	 * The two row layouts. getViewTypeCount returns 2, so the list only recycles a header view
	 * into a header row and a contact view into a contact row.
	 */
	private static final int TYPE_FIXED = 0;
	private static final int TYPE_CONTACT = 1;

	/** Number of fixed rows above the contacts outside multi-select mode. */
	private static final int FIXED_ROWS = 2;

	private final List<Contact> contacts;
	private final QuickAlphabeticBar alphabeticBar;
	private final LayoutInflater inflater;
	/**
	 * Not final, because flipping it changes fixedRows(), which shifts every position-to-index
	 * mapping and the letter positions.
	 */
	private boolean multiSelectMode;

	public ContactAdapter(Activity activity, List<Contact> contacts, QuickAlphabeticBar alphabeticBar) {
		this.contacts = contacts;
		this.alphabeticBar = alphabeticBar;
		this.inflater = LayoutInflater.from(activity);
		updateLetterPositions();
	}

	/** Switches between the normal rows and the check-box rows without the two fixed rows. */
	public void setMultiSelectMode(boolean multiSelectMode) {
		this.multiSelectMode = multiSelectMode;
	}

	private int fixedRows() {
		return multiSelectMode ? 0 : FIXED_ROWS;
	}

	@Override
	public void notifyDataSetChanged() {
		// Positions are recomputed before the list redraws, so the bar never works from offsets of
		// the old contact list.
		updateLetterPositions();
		super.notifyDataSetChanged();
	}

	/** Tells the bar the list position of the first contact of each letter. */
	private void updateLetterPositions() {
		// A null bar is allowed; only the position update is skipped.
		if (alphabeticBar == null) {
			return;
		}
		Map<String, Integer> positions = new HashMap<String, Integer>();
		for (int i = 0; i < contacts.size(); i++) {
			String letter = QuickAlphabeticBar.toBarLetter(contacts.get(i).getSortKey());
			// Only the first contact of each letter is kept. Example outside multi-select with
			// Ann, Amy, Bob: A maps to 0+2=2 and B to 2+2=4.
			if (!positions.containsKey(letter)) {
				positions.put(letter, i + fixedRows());
			}
		}
		alphabeticBar.setLetterPositions(positions);
	}

	@Override
	public int getCount() {
		// Example: three contacts give 5 rows normally and 3 in multi-select mode.
		return fixedRows() + contacts.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions above the contacts have no item: outside multi-select, 0 and 1 give null.
		int index = position - fixedRows();
		return index < 0 ? null : contacts.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < fixedRows() ? TYPE_FIXED : TYPE_CONTACT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_FIXED) {
			// Fixed rows carry no tag, so the alphabet bar leaves its letter alone for them.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.contact_list_header, parent, false);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.contact_header_icon);
			TextView text = (TextView) convertView.findViewById(R.id.contact_header_text);
			// Position 0 is "new friends"; the only other fixed position is 1, "add contact".
			if (position == 0) {
				icon.setImageResource(R.drawable.contact_new_friends);
				text.setText(R.string.contact_new_friends);
			} else {
				icon.setImageResource(R.drawable.contact_add);
				text.setText(R.string.contact_add);
			}
			return convertView;
		}

		ContactViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_list_item, parent, false);
			holder = new ContactViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.contact_item_letter);
			holder.name = (TextView) convertView.findViewById(R.id.contact_item_name);
			holder.phone = (TextView) convertView.findViewById(R.id.contact_item_phone);
			holder.check = (CheckBox) convertView.findViewById(R.id.contact_item_check);
			// Taps go to the list row, which toggles the selection.
			holder.check.setFocusable(false);
			holder.check.setClickable(false);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		// With contacts Ann, Amy, Bob and two fixed rows, position 3 gives index 1, Amy.
		int index = position - fixedRows();
		Contact contact = contacts.get(index);
		String sortKey = contact.getSortKey();
		// Stored on every bind, because a recycled row still holds the previous contact's key.
		holder.sortKey = sortKey == null ? "" : sortKey;

		String letter = QuickAlphabeticBar.toBarLetter(sortKey);
		// A heading shows at index 0 and wherever the letter differs from the previous contact's.
		// A letter therefore gets one heading only when the contacts are grouped by letter, which
		// updateLetterPositions also relies on.
		boolean firstOfLetter = index == 0
				|| !letter.equals(QuickAlphabeticBar.toBarLetter(contacts.get(index - 1).getSortKey()));
		holder.letter.setText(letter);
		holder.letter.setVisibility(firstOfLetter ? View.VISIBLE : View.GONE);

		String name = contact.getName();
		// A contact with no name is listed under its phone number, which then appears in both text
		// views.
		holder.name.setText(TextUtils.isEmpty(name) ? contact.getPhoneNum() : name);
		holder.phone.setText(contact.getPhoneNum());

		// Both are set on every bind, since a recycled row keeps the last contact's check state
		// and visibility.
		holder.check.setVisibility(multiSelectMode ? View.VISIBLE : View.GONE);
		holder.check.setChecked(contact.isSelected());
		return convertView;
	}
}
